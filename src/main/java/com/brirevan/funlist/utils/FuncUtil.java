/*
 * Sorts the device once into a low or high performance class by RAM, then answers feature and
 * quality questions from that class and from the system feature list. initFunctionCenter must run
 * before the support methods. Until it runs, the class stays DEVICE_LOW, so supportFaceModel is
 * false and every chooser returns its low argument. Feature checks hand IXtcFunList ids to
 * XtcFunListUtils.has. The three choosers return whichever argument matches the class.
 */
package com.brirevan.funlist.utils;

import com.brirevan.common.util.DeviceInfo;
import com.brirevan.funlist.IXtcFunList;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.XtcFunListUtils;

public class FuncUtil {

    /**
     * An annotation type used only to hold int constants; its members are implicitly public static
     * final.
     */
    public @interface DevicePerformance {
        int DEVICE_LOW = 0;
        int DEVICE_HIGH = 1;
    }

    private static final String TAG = "FuncUtil";
    private static final String PROP_RAM = "ro.ram_size";
    private static final long MEMORY_256 = 256;
    private static final long MEMORY_512 = 512;
    private static final long MEMORY_1024 = 1024;

    private static int currentDevicePerformance = DevicePerformance.DEVICE_LOW;

    public static void initFunctionCenter() {
        initDeviceInfo();
    }

    private static void initDeviceInfo() {
        long deviceRam = DeviceInfo.getInstance().getRamSize();
        // Dividing by 1024 twice scales the reading down by 2^20, so 1073741824 becomes 1024, the
        // scale the MEMORY constants use; integer division drops any remainder.
        deviceRam = deviceRam / 1024 / 1024;
        // The comparison is strict: exactly 512 stays DEVICE_LOW, while 513 or more becomes
        // DEVICE_HIGH.
        if (deviceRam > MEMORY_512) {
            currentDevicePerformance = DevicePerformance.DEVICE_HIGH;
        } else {
            currentDevicePerformance = DevicePerformance.DEVICE_LOW;
        }
        LogUtil.i(TAG, "deviceRam [" + deviceRam + "] currentDevicePerformance [" + currentDevicePerformance + "]");
    }

    /**
     * 去除前置摄像头镜像翻转
     *
     * @return true, false
     * @see IXtcFunList#FRONT_MIRROR_FLIP_26000
     */
    public static boolean supportFrontMirrorFlip() {
        return XtcFunListUtils.has(IXtcFunList.FRONT_MIRROR_FLIP_26000);
    }

    /**
     * 支持电话交互 UI
     *
     * @see IXtcFunList#SUPPORT_HALL_26002
     */
    public static boolean supportHall() {
        return XtcFunListUtils.has(IXtcFunList.SUPPORT_HALL_26002);
    }

    /**
     * 支持表情包
     * @see IXtcFunList#FACE_MODEL_26001
     */
    public static boolean supportFaceModel() {
        // Both conditions must hold: a device listing the feature but classed low still gets
        // false.
        return XtcFunListUtils.has(IXtcFunList.FACE_MODEL_26001) && currentDevicePerformance == DevicePerformance.DEVICE_HIGH;
    }

    /**
     * 预览分辨率
     *
     * @param lowDefinition  低性能设备使用的值
     * @param highDefinition 高性能设备使用的值
     * @return 按当前设备性能选出的值
     */
    public static int supportPreviewSize(int lowDefinition, int highDefinition) {
        if (currentDevicePerformance == DevicePerformance.DEVICE_HIGH) {
            return highDefinition;
        } else {
            return lowDefinition;
        }
    }

    /**
     * 录制分辨率
     *
     * @param lowDefinition  低性能设备使用的值
     * @param highDefinition 高性能设备使用的值
     * @return 按当前设备性能选出的值
     */
    public static int[] supportRecordSize(int[] lowDefinition, int[] highDefinition) {
        // Returns the caller's own array reference unchanged, so later edits to that array show
        // through to whoever holds the result.
        if (currentDevicePerformance == DevicePerformance.DEVICE_HIGH) {
            return highDefinition;
        } else {
            return lowDefinition;
        }
    }

    /**
     * 剪辑检测帧间隔
     * @param lowInterval  低性能设备使用的值
     * @param highInterval 高性能设备使用的值
     * @return 按当前设备性能选出的值
     */
    public static int supportAiCutDetectFrameInterval(int lowInterval, int highInterval) {
        if (currentDevicePerformance == DevicePerformance.DEVICE_HIGH) {
            return highInterval;
        } else {
            return lowInterval;
        }
    }
}
