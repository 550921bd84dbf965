package com.brirevan.utils.system;

import android.text.TextUtils;

/**
 * 屏幕的相关工具类
 */
public class XtcScreenUtils {
    private static String isRoundedCornerScreen;

    /**
     * 是否是圆角屏
     * @return true为圆角屏
     */
    public static boolean isRoundedCornerScreen() {
        // The property is read once and cached. Because "false" is not empty, later calls never
        // read it again, even if the property changes.
        if (TextUtils.isEmpty(isRoundedCornerScreen)) {
            isRoundedCornerScreen = SystemPropertyUtil.getString("persist.sys.roundedcorner", "false");
        }
        return "true".equals(isRoundedCornerScreen);
    }

}
