/*
 * Reports whether the screen has rounded corners, read from a system property and cached.
 */
package com.brirevan.utils.system;

import android.text.TextUtils;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 屏幕的相关工具类
 */
public class XtcScreenUtils {
    /**
     * Cached property value; null or empty means it has not been read yet.
     */
    private static String isRoundedCornerScreen;

    /**
     * 是否是圆角屏
     * @return true为圆角屏
     */
    public static boolean isRoundedCornerScreen() {
        // The property defaults to "false", so after the first read later calls skip the lookup;
        // only the exact value "true" counts.
        if (TextUtils.isEmpty(isRoundedCornerScreen)) {
            isRoundedCornerScreen = SystemProperties.get("persist.sys.roundedcorner", "false");
        }
        return "true".equals(isRoundedCornerScreen);
    }

}
