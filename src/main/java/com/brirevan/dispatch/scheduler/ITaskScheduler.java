package com.brirevan.dispatch.scheduler;

import java.util.concurrent.Future;

/**
 * des 任务调度器
 *
 */

public interface ITaskScheduler {

    // 当前设备可用处理器核心数
    int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * 线程池执行执行
     */
    void execute(Runnable runnable);

    /**
     * 线程池执行执行 并返回一个Future对象
     */
    Future<?> submit(Runnable task);

}
