/*
 * Collects startup tasks, then builds the dependency graph once in start. Each task receives a
 * CountDownLatch sized to the number of added tasks it depends on, plus a list of the tasks
 * waiting on it. Tasks are then handed in sorted order to SchedulerHandler, and on their
 * scheduler's thread they block in waitForDependencies. markTaskDone counts down the waiting
 * tasks' latches, at most once per task. All maps are keyed by object identity, so two equal task
 * objects are tracked separately.
 */
package com.brirevan.dispatch;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.dispatch.scheduler.SchedulerHandler;
import com.brirevan.dispatch.sort.DependSortUtil;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * des    启动任务分发器：收集任务，按依赖排序后交给各自线程类型的调度器执行
 * <p>
 * Each task waits (in {@link com.brirevan.dispatch.scheduler.SchedulerRunnable}) until every added
 * task it depends on has finished; dependencies on classes that were not added are ignored.
 */
public class TaskDispatcher {

    /**
     * Log tag for this class.
     */
    private static final String TAG = "TaskDispatcher";

    /**
     * 按添加顺序保存的任务，start 之后不再变化
     */
    private final List<AbsTask<?, ?>> tasks = new ArrayList<>();

    /**
     * 每个任务等待其依赖完成的计数器，在 start 中建立后只读
     */
    private final Map<AbsTask<?, ?>, CountDownLatch> dependLatches = new IdentityHashMap<>();

    /**
     * 每个任务完成后需要通知的任务，在 start 中建立后只读
     */
    private final Map<AbsTask<?, ?>, List<AbsTask<?, ?>>> dependants = new IdentityHashMap<>();

    /**
     * 已完成的任务，防止重复通知
     */
    private final Set<AbsTask<?, ?>> finishedTasks =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<AbsTask<?, ?>, Boolean>()));

    private final AtomicInteger unfinishedCount = new AtomicInteger();

    /**
     * Read and written only under this object's lock, by addTask and start.
     */
    private boolean started;

    /**
     * Set in start and used only for the duration logged when the last task finishes.
     */
    private long startTime;

    private TaskDispatcher() {
    }

    /**
     * 创建一个新的分发器。The context is not kept; every call returns a new, empty dispatcher.
     */
    public static TaskDispatcher createInstance(Context context) {
        // The context is ignored, so one dispatcher per startup run must be kept by the caller.
        return new TaskDispatcher();
    }

    /**
     * 添加任务，null 会被忽略
     *
     * @throws IllegalStateException start 之后再添加时
     */
    public synchronized TaskDispatcher addTask(AbsTask<?, ?> task) {
        if (started) {
            throw new IllegalStateException("addTask called after start");
        }
        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    /**
     * 按依赖排序后，把每个任务交给其线程类型对应的调度器，立即返回。
     *
     * @throws IllegalStateException 重复调用，或任务之间存在循环依赖时
     */
    public synchronized void start() {
        // The flag is set before any work, so addTask calls after this point throw even if sorting
        // fails.
        if (started) {
            throw new IllegalStateException("start called twice");
        }
        started = true;
        startTime = SystemClock.elapsedRealtime();

        List<Class<? extends IDepend>> classes = new ArrayList<>();
        for (AbsTask<?, ?> task : tasks) {
            classes.add(task.getClass());
        }
        // 依赖在前：同一个单线程或 FIFO 线程池里，被依赖的任务总是先出队，等待不会卡死
        List<AbsTask<?, ?>> sortedTasks = DependSortUtil.getSortTasks(tasks, classes);

        for (AbsTask<?, ?> task : sortedTasks) {
            dependants.put(task, new ArrayList<AbsTask<?, ?>>());
        }
        // Compares every pair of tasks, so the setup costs n squared checks. With A, and C
        // depending on A's class, C's latch starts at 1 and dependants of A is [C].
        for (AbsTask<?, ?> task : sortedTasks) {
            int dependCount = 0;
            List<Class<? extends IDepend>> depends = task.dependsOn();
            if (depends != null) {
                for (AbsTask<?, ?> other : sortedTasks) {
                    // A task never counts itself, even when it is an instance of one of the
                    // classes it depends on.
                    if (other != task && isDependOn(depends, other)) {
                        dependants.get(other).add(task);
                        // Each matching task adds one to the count; two added tasks of a
                        // depended-on class make a latch of 2, so the dependant waits for both.
                        dependCount++;
                    }
                }
            }
            dependLatches.put(task, new CountDownLatch(dependCount));
        }
        // Used only to log when the last task is done.
        unfinishedCount.set(sortedTasks.size());
        LogUtil.i(TAG, "start " + sortedTasks.size() + " tasks");

        for (AbsTask<?, ?> task : sortedTasks) {
            // Both maps are complete before the first task is handed over, so tasks only read them
            // afterwards.
            SchedulerHandler.execute(task, this);
        }
    }

    /**
     * 阻塞当前线程，直到该任务依赖的已添加任务全部完成。被中断时保留中断状态并直接返回。
     */
    public void waitForDependencies(AbsTask<?, ?> task) {
        // A task not started by this dispatcher has no latch and returns at once.
        CountDownLatch latch = dependLatches.get(task);
        if (latch == null || latch.getCount() == 0) {
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.w(TAG, task.getClass().getSimpleName() + " interrupted while waiting for dependencies", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 标记任务完成，通知依赖它的任务。每个任务只生效一次；不属于本分发器的任务被忽略。
     */
    public void markTaskDone(AbsTask<?, ?> task) {
        // Tasks outside this dispatcher have no entry and are ignored.
        List<AbsTask<?, ?>> waiting = dependants.get(task);
        // The set admits each task once. Without it, a second call would count down the waiting
        // tasks' latches again and could release a dependant before its other dependencies end.
        if (waiting == null || !finishedTasks.add(task)) {
            return;
        }
        for (AbsTask<?, ?> dependant : waiting) {
            dependLatches.get(dependant).countDown();
        }
        // Only the call that brings the count to zero logs the total time since start.
        if (unfinishedCount.decrementAndGet() == 0) {
            LogUtil.i(TAG, "all tasks finished, cost " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        }
    }

    /**
     * other 的类型是否为 depends 中某个类型或其子类型
     */
    private static boolean isDependOn(List<Class<? extends IDepend>> depends, AbsTask<?, ?> other) {
        // Null entries in the list are skipped, and isInstance makes a dependency on a superclass
        // wait for every added subclass task.
        for (Class<? extends IDepend> depend : depends) {
            if (depend != null && depend.isInstance(other)) {
                return true;
            }
        }
        return false;
    }
}
