/*
 * Base class for start-up tasks. A subclass supplies executeTask and, if needed, dependsOn. The
 * scheduler reads the thread type to pick a thread and then calls runTask, which passes null
 * request values.
 */
package com.brirevan.dispatch.task;

import com.brirevan.dispatch.sort.IDepend;

import java.util.ArrayList;
import java.util.List;

/**
 * des    启动任务基类，由 {@link com.brirevan.dispatch.TaskDispatcher} 按线程类型和依赖关系调度
 *
 * @param <T> 任务的请求参数类型
 * @param <R> 任务的结果类型
 */
public abstract class AbsTask<T extends AbsTask.RequestValues, R extends AbsTask.ResponseValue> implements IDepend {

    /**
     * 线程类型，见 {@link com.brirevan.dispatch.scheduler.SchedulerHandler#getTaskScheduler}：
     * 1 cached pool (the default), 2 IO pool, 3 single thread, 4 main thread.
     */
    private volatile int threadType = 1;

    /**
     * 设置任务运行的线程类型，需在任务交给调度器之前设置
     */
    public void setThreadType(int threadType) {
        // The field is volatile, so a value set on one thread is seen by the scheduler thread that
        // reads it.
        this.threadType = threadType;
    }

    public int getThreadType() {
        return threadType;
    }

    /**
     * 默认没有依赖，子类按需覆盖
     */
    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        // A new list on every call, so a caller may change it without affecting any other task.
        return new ArrayList<>();
    }

    /**
     * 在调度线程上执行任务。The dispatcher passes no request values, so
     * {@link #executeTask} receives null.
     */
    public void runTask() {
        executeTask(null);
    }

    /**
     * 任务的具体工作，在调度器选中的线程上运行
     *
     * @param requestValues 请求参数，由调度器启动时为 null
     */
    protected abstract void executeTask(T requestValues);

    /**
     * 任务请求参数
     */
    public interface RequestValues {
    }

    /**
     * 任务结果
     */
    public interface ResponseValue {
    }
}
