/*
 * Reads the system screen brightness and maps between raw values and five grades, 0 to 4. One of
 * two threshold tables is chosen by WatchModelUtil.isGaotong(). getBrightnessGrade reads the
 * setting and buckets it through getBrightnessIndex. getBrightnessByGrade returns each grade's
 * upper bound, so its value maps back to the same grade.
 */
package com.brirevan.business.content.util;

import android.content.Context;
import android.provider.Settings;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

public class BrightnessUtil {
    private static final String TAG = "BrightnessUtil";
    //默认屏幕亮度
    private static final int DEFAULT_BRIGHTNESS = 70;

    /**
     * 获取当前亮度
     *
     * @return 当前亮度
     */
    public static int getBrightness(Context context) {
        try {
            int brightness =
                    Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
            LogUtil.d(TAG,"屏幕亮度："+brightness);
            return brightness;
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.e("DisplayUtil",e);
            // A missing setting is reported as 0 rather than thrown.
            return 0;
        }
    }

    /**
     * 仅记录要设置的亮度，不修改系统亮度
     *
     * @param context
     * @param brightness
     */
    public static void setBrightness(Context context, int brightness) {
        LogUtil.d(TAG,"设置屏幕亮度："+brightness);
    }

    /**
     * 获取当前亮度(0 - 4)
     *
     * @param context
     * @return
     */
    public static int getBrightnessGrade(Context context) {
        try {
            int brightness =
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            LogUtil.d(TAG, "屏幕亮度：" + brightness);
            return getBrightnessIndex(brightness);

        } catch (Settings.SettingNotFoundException e) {
            LogUtil.e(TAG, e);
            // A missing setting gives grade 0.
            return 0;
        }
    }

    /**
     * Buckets a raw value by upper bounds; for example, 100 gives 2 in both tables, being at most
     * 127 or at most 120. Values at or below the first bound, including negatives, give 0, and
     * values above 255 fall through to 2.
     */
    private static int getBrightnessIndex(int brightness) {
        boolean isGaotong = WatchModelUtil.isGaotong();
        if (isGaotong) {
            if (brightness <= 10) {
                //低
                return 0;
            } else if (brightness <= 70) {
                return 1;
            } else if (brightness <= 127) {
                return 2;
            } else if (brightness <= 191) {
                return 3;
            } else if (brightness <= 255) {
                return 4;
            }
        } else {
            // This table widens the lowest grade up to 20 and tops grade 3 at 162.
            if (brightness <= 20) {
                //低
                return 0;
            } else if (brightness <= 70) {
                return 1;
            } else if (brightness <= 120) {
                return 2;
            } else if (brightness <= 162) {
                return 3;
            } else if (brightness <= 255) {
                return 4;
            }
        }
        return 2;
    }

    /**
     * 根据等级(0 - 4)获取亮度
     *
     * @param grade
     * @return
     */
    public static int getBrightnessByGrade(int grade) {
        // Each case returns the upper bound of that grade in getBrightnessIndex. Grade 3 gives 191
        // or 162, and either value reads back as grade 3.
        boolean isGaotong = WatchModelUtil.isGaotong();
        if (isGaotong) {
            switch (grade) {
                case 0:
                    //最低亮度10
                    return 10;
                case 1:
                    return 70;
                case 2:
                    return 127;
                case 3:
                    return 191;
                case 4:
                    //最大亮度255
                    return 255;
                default:
                    break;
            }
        } else {
            switch (grade) {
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
                default:
                    break;
            }
        }
        return DEFAULT_BRIGHTNESS;
    }
}
