/*
 * Runs tasks on an unbounded cached thread pool, created lazily as a process-wide singleton. Since
 * every task gets a thread of its own at once, a task blocked waiting for its dependencies never
 * keeps a dependency from starting.
 */
package com.brirevan.dispatch.scheduler;

import com.brirevan.log.LogUtil;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * des    缓存线程池：没有空闲线程时新建线程，空闲 60 秒的线程被回收（线程类型 1，也是默认）
 *
 */
public class CachedTaskScheduler implements ITaskScheduler {

    private static final String TAG = "CachedTaskScheduler";

    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built scheduler,
     * and the lock ensures only one is created.
     */
    private static volatile CachedTaskScheduler instance;

    private final ThreadPoolExecutor threadPoolExecutor;

    public static CachedTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (CachedTaskScheduler.class) {
                if (instance == null) {
                    instance = new CachedTaskScheduler();
                }
            }
        }
        return instance;
    }

    private CachedTaskScheduler() {
        LogUtil.d(TAG, "CachedTaskScheduler");
        // Same shape as Executors.newCachedThreadPool: no queue, every task gets a thread at once.
        threadPoolExecutor = new ThreadPoolExecutor(
                0/*corePoolSize*/,
                Integer.MAX_VALUE/*maximumPoolSize*/,
                60/*keepAliveTime*/,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are numbered from 1 in creation order, so a name such as
                        // dispatch-cached-3 tells which pool a stack trace came from.
                        return new Thread(r, "dispatch-cached-" + count.incrementAndGet());
                    }
                }
        );
    }

    @Override
    public void execute(Runnable runnable) {
        // An exception thrown by the runnable reaches the pool thread's uncaught-exception
        // handler.
        threadPoolExecutor.execute(runnable);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // The task is wrapped in a Future, so an exception it throws is kept in the Future instead
        // of reaching the thread.
        return threadPoolExecutor.submit(task);
    }
}
