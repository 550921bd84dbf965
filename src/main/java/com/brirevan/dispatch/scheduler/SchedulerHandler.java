/*
 * Wraps an AbsTask and its TaskDispatcher in a SchedulerRunnable and hands it to the scheduler
 * chosen by the task's thread type, either without a result or with a Future.
 */
package com.brirevan.dispatch.scheduler;

import com.brirevan.dispatch.TaskDispatcher;
import com.brirevan.dispatch.task.AbsTask;

import java.util.concurrent.Future;

/**
 * 任务的调度方式
 *
 */

public class SchedulerHandler {

    public static <T extends AbsTask.RequestValues, R extends AbsTask.ResponseValue> void execute(AbsTask<T, R> task, TaskDispatcher taskDispatcher) {
        SchedulerRunnable runnable = new SchedulerRunnable(task, taskDispatcher);
        getTaskScheduler(task).execute(runnable);
    }

    /**
     * The caller can use the returned Future to wait for the runnable or cancel it.
     */
    public static <T extends AbsTask.RequestValues, R extends AbsTask.ResponseValue> Future<?> submit(AbsTask<T, R> task, TaskDispatcher taskDispatcher) {
        SchedulerRunnable runnable = new SchedulerRunnable(task, taskDispatcher);
        return getTaskScheduler(task).submit(runnable);
    }

    /**
     * 对应任务调度的线程池
     *
     * @param task
     * @return
     */
    public static ITaskScheduler getTaskScheduler(AbsTask task) {
        // CachedTaskScheduler is the default, so type 1 and any value outside 1 to 4, such as 0,
        // resolve to it; 2 selects IOTaskScheduler, 3 the single-thread RxJavaScheduler and 4
        // MainThreadTaskScheduler.
        ITaskScheduler scheduler = CachedTaskScheduler.getInstance();
        switch (task.getThreadType()) {
            case 1:
                scheduler = CachedTaskScheduler.getInstance();
                break;
            case 2:
                scheduler = IOTaskScheduler.getInstance();
                break;
            case 3:
                scheduler = RxJavaScheduler.getInstance();
                break;
            case 4:
                scheduler = MainThreadTaskScheduler.getInstance();
                break;
        }
        return scheduler;
    }


}
