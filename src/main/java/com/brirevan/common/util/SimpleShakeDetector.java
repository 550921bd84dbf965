/*
 * Turns raw accelerometer events into start-of-shake and end-of-shake notifications. start
 * registers the detector with the SensorManager. Each onSensorChanged call classifies one sample
 * as accelerating or not, addSample keeps a sliding half-second window with a running count of
 * accelerating samples, and isShaking judges that window. mShaking switches the callback between
 * looking for a shake and waiting for stillness. stop unregisters, and resetState clears the
 * window so a later start begins fresh. The fields carry no locking.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirevan.log.LogUtil;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Detects the watch being shaken with the accelerometer.
 * <p>
 * A shake is heard when, within the last half second, at least three quarters of the samples
 * (and at least four of them) were accelerating harder than {@link #ACCELERATION_THRESHOLD}.
 * The listener is told once when a shake starts ({@link Listener#hearShake()}) and once when the
 * watch has been still again for {@link #STOP_SHAKE_DELAY_NS} ({@link Listener#stopShake()}).
 * Callbacks arrive on the main thread.
 */
public class SimpleShakeDetector implements SensorEventListener {

    private static final String TAG = "SimpleShakeDetector";

    /**
     * Acceleration, in m/s², above which a sample counts as shaking; gravity alone is about 9.8.
     */
    private static final float ACCELERATION_THRESHOLD = 13f;

    /**
     * Length of the window of samples a shake is judged on: 0.5 s.
     */
    private static final long WINDOW_NS = 500_000_000L;

    /**
     * Fewest samples in a window before a shake can be heard.
     */
    private static final int MIN_SAMPLES = 4;

    /**
     * Stillness after a shake before it is reported as stopped: 0.4 s.
     */
    private static final long STOP_SHAKE_DELAY_NS = 400_000_000L;

    /**
     * Application context, so holding the detector does not keep an Activity alive.
     */
    private final Context mContext;

    /**
     * Samples of the last WINDOW_NS in arrival order, oldest first; addSample relies on that order
     * to drop stale samples from the front.
     */
    private final ArrayDeque<Sample> mSamples = new ArrayDeque<>();

    /**
     * Fetched on the first start and kept for later starts, as is mAccelerometer.
     */
    private SensorManager mSensorManager;

    private Sensor mAccelerometer;

    private Listener mListener;

    private boolean mStarted;

    /**
     * True between hearShake and stopShake; it chooses which branch onSensorChanged takes.
     */
    private boolean mShaking;

    /**
     * Number of accelerating samples currently in mSamples, kept in step by addSample so isShaking
     * never rescans the deque.
     */
    private int mAcceleratingCount;

    /**
     * Sensor timestamp in ns of the latest accelerating sample; stillness is measured from it.
     */
    private long mLastAcceleratingTimestamp;

