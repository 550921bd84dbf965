/*
 * Controls screen wakefulness through one process-wide PowerManager wake lock, created lazily from
 * the application context, plus a window-flag alternative. The makeScreenOn variants acquire the
 * shared lock with a timeout and then make it non-reference-counted, and makeScreenOff releases it
 * only while it is held. All callers share the single static lock, so a call from one caller
 * affects every other.
 */
package com.brirevan.common;

import android.content.Context;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.log.LogUtil;

public class WakeLockUtil {
    private static final String TAG = "WakeLockUtil";
    /**
     * Shared by all callers; null until the first screen call creates it.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * WakeLock超时，30秒后自动释放WakeLock
     */
    private static final long TIME_OUT_WAKE_LOCK = 30 * 1000;

    private static void initWakeLock(Context context) {
        // Returning early means repeated calls never replace a lock that may already be held.
        if (null != wakeLock) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        // If the power service is unavailable, the lock stays null.
        if (null == powerManager) {
            return;
        }
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getWakeLockTag(context));
    }

    private static String getWakeLockTag(Context context) {
        // For a package named a.b this gives the tag "a.b:WakeLockUtil".
        return context.getPackageName() + ":" + "WakeLockUtil";
    }

    /**
     * 灭屏
     */
    public static void makeScreenOff(Context context) {
        if (null == context) {
            return;
        }
        if (null == wakeLock) {
            initWakeLock(context);
        }
        // Checking isHeld avoids calling release on a lock that was never acquired or has already
        // timed out.
        if (wakeLock.isHeld()) {
            wakeLock.release();
            LogUtil.d(TAG, "makeScreenOff.");
        } else {
            LogUtil.d(TAG, "makeScreenOff," + "but is not held");
        }
    }

    /**
     * 点亮屏幕
     *
     * @param context 上下文
     * @param tag     标记
     */
    public static void makeScreenOn(Context context, String tag) {
        if (null == context) {
            return;
        }
        if (null == wakeLock) {
            initWakeLock(context);
        }
        // Acquired for 30 seconds (30 * 1000 ms); the system releases it after that unless
        // makeScreenOff does so first.
        wakeLock.acquire(TIME_OUT_WAKE_LOCK);
        // Without reference counting, one makeScreenOff releases the lock no matter how many
        // makeScreenOn calls came before.
        wakeLock.setReferenceCounted(false);
        LogUtil.d(TAG, "makeScreenOn. tag:" + tag);
    }

    /**
     * 点亮屏幕
     *
     * @param context         上下文
     * @param wakeLockTimeout  WakeLock超时时间
     * @param tag             标记
     */
    public static void makeScreenOn(Context context, long wakeLockTimeout, String tag) {
        if (null == context) {
            return;
        }
        if (null == wakeLock) {
            initWakeLock(context);
        }
        // Same as the two-argument form, but with a caller-chosen timeout in milliseconds.
        wakeLock.acquire(wakeLockTimeout);
        wakeLock.setReferenceCounted(false);
        LogUtil.d(TAG, "makeScreenOn. tag:" + tag + " wakeLockTimeOut:" + wakeLockTimeout);
    }

    /**
     * 通过窗口标志保持屏幕常亮
     */
    public static void makeWindowScreenOn(Context context, Window window) {
        // Unlike the wake-lock methods, this keeps the screen on only while the given window is
        // visible, and it needs no release.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
