/*
 * Lazily creates one process-wide object that looks up the vibrator and power manager system
 * services once, from the application context, and offers a vibrate call for feedback.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;

/**
 * <p>反馈工具类</p>
 *
 */
public class FeedbackUtil {
    private static final String TAG = "FeedbackUtil";
    private Vibrator mVibrator;
    private PowerManager.WakeLock wakeLock;
    private PowerManager pm;
    private volatile static FeedbackUtil instance;

    private FeedbackUtil(Context context) {
        initPowerManager(context);
        initVibrate(context);
    }

    /**
     * Double-checked locking on a volatile field, so only the first caller's context is used and
     * later context arguments are ignored; the application context is stored instead of the
     * caller's.
     */
    public static FeedbackUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackUtil.class) {
                if (instance == null) {
                    instance = new FeedbackUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private void initVibrate(Context context) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    private void initPowerManager(Context context) {
        if (pm == null) {
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
    }

    /**
     * 震动
     *
     * @param durationMillis 震动时长
     */
    public void vibrate(long durationMillis) {
        // Does nothing when no vibrator service was obtained.
        if (mVibrator != null) {
            mVibrator.vibrate(durationMillis);
        }
    }
}
