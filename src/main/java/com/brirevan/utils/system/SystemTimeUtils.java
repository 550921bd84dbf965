/*
 * Produces a short label for the device's default time zone: the zone's short standard-time
 * display name when every character is printable ASCII or a tab, otherwise a "GMT±HH:MM" string
 * built from the raw offset.
 */
package com.brirevan.utils.system;

import android.text.TextUtils;

import java.util.TimeZone;

public final class SystemTimeUtils {
    /**
     * [私有构造函数，防止外部实例化]
     */
    private SystemTimeUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("You can't instantiate SystemTimeUtils");
    }

    /**
     * 当前的时区
     * @return String 时区
     */
    public static String getLocalTime() {
        // Passing false asks for the standard-time name, so daylight saving is ignored, just as
        // getRawOffset ignores it below.
        String timeZoneDisplayname = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (checkString(timeZoneDisplayname)) {
            return timeZoneDisplayname;
        }
        //字符串转码返回
        return createGmtOffsetString(TimeZone.getDefault().getRawOffset());
    }

    /**
     * 判断字符是否合法
     * @param checkString 要校对的字符
     * @return 是否全部为合法字符
     */
    private static boolean checkString(String checkString) {
        if (TextUtils.isEmpty(checkString)) {
            return false;
        }
        int count = checkString.length();
        char[] ch = new char[count];
        checkString.getChars(0, checkString.length(), ch, 0);
        for (int i = 0; i < count; i++) {
            char temp = ch[i];
            // Rejects control characters other than tab (9) and every character from DEL (127) up,
            // such as non-Latin zone names.
            if ((temp <= 31 && temp != 9) || temp >= 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * 转码
     * @param off 时区偏移（毫秒）
     * @return  转码后的时区
     */
    private static String createGmtOffsetString(int off) {
        // Converts milliseconds to whole minutes; integer division truncates toward zero, so the
        // sign is taken from the result.
        int offset = off / 60000;
        char sign = '+';
        if (offset < 0) {
            sign = '-';
            offset = -offset;
        }
        StringBuilder builder = new StringBuilder(9);
        builder.append("GMT");
        builder.append(sign);
        // Example: a raw offset of -19800000 ms gives -330 minutes, sign '-', hours 5 and minutes
        // 30, so the result is "GMT-05:30".
        appendNumber(builder, 2, offset / 60);
        builder.append(':');
        appendNumber(builder, 2, offset % 60);
        return builder.toString();
    }

    /**
     * 转码辅助方法
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Pads with zeros up to count digits; values already that long or longer get no padding.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
