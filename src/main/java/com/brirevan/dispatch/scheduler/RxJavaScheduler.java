/*
 * Lazily created singleton ITaskScheduler backed by a single worker thread, so its tasks run one
 * at a time in submission order.
 */
package com.brirevan.dispatch.scheduler;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * des    Rx默认用Cache线程池，该类是自己创建的线程池
 *
 */
public class RxJavaScheduler implements ITaskScheduler {

    private static final String TAG = "RxJavaScheduler";

    private static RxJavaScheduler instance;

    private ThreadPoolExecutor threadPoolExecutor;


    public static RxJavaScheduler getInstance() {
        if (instance == null) {
            instance = new RxJavaScheduler();
        }
        return instance;
    }

    private RxJavaScheduler() {
        Log.d(TAG, "RxJavaScheduler");
        // Core and maximum size of 1 with an unbounded LinkedBlockingQueue means extra tasks wait
        // in the queue instead of starting threads or being rejected; a keep-alive of 0 does not
        // stop the core thread.
        threadPoolExecutor = new ThreadPoolExecutor(
                1/*corePoolSize*/,
                1/*maximumPoolSize*/,
                0/*keepAliveTime*/,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()
        );

    }

    @Override
    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // The returned Future yields null from get on success and rethrows any exception the task
        // threw.
        return threadPoolExecutor.submit(task);
    }

}
