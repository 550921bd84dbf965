package com.brirevan.utils.system;

import android.os.Build;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * The watch's model: its inner model name (such as "I20"), its displayed name and its platform.
 */
public class WatchModelUtil {

    public static String getWatchInnerModel() {
        return SystemProperties.get("ro.product.innermodel", "");
    }

    public static String getDisplayWatchModel() {
        return Build.MODEL;
    }

    public static boolean isModel(String innerModel) {
        return innerModel.equalsIgnoreCase(getWatchInnerModel());
    }

    /**
     * True on the Qualcomm platform.
     */
    public static boolean isGaotong() {
        return "qcom".equalsIgnoreCase(Build.HARDWARE);
    }
}
