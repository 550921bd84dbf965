/*
 * Wraps a SensorManager so that a request for a new sensor type can return a sensor with an older
 * type number when the new one is absent. getDefaultSensor records each sensor it returns in
 * mSensorMap, with a flag set only for an older motion-state sensor. registerListener and
 * unregisterListener check that flag, so the special handling applies only to sensors obtained
 * through getDefaultSensor. A flagged sensor gets a wrapper listener, kept in mListenerMap, that
 * rewrites event.values[0] into a SensorEx.MotionState value chosen by the ro.product.innermodel
 * property. Unflagged sensors go straight to the SensorManager.
 */
package com.brirevan.ultraframework.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemProperties;

import java.util.HashMap;
import java.util.List;

public class SensorManagerEx {

    private SensorManager mSensorManager;
    /**
     * The first flag recorded for a sensor is kept; true means events need converting.
     */
    private HashMap<Sensor, Boolean> mSensorMap = new HashMap<>();
    /**
     * Holds at most one wrapper per flagged sensor, so a flagged sensor can have only one listener
     * at a time.
     */
    private HashMap<Sensor, SensorEventListener> mListenerMap = new HashMap<>();

    public SensorManagerEx(SensorManager sensorManager) {
        mSensorManager = sensorManager;
    }

    public Sensor getDefaultSensor(int type) {
        Sensor sensor = findSensorWithType(type);
        boolean isLegacySensor = false;
        // The older type numbers are tried only when no sensor of the requested type exists.
        if (null == sensor) {
            // 兼容旧基线——优先拿新基线的传感器type
            switch (type) {
                case SensorEx.TYPE_MOTION_STATE:
                    // Innermodel "I18" uses TYPE_MOTION_STATE_LEGACY_2; every other model uses
                    // TYPE_MOTION_STATE_LEGACY_1.
                    sensor = "I18".equals(getInnermodel())
                            ? findSensorWithType(SensorEx.TYPE_MOTION_STATE_LEGACY_2)
                            : findSensorWithType(SensorEx.TYPE_MOTION_STATE_LEGACY_1);
                    // The flag is set even when the lookup found nothing, but it is recorded only
                    // for a non-null sensor.
                    isLegacySensor = true;
                    break;
                // The wrist-tilt and drop fallbacks are not flagged, so their events reach the
                // listener unchanged.
                case SensorEx.TYPE_WRIST_TILT:
                    sensor = findSensorWithType(SensorEx.TYPE_WRIST_TILT_LEGACY);
                    break;
                case SensorEx.TYPE_DROP:
                    // Reaches default without a break, and default only ends the switch.
                    sensor = findSensorWithType(SensorEx.TYPE_DROP_LEGACY);
                default:
                    break;
            }
        }

        // A sensor that is already recorded keeps its first flag.
        if (null != sensor && !mSensorMap.containsKey(sensor)) {
            mSensorMap.put(sensor, isLegacySensor);
        }

        return sensor;
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriod) {

        // A sensor that was never returned by getDefaultSensor, or that is unflagged, has no true
        // entry and registers directly.
        if (null == mSensorMap.get(sensor) || !mSensorMap.get(sensor)) {
            // 多数正常路径直接走这里
            return mSensorManager.registerListener(listener, sensor, samplingPeriod);
        } else {
            // 存在特殊情况，参考基线传感器兼容——提供一个包装SensorEventListener给系统
            if (null != mListenerMap.get(sensor)) {
                // A second registration on a flagged sensor returns false, whatever listener is
                // passed.
                return false;
            }

            SensorEventListener listenerWrapper = null;
            int type = sensor.getType();
            // Only the motion-state fallback sets the flag, and findSensorWithType matches the
            // type exactly, so a flagged sensor always has one of these two types.
            if (SensorEx.TYPE_MOTION_STATE_LEGACY_1 == type
                    || SensorEx.TYPE_MOTION_STATE_LEGACY_2 == type) {
                listenerWrapper = new MotionStateSensorEventListenerLegacy(listener);
            }

            // Stored before registering and kept even if registration returns false; only
            // unregisterListener removes it.
            mListenerMap.put(sensor, listenerWrapper);

            return mSensorManager.registerListener(listenerWrapper, sensor, samplingPeriod);
        }
    }