    public SimpleShakeDetector(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Sets the listener told about shakes; a later call replaces it.
     */
    public void registerOnShakeListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Starts listening to the accelerometer; calling it while started does nothing.
     *
     * @return false when the watch has no accelerometer
     */
    public boolean start() {
        // Returns true again without re-registering, so repeated starts never register the
        // listener twice.
        if (mStarted) {
            return true;
        }
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if (mSensorManager == null) {
            LogUtil.w(TAG, "start: no sensor service");
            return false;
        }
        if (mAccelerometer == null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mAccelerometer == null) {
            LogUtil.w(TAG, "start: no accelerometer");
            return false;
        }
        // Clears leftovers from an earlier run so an old window cannot trigger a shake right away.
        resetState();
        // mStarted is set only when registration succeeds, so a refused registration leaves the
        // detector stopped and a later stop does not unregister.
        mStarted = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        LogUtil.i(TAG, "start: " + mStarted);
        return mStarted;
    }

    /**
     * Stops listening; the listener stays registered for the next start. Safe to call when not
     * started, and from inside a callback.
     */
    public void stop() {
        if (mSensorManager != null && mStarted) {
            mSensorManager.unregisterListener(this);
            LogUtil.i(TAG, "stop");
        }
        mStarted = false;
        // This runs even when the detector was never started. A shake still in progress is dropped
        // here without a stopShake callback.
        resetState();
    }

    private void resetState() {
        mSamples.clear();
        mAcceleratingCount = 0;
        mShaking = false;
        mLastAcceleratingTimestamp = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events delivered after stop, or with fewer than three axes, are ignored.
        if (!mStarted || event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Compares the squared magnitude with 13² = 169 to avoid a square root. At rest the value
        // is about 9.8² ≈ 96, so gravity alone never counts.
        boolean accelerating = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
        long timestamp = event.timestamp;
        addSample(timestamp, accelerating);
        if (accelerating) {
            mLastAcceleratingTimestamp = timestamp;
        }

        // While not shaking, each sample may start a shake; while shaking, only the time since the
        // last accelerating sample matters.
        if (!mShaking) {
            if (isShaking(timestamp)) {
                mShaking = true;
                LogUtil.d(TAG, "hear shake");
                // The window is emptied so that stillness is measured from here.
                mSamples.clear();
                // Must follow the clear, or the count would no longer match the emptied deque.
                mAcceleratingCount = 0;
                Listener listener = mListener;
                if (listener != null) {
                    listener.hearShake();
                }
            }
        } else if (timestamp - mLastAcceleratingTimestamp >= STOP_SHAKE_DELAY_NS) {
            // Example: the last accelerating sample is at t = 1.00 s, and a still sample at 1.40 s
            // gives 0.40 s ≥ STOP_SHAKE_DELAY_NS, which ends the shake. Any accelerating sample in
            // between moves mLastAcceleratingTimestamp forward and restarts the wait.
            mShaking = false;
            LogUtil.d(TAG, "stop shake");
            Listener listener = mListener;
            if (listener != null) {
                listener.stopShake();
            }
        }
    }

    private void addSample(long timestamp, boolean accelerating) {
        // Samples older than the window are dropped first.
        Iterator<Sample> iterator = mSamples.iterator();
        while (iterator.hasNext()) {
            Sample sample = iterator.next();
            // Front samples more than WINDOW_NS older than the new one are removed. Because the
            // deque is in time order, the first sample still inside the window ends the scan.
            if (timestamp - sample.timestamp <= WINDOW_NS) {
                break;
            }
            if (sample.accelerating) {
                // Keeps mAcceleratingCount equal to the accelerating samples still held.
                mAcceleratingCount--;
            }
            iterator.remove();
        }
        // The new sample goes at the back, which keeps the oldest-first order.
        mSamples.addLast(new Sample(timestamp, accelerating));
        if (accelerating) {
            mAcceleratingCount++;
        }
    }

    /**
     * Requires at least four samples spanning at least 0.25 s, with at least size - size/4 of them
     * accelerating. Example: with 10 samples, 10 - 2 = 8 must be accelerating; with 4 samples, 4 -
     * 1 = 3 must be.
     */
    private boolean isShaking(long timestamp) {
        Sample oldest = mSamples.peekFirst();
        int size = mSamples.size();
        // The window has to be mostly filled, so a single burst at start does not count.
        return oldest != null
                && size >= MIN_SAMPLES
                && timestamp - oldest.timestamp >= WINDOW_NS / 2
                && mAcceleratingCount >= (size - (size >> 2));
    }

    /**
     * Accuracy changes do not affect detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * One reading: its sensor timestamp in ns and whether it crossed the threshold.
     */
    private static final class Sample {

        final long timestamp;

        final boolean accelerating;

        Sample(long timestamp, boolean accelerating) {
            this.timestamp = timestamp;
            this.accelerating = accelerating;
        }
    }

    /**
     * Told about shakes on the main thread.
     */
    public interface Listener {

        /**
         * A shake has started.
         */
        void hearShake();

        /**
         * The watch has been still again since the last shake.
         */
        void stopShake();
    }
}
