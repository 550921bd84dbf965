/*
 * Converts between a 0–255 brightness scale and a window's 0–1 screenBrightness, reads and writes
 * the system brightness setting, and maps brightness to grades 0–4 using thresholds chosen by
 * WatchModelUtil.isGaotong(). bindWindow must run first: until then the window getter returns 0
 * and the window setter only logs. getCurrentBrightnessGrade reads the bound window and passes the
 * value to getBrightnessIndex.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 用于统一App内修改Window的亮度的功能
 */

public class WindowBrightnessHelper {
    private static final String TAG = "WindowBrightHelper";
    /**
     * Set only by bindWindow; a null argument keeps whatever window was bound before.
     */
    private Window mWindow;

    // 屏幕亮度最大值与最小值
    private static final float MIN_BRIGHTNESS_VALUE = 0f;
    private static final int MAX_BRIGHTNESS_VALUE = 255;
    private static final int DEFAULT_BRIGHTNESS_VALUE = 125;

    /**
     * 绑定Window对象，必须在调用本方法后，方可调用设置和获取窗口对象亮度的功能
     */
    public void bindWindow(Window window) {
        if (window == null) {
            LogUtil.w(TAG, "bindWindow but window is null");
            return;
        }
        mWindow = window;
    }

    /**
     * 获取目前App的Window亮度
     */
    public float getCurrentWindowBrightness() {
        if (mWindow == null) {
            LogUtil.w(TAG, "getCurrentWindowBrightness but window is null");
            return MIN_BRIGHTNESS_VALUE;
        }

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Scales the 0–1 attribute to 0–255, so 0.5 gives 127.5. A negative attribute, such as
        // Android's no-override value -1, gives -255, which getBrightnessIndex treats as grade 0.
        float curBrightnessValue = lp.screenBrightness * MAX_BRIGHTNESS_VALUE;
        LogUtil.i(TAG, "getCurrentWindowBrightness screenBrightness [" + curBrightnessValue + "]");
        return curBrightnessValue;
    }


    /**
     * 获取当前系统亮度
     */
    public int getSystemWindowBrightness(Context context) {
        // Goes through the application context's resolver and falls back to 125 when the setting
        // is absent.
        int curBrightnessValue = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS_VALUE);
        LogUtil.i(TAG, "getCurrentWindowBrightness screenBrightness [" + curBrightnessValue + "]");
        return curBrightnessValue;
    }

    /**
     * 根据当前亮度大小获取当前亮度的等级
     */
    public int getCurrentBrightnessGrade() {
        float currentBrightness = getCurrentWindowBrightness();
        return getBrightnessIndex(currentBrightness);
    }

    /**
     * 根据亮度大小获取亮度的等级
     */
    public int getBrightnessIndex(float brightness) {
        // Each bound is an inclusive upper limit, and anything above 255 falls back to grade 2.
        // For example, 125 is grade 2 here (70 < 125 ≤ 127) but grade 3 on the other branch (120 <
        // 125 ≤ 162).
        if (WatchModelUtil.isGaotong()) {
            if (brightness <= 10) {
                return 0;
            } else if (brightness <= 70) {
                return 1;
            } else if (brightness <= 127) {
                return 2;
            } else if (brightness <= 191) {
                return 3;
            } else if (brightness <= 255) {
                return 4;
            } else {
                return 2;
            }
        } else {
            if (brightness <= 20) {
                return 0;
            } else if (brightness <= 70) {
                return 1;
            } else if (brightness <= 120) {
                return 2;
            } else if (brightness <= 162) {
                return 3;
            } else if (brightness <= 255) {
                return 4;
            } else {
                return 2;
            }
        }

    }


    /**
     * 0-4级手表亮度，未知等级返回70
     */
    public int getBrightnessByGrade(int level) {
        // Each returned value equals the upper bound of the same grade in getBrightnessIndex, so
        // getBrightnessIndex(getBrightnessByGrade(n)) returns n for n from 0 to 4.
        if (WatchModelUtil.isGaotong()) {

            switch (level) {
                case 0:
                    return 10;
                case 1:
                    return 70;
                case 2:
                    return 127;
                case 3:
                    return 191;
                case 4:
                    return 255;
            }
        } else {
            switch (level) {
                case 0:
                    return 20;
                case 1:
                    return 70;
                case 2:
                    return 120;
                case 3:
                    return 162;
                case 4:
                    return 255;
            }
        }
        // Levels outside 0–4 match no case and end here.
        return 70;
    }

    /**
     * 设置窗口对象的亮度值
     */
    public void setWindowBrightness(float brightness) {
        if (mWindow == null) {
            LogUtil.w(TAG, "setWindowBrightness but window is null");
            return;
        }

        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // 设置最大与最小亮度的替换
        if (brightness > MAX_BRIGHTNESS_VALUE) {
            brightness = MAX_BRIGHTNESS_VALUE;
        }
        if (brightness < MIN_BRIGHTNESS_VALUE) {
            brightness = MIN_BRIGHTNESS_VALUE;
        }

        // Because of the clamping above, the result stays within 0–1. Float division means 51
        // becomes 0.2, and 300 is clamped to 255 and becomes 1.0.
        float tmpBrightness = brightness / MAX_BRIGHTNESS_VALUE;
        lp.screenBrightness = tmpBrightness;
        // The attributes object is only applied to the window once it is passed back through
        // setAttributes.
        mWindow.setAttributes(lp);

        LogUtil.i(TAG, "setWindowBrightness lightness [" + brightness + "]");
    }

    /**
     * 设置当前系统的亮度
     */
    public void setBrightness(Context context, int value) {
        LogUtil.d(TAG, "设置屏幕亮度：" + value);
        // Unlike setWindowBrightness, this does not clamp the value. Android needs the
        // WRITE_SETTINGS permission for this write and throws SecurityException without it.
        Settings.System.putInt(context.getApplicationContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);
    }

}