    public void unregisterListener(SensorEventListener listener, Sensor sensor) {
        // A null listener or sensor does nothing.
        if (null == listener || null == sensor) {
            return;
        }

        if (null == mSensorMap.get(sensor) || !mSensorMap.get(sensor)) {
            mSensorManager.unregisterListener(listener, sensor);
        } else {
            if (!mListenerMap.containsKey(sensor)) {
                return;
            }
            // The stored wrapper takes the place of the listener passed in, so any listener given
            // here unregisters the wrapper for this sensor.
            listener = mListenerMap.get(sensor);
            mSensorManager.unregisterListener(listener, sensor);
            mListenerMap.remove(sensor);
        }
    }

    private Sensor findSensorWithType(int type) {
        // Each entry's type is checked again, and the first exact match is returned.
        List<Sensor> sensors = mSensorManager.getSensorList(type);
        for (Sensor sensor : sensors) {
            if (sensor.getType() == type) {
                return sensor;
            }
        }
        return null;
    }

    private static String getInnermodel() {
        // Returns "" when the property is not set, which falls into the default conversion.
        return SystemProperties.get("ro.product.innermodel", "");
    }

    /**
     * 运动状态传感器包装
     * 按机型把旧基线上报的值转换为 SensorEx.MotionState 中的值后再传给上层监听
     */
    private class MotionStateSensorEventListenerLegacy implements SensorEventListener {
        private SensorEventListener mListener;

        MotionStateSensorEventListenerLegacy(SensorEventListener listener) {
            mListener = listener;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float sensorValue = 1.0f;
            // Events are dropped when no listener was wrapped.
            if (null != mListener) {
                String innermodel = getInnermodel();
                if ("I13".equals(innermodel)) {
                    sensorValue = transferToMotionStateForI13(event.values[0]);
                } else if ("I17".equals(innermodel)) {
                    sensorValue = transferToMotionStateForI17(event.values[0]);
                } else {
                    // 其它机型默认处理
                    sensorValue = transferToMotionState(event.values[0]);
                }

                // Changes the event's own values array in place; only the first value is replaced
                // before the event is passed on.
                event.values[0] = sensorValue;
                mListener.onSensorChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            if (null != mListener) {
                mListener.onAccuracyChanged(sensor, accuracy);
            }
        }
    }

    /**
     * Codes 1 to 5 map to the same MotionState values; any other code becomes STATIONARY. The cast
     * truncates, so 2.7 becomes 2 and gives WALK.
     */
    private float transferToMotionState(float motionStateOld) {
        float sensorValue;
        switch ((int) motionStateOld) {
            case 1:
                sensorValue = SensorEx.MotionState.STATIONARY;
                break;
            case 2:
                sensorValue = SensorEx.MotionState.WALK;
                break;
            case 3:
                sensorValue = SensorEx.MotionState.RUN;
                break;
            case 4:
                sensorValue = SensorEx.MotionState.BICYCLE;
                break;
            case 5:
                sensorValue = SensorEx.MotionState.RANDOM;
                break;
            default:
                sensorValue = SensorEx.MotionState.STATIONARY;
                break;
        }

        return sensorValue;
    }

    /**
     * No bicycle state: 6, 9 and 11 give WALK, 7, 12 and 13 give RUN, and 8 gives RANDOM.
     * Everything else, including 2 to 5, becomes STATIONARY; for example 12.0 gives 3.0.
     */
    private float transferToMotionStateForI13(float motionStateOld) {
        float sensorValue;
        switch ((int) motionStateOld) {
            case 1:
                sensorValue = SensorEx.MotionState.STATIONARY;
                break;
            case 6:
            case 11:
            case 9:
                sensorValue = SensorEx.MotionState.WALK;
                break;
            case 7:
            case 12:
            case 13:
                sensorValue = SensorEx.MotionState.RUN;
                break;
            case 8:
                sensorValue = SensorEx.MotionState.RANDOM;
                break;
            default:
                sensorValue = SensorEx.MotionState.STATIONARY;
                break;
        }

        return sensorValue;
    }

    private float transferToMotionStateForI17(float motionStateOld) {
        float sensorValue;
        switch ((int) motionStateOld) {
            case 1:
                sensorValue = SensorEx.MotionState.STATIONARY;
                break;
            case 2:
                sensorValue = SensorEx.MotionState.WALK;
                break;
            case 3:
                sensorValue = SensorEx.MotionState.RUN;
                break;
            // I17没有自行车状态，其它值按静止处理
            case 4:
                // Code 4 becomes RANDOM here, so 4.0 is reported as 5.0.
                sensorValue = SensorEx.MotionState.RANDOM;
                break;
            default:
                sensorValue = SensorEx.MotionState.STATIONARY;
                break;
        }

        return sensorValue;
    }
}
