/*
 * Posts Runnables to the main thread or to one shared background HandlerThread created at class
 * load. Both handlers are process-wide, so clearing them cancels tasks queued by every caller.
 */
package com.brirevan.framework.videoplayer.utils;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

public class HandlerUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler backgroundHandler;

    static {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        HandlerThread backgroundThread = new HandlerThread("HandlerUtil-video-player-background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public static void runOnUIThread(Runnable action) {
        mainHandler.post(action);
    }

    public static void runOnUIThreadDelay(Runnable action, long delayMills) {
        mainHandler.postDelayed(action, delayMills);
    }

    public static void runOnBackground(Runnable action) {
        backgroundHandler.post(action);
    }

    public static void runOnBackgroundDelay(Runnable action, long delayMills) {
        backgroundHandler.postDelayed(action, delayMills);
    }

    /**
     * Searches only the background queue; main-thread posts are not removed.
     */
    public static void removeCallback(Runnable runnable) {
        backgroundHandler.removeCallbacks(runnable);
    }

    public static void executeWhenMainThreadIdle(Runnable runnable) {
        // Looper.getQueue needs API 23; earlier versions run the task at once on the calling
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    // False unregisters the idle handler so the task runs once.
                    return false;
                }
            });
        } else {
            runnable.run();
        }
    }

    public static void removeCallbacksAndMessages() {
        // A null token matches everything.
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.removeCallbacksAndMessages(null);
    }
}
