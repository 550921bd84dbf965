/*
 * Sends the shared report-button click event. clickReportBtnEvent builds a
 * ClickReportBtnEventEntity and hands its function name and data map to BehaviorUtil.customEvent,
 * with one call per click; a null context skips the send.
 */
package com.brirevan.common.bigdata;

import android.content.Context;

import com.brirevan.common.base.BaseBigDataEntity;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * Big-data events shared by several screens, sent through BehaviorUtil.
 */
public final class VLogCommonBigDataSender {

    private static final String TAG = "VLogCommonBigDataSender";

    private VLogCommonBigDataSender() {
    }

    /**
     * Counts one click on a report button, whether or not the report is then allowed.
     */
    public static void clickReportBtnEvent(Context context) {
        // A null context is only logged, so that click is never counted.
        if (context == null) {
            LogUtil.w(TAG, "clickReportBtnEvent: context is null");
            return;
        }
        ClickReportBtnEventEntity entity = new ClickReportBtnEventEntity();
        BehaviorUtil.customEvent(context, entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "clickReportBtnEvent");
    }

    /**
     * Click on a report button: the base map only, one call is one count.
     */
    private static final class ClickReportBtnEventEntity extends BaseBigDataEntity {

        @Override
        public String loadFunctionName() {
            return "ClickReportBtnEvent";
        }

        @Override
        public HashMap<String, String> getDataMap() {
            // Adds no fields of its own, so the event carries only what getMap in the base entity
            // supplies.
            return getMap();
        }
    }
}
