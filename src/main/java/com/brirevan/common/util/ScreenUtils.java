/*
 * Reads the screen size in pixels from the display metrics once and caches width and height in
 * static fields. It also derives a reduced width:height ratio string from them.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Des: 获取屏幕相关信息
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    private static final String STATE_UNDER_WATER = "1";

    private static Integer sScreenWidth;
    private static Integer sScreenHeight;
    private static String sScreenRatio;

    /**
     * 获取屏幕的宽
     * @param context 上下文
     * @return 屏幕的宽
     */
    public static Integer getScreenWidth(Context context) {
        // Width and height are filled together, so whichever getter runs first caches both, and
        // later calls ignore their context. A size change after that, such as rotation, is not
        // picked up.
        if (sScreenWidth == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            sScreenWidth = metrics.widthPixels;
            sScreenHeight = metrics.heightPixels;
        }
        return sScreenWidth;
    }

    /**
     * 获取屏幕的高
     * @param context 上下文
     * @return 屏幕的高
     */
    public static Integer getScreenHeight(Context context) {
        if (sScreenHeight == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            sScreenWidth = metrics.widthPixels;
            sScreenHeight = metrics.heightPixels;
        }
        return sScreenHeight;
    }

    /**
     * 获取屏幕的长宽比
     * @param context 上下文
     * @return 屏幕长宽比，格式为'width:height'
     */
    public static String getScreenRatioStr(Context context) {
        if (TextUtils.isEmpty(sScreenRatio)) {
            int width = ScreenUtils.getScreenWidth(context);
            int height = ScreenUtils.getScreenHeight(context);
            int maxDivisor = MathUtil.Euclid(width, height);
            // Both sides are divided by their greatest common divisor. For 1080 by 1920 the
            // divisor is 120, which gives "9:16".
            sScreenRatio = (width / maxDivisor) + ":" + (height / maxDivisor);
        }
        return sScreenRatio;
    }
}
