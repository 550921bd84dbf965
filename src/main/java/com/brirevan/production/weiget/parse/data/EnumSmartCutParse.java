/*
 * Splits progress 0..100 into four inclusive ranges, each paired with a hint string resource,
 * which SmartCutParseView finds by scanning the values in declaration order.
 */
package com.brirevan.production.weiget.parse.data;

import com.brirevan.vlog.business.production.R;

public enum  EnumSmartCutParse {
    // 进度范围
    SMART_CUT_PARSE_HINT1(0, 25, R.string.smart_cut_parse_hint1),
    /**
     * The ranges are contiguous and don't overlap, so each integer in 0..100 matches exactly one
     * constant; 25 is HINT1 and 26 is HINT2.
     */
    SMART_CUT_PARSE_HINT2(26, 50, R.string.smart_cut_parse_hint2),
    SMART_CUT_PARSE_HINT3(51, 75, R.string.smart_cut_parse_hint3),
    SMART_CUT_PARSE_HINT4(76, 100, R.string.smart_cut_parse_hint4);

    private int startPb;
    private int endPb;
    private int STR_ID;

    EnumSmartCutParse(int startPb, int endPb, int STR_ID) {
        this.startPb = startPb;
        this.endPb = endPb;
        this.STR_ID = STR_ID;
    }

    public int getStartPb() {
        return startPb;
    }

    public int getEndPb() {
        return endPb;
    }

    public int getSTR_ID() {
        return STR_ID;
    }

    @Override
    public String toString() {
        return "EnumSmartCutParse{" +
                "startPb=" + startPb +
                ", endPb=" + endPb +
                ", STR_ID=" + STR_ID +
                '}';
    }
}
