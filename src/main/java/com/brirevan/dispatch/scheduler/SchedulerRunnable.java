/*
 * Wraps one start-up task for a scheduler thread. It waits for the task's dependencies through the
 * dispatcher, runs the task and logs how long it waited and ran. It then always reports the task
 * done, even when the task throws.
 */
package com.brirevan.dispatch.scheduler;

import android.os.SystemClock;

import com.brirevan.dispatch.TaskDispatcher;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;

/**
 * des    在调度线程上运行一个任务：先等待其依赖完成，再执行，最后通知分发器任务已完成
 *
 */
public class SchedulerRunnable implements Runnable {

    private static final String TAG = "SchedulerRunnable";

    private final AbsTask<?, ?> task;

    private final TaskDispatcher taskDispatcher;

    /**
     * @param task           要执行的任务
     * @param taskDispatcher 任务所属的分发器；为 null 时不等待依赖，也不通知完成
     */
    public SchedulerRunnable(AbsTask<?, ?> task, TaskDispatcher taskDispatcher) {
        this.task = task;
        this.taskDispatcher = taskDispatcher;
    }

    @Override
    public void run() {
        String name = task.getClass().getSimpleName();
        String threadName = Thread.currentThread().getName();
        // Taken before the wait, so the log can show waiting time (runStart - waitStart) apart
        // from running time.
        long waitStart = SystemClock.elapsedRealtime();
        if (taskDispatcher != null) {
            taskDispatcher.waitForDependencies(task);
        }
        long runStart = SystemClock.elapsedRealtime();
        try {
            task.runTask();
            LogUtil.i(TAG, name + " finished on " + threadName + ", wait " + (runStart - waitStart)
                    + "ms, run " + (SystemClock.elapsedRealtime() - runStart) + "ms");
        } catch (Throwable t) {
            // 单个启动任务失败只记录日志，不让线程池线程或主线程崩溃；依赖它的任务照常继续
            LogUtil.e(TAG, name + " failed on " + threadName, t);
        } finally {
            if (taskDispatcher != null) {
                // Done in finally, so tasks that depend on this one are released even when it
                // fails.
                taskDispatcher.markTaskDone(task);
            }
        }
    }
}
