/*
 * Static wrappers that post Runnables either to the main thread or to one background
 * HandlerThread. That thread is started at class load with background priority and is never quit.
 * Both handlers are shared by every caller for the life of the process.
 */
package com.brirevan.common.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

/**
 * 处理Postrunable 简单封装
 *
 */
public class HandlerUtil {
    private static Handler mainHandler;
    private static Handler backgroundHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread handlerThread = new HandlerThread("HandlerUtil-background_thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
    }


    public static void runOnUIThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
    public static void runOnUIThreadDelay(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void runOnBackground(Runnable runnable) {
        backgroundHandler.post(runnable);
    }
    public static void runOnBackgroundDelay(Runnable runnable, long delay) {
        backgroundHandler.postDelayed(runnable, delay);
    }
    /**
     * Removes the runnable only from the background handler; main-thread posts of the same
     * runnable stay queued.
     */
    public static void removeCallback(Runnable runnable) {
        backgroundHandler.removeCallbacks(runnable);
    }


    public static void executeWhenMainThreadIdle(final Runnable runnable) {
        // On Android M and later, runs once the next time the main queue goes idle, since
        // returning false unregisters the handler; on older versions it runs at once on the
        // calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    return false;
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * Clears every pending post on both handlers, including those queued by other callers.
     */
    public static void removeCallbacksAndMessages() {
        mainHandler.removeCallbacksAndMessages(null);
        backgroundHandler.removeCallbacksAndMessages(null);
    }

}
