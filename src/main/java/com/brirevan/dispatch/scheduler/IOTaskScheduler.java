/*
 * Runs IO-type tasks on a lazily created singleton pool with a fixed number of threads and an
 * unbounded FIFO queue. POOL_SIZE is CPU_COUNT * 2 + 1 but at least 2, so a CPU_COUNT of 4 gives 9
 * threads. Because the queue is unbounded, the pool never grows past that size and never rejects a
 * task. Tasks wait in submission order when all threads are busy.
 */
package com.brirevan.dispatch.scheduler;

import com.brirevan.log.LogUtil;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * des    IO 线程池（线程类型 2）：固定线程数，任务按提交顺序排队
 *
 */
public class IOTaskScheduler implements ITaskScheduler {

    private static final String TAG = "IOTaskScheduler";

    // IO 任务多在等待，线程数多于核心数
    private static final int POOL_SIZE = Math.max(2, CPU_COUNT * 2 + 1);

    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built pool.
     */
    private static volatile IOTaskScheduler instance;

    private final ThreadPoolExecutor threadPoolExecutor;

    public static IOTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (IOTaskScheduler.class) {
                if (instance == null) {
                    instance = new IOTaskScheduler();
                }
            }
        }
        return instance;
    }

    private IOTaskScheduler() {
        LogUtil.d(TAG, "IOTaskScheduler poolSize:" + POOL_SIZE);
        // The FIFO queue matters: the dispatcher submits dependencies before their dependants, so
        // a task blocked on its dependencies never holds a thread that one of them still needs.
        threadPoolExecutor = new ThreadPoolExecutor(
                POOL_SIZE/*corePoolSize*/,
                POOL_SIZE/*maximumPoolSize*/,
                30/*keepAliveTime*/,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    // Counter shared by all threads this factory makes, so each thread name is
                    // unique.
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "dispatch-io-" + count.incrementAndGet());
                    }
                }
        );
        // 启动任务结束后空闲线程随之退出
        threadPoolExecutor.allowCoreThreadTimeOut(true);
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
