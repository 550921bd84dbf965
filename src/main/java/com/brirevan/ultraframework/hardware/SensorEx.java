/*
 * Holds the custom sensor type numbers and their string names, the older type numbers that
 * SensorManagerEx falls back to, and the float values used for motion-state readings.
 */
package com.brirevan.ultraframework.hardware;

/**
 * when you new sensor event define here
 */

public class SensorEx {

    //==== xtc sensor type base ====
    private static final int TYPE_XTC_SENSOR_BASE = 88619999;

    /**
     * 88619999 + 1 gives 88620000; TYPE_WRIST_TILT is 88620001.
     */
    public static final int TYPE_MOTION_STATE = TYPE_XTC_SENSOR_BASE + 1;
    public static final int TYPE_WRIST_TILT = TYPE_XTC_SENSOR_BASE + 2;
    /**
     * A literal, not derived from TYPE_XTC_SENSOR_BASE.
     */
    public static final int TYPE_DROP = 33171045;

    public static final String STRING_TYPE_DROP = "com.brirevan.sensor.drop";
    public static final String STRING_MOTION_STATE = "com.brirevan.sensor.xtc1";
    public static final String STRING_WRIST_TILT = "com.brirevan.sensor.xtc_hand_wakeup";

    // 旧基线的跌落传感器type
    static final int TYPE_DROP_LEGACY = 33171025;
    // 旧基线的运动状态传感器type
    static final int TYPE_MOTION_STATE_LEGACY_1 = 33171012;
    // I18上的旧运动状态传感器type
    static final int TYPE_MOTION_STATE_LEGACY_2 = 33171026;
    // 旧基线的翻腕传感器type
    static final int TYPE_WRIST_TILT_LEGACY = 17;

    /**
     * After conversion by SensorManagerEx, a motion-state event's values[0] holds one of these
     * values.
     */
    public interface MotionState {
        // 静止
        float STATIONARY = 1.0f;
        // 步行
        float WALK = 2.0f;
        // 跑步
        float RUN = 3.0f;
        // 自行车
        float BICYCLE = 4.0f;
        // 其它
        float RANDOM = 5.0f;
    }
}
