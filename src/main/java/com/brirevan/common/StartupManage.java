/*
 * Times named steps with a static concurrent map from step name to start time. A start stores the
 * current elapsed-realtime clock, and an end removes it and logs the difference. Nothing is kept
 * after an end, so a name can be timed again, while a step that never ends stays in the map.
 */
package com.brirevan.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 启动耗时统计：在一个步骤开始时调用 {@link #startMethodStartupTime(String)}，结束时用同一个名字调用
 * {@link #endMethodStartupTime(String)}，两次调用之间的耗时会打印到日志。
 * Steps are keyed by name, so a step may start on one thread and end on another (for example in a
 * callback), and different steps may overlap.
 */
public final class StartupManage {

    private static final String TAG = "StartupManage";

    /**
     * Start time of each step that has started and not yet ended, in
     * {@link SystemClock#elapsedRealtime()} milliseconds.
     */
    private static final ConcurrentHashMap<String, Long> START_TIMES = new ConcurrentHashMap<>();

    /**
     * Static helpers only; throwing stops instantiation even through reflection.
     */
    private StartupManage() {
        throw new AssertionError();
    }

    /**
     * 记录步骤开始时间。Starting a step that is already running restarts its clock.
     *
     * @param methodName 步骤名称，结束时须传同一个名称
     */
    public static void startMethodStartupTime(String methodName) {
        String name = name(methodName);
        // put returns the earlier start time, so a repeated start is both detected and overwritten
        // in one atomic call.
        Long previous = START_TIMES.put(name, SystemClock.elapsedRealtime());
        if (previous != null) {
            LogUtil.w(TAG, "[" + name + "] started again before it ended, timing restarts");
        }
        LogUtil.d(TAG, "[" + name + "] start, thread=" + Thread.currentThread().getName());
    }

    /**
     * 计算并打印步骤耗时。Ending a step that was never started, or has already ended, only logs a
     * warning.
     *
     * @param methodName 开始时传入的步骤名称
     */
    public static void endMethodStartupTime(String methodName) {
        String name = name(methodName);
        // remove reads and clears the start time in one step. If two threads end the same step, it
        // is logged once; the other thread gets null and only logs a warning.
        Long start = START_TIMES.remove(name);
        if (start == null) {
            LogUtil.w(TAG, "[" + name + "] end without a matching start");
            return;
        }
        // elapsedRealtime keeps counting through deep sleep and is not moved when the wall clock
        // is changed. For example, a start at 5000 and an end at 5230 log a cost of 230 ms.
        long cost = SystemClock.elapsedRealtime() - start;
        LogUtil.i(TAG, "[" + name + "] cost " + cost + " ms, thread=" + Thread.currentThread().getName());
    }

    /**
     * ConcurrentHashMap rejects null keys, so a missing name is timed under the empty string.
     */
    private static String name(String methodName) {
        // A null name and an empty name share this key, so they are timed as the same step.
        return TextUtils.isEmpty(methodName) ? "" : methodName;
    }
}
