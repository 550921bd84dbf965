/*
 * Picks which player type to use from two module switches, returning 2 when the second switch is
 * on and 1 otherwise. useVideoType is checked before the switches are read and is reset to -1 by
 * clearUesVideoType.
 */
package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.common.util.swtich.ModuleSwitchUtil;
import com.brirevan.log.LogUtil;

/**
 * 获取播放器控制类型，ijk/qiniu
 *
 */
public class VideoControllerUtil {
    private static final String TAG = "VideoControllerUtil";

    private static final int DEF_VIDEO_TYPE = -1;

    private static int useVideoType = -1;

    public static int getUseVideoController(Context context) {
        // Any value other than -1 skips the switch lookup and is returned as is.
        if (useVideoType != DEF_VIDEO_TYPE) {
            return useVideoType;
        }

        boolean useIjkSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(
                context, 2807, false);
        boolean useQiNiuSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(
                context, 2808, false);
        LogUtil.d(TAG, "getUseVideoController useIjkSwitch [" + useIjkSwitch
                + "] useQiNiuSwitch  ["
                + useQiNiuSwitch + "]");
        // Only the second switch decides the result; the first is only logged.
        if (useQiNiuSwitch) {
            return 2;
        }

        return 1;
    }

    public static void clearUesVideoType() {
        useVideoType = -1;
    }

}
