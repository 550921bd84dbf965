/*
 * Runs tasks on the Android main thread by posting them to a Handler bound to the main looper, in
 * the order they are submitted, through one lazily created instance shared by the whole process.
 */
package com.brirevan.dispatch.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * des    主线程调度器（线程类型 4）：任务按提交顺序 post 到主线程消息队列
 *
 */
public class MainThreadTaskScheduler implements ITaskScheduler {

    private static final String TAG = "MainThreadTaskScheduler";

    /**
     * volatile so the double-checked creation in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile MainThreadTaskScheduler instance;

    private final Handler mainHandler;

    public static MainThreadTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (MainThreadTaskScheduler.class) {
                if (instance == null) {
                    instance = new MainThreadTaskScheduler();
                }
            }
        }
        return instance;
    }

    private MainThreadTaskScheduler() {
        LogUtil.d(TAG, "MainThreadTaskScheduler");
        // Bound to the main looper, so posting works from any thread and the task always runs on
        // the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Always posts, even from the main thread, so the caller (e.g. Application.onCreate) never
     * runs or waits for the task inline and tasks keep their submission order.
     */
    @Override
    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Wrapping in a FutureTask keeps an exception thrown by the task inside the returned
        // Future instead of letting it reach the main looper, as execute would.
        FutureTask<Void> future = new FutureTask<>(task, null);
        mainHandler.post(future);
        return future;
    }
}
