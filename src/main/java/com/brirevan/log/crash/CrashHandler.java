/*
 * Chains into the process's uncaught-exception handling. install records whichever default handler
 * is in place and puts a single static instance there, guarded by LOCK. On a crash the handler
 * logs, lets the current listener react, then always hands the throwable to the recorded handler,
 * or ends the process itself. The listener lives in a static volatile field read on the crashing
 * thread, so it can be set or cleared before or after install.
 */
package com.brirevan.log.crash;

import com.brirevan.log.LogUtil;

/**
 * 全局未捕获异常处理：安装为进程的默认 UncaughtExceptionHandler，记录崩溃日志，通知
 * {@link CrashListener}，再交给安装前的默认处理器（通常是系统的，它会结束进程）。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final Object LOCK = new Object();

    /**
     * The installed handler; null until {@link #install()} or {@link #setCrashListener} runs.
     */
    private static CrashHandler sInstance;

    /**
     * volatile, so a crashing thread sees a listener set on another thread.
     */
    private static volatile CrashListener sCrashListener;

    /**
     * The default handler that was in place when this one was installed; crashes are passed on to
     * it.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * 安装为默认未捕获异常处理器。Installing again does nothing, so the previous handler is never
     * this handler itself.
     */
    public static void install() {
        synchronized (LOCK) {
            // Once installed, later calls return here, even if other code has since replaced the
            // default handler.
            if (sInstance != null) {
                return;
            }
            // May be null when no default handler was set; uncaughtException handles that case.
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            sInstance = new CrashHandler(previous);
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
            LogUtil.i(TAG, "install, previous handler=" + previous);
        }
    }

    /**
     * 设置崩溃监听，后设置的替换先设置的；传 null 取消监听。The handler is installed here too if it is
     * not yet, so a listener set before {@link #install()} still hears about crashes.
     */
    public static void setCrashListener(CrashListener crashListener) {
        // Stored before install, so a handler that is already installed picks up the new listener
        // on the next crash, since it reads this field every time.
        sCrashListener = crashListener;
        install();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The thread name is read null-safely. Passing ex lets the stack trace reach logcat before
        // anything else runs.
        LogUtil.e(TAG, "uncaughtException in thread [" + (thread == null ? null : thread.getName()) + "]", ex);
        // Read once, so a listener cleared during the crash is not called half-way.
        CrashListener listener = sCrashListener;
        if (listener != null) {
            // A failing listener must not stop the crash from reaching the previous handler.
            try {
                listener.onUncaughtException(thread, ex);
            } catch (Throwable listenerError) {
                LogUtil.e(TAG, "crash listener failed", listenerError);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            // Without a previous handler nothing would end the process, so do what the platform's
            // own handler does.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
