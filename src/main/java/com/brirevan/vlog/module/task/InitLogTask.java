/*
 * Startup task that installs the crash handler and writes the build's version name, code and type
 * to the log, timed by StartupManage under the label it passes.
 */
package com.brirevan.vlog.module.task;

import com.brirevan.common.StartupManage;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.LogUtil;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.vlog.BuildConfig;

/**
 * 初始化日志
 */
public class InitLogTask extends AbsTask {

    private static final String TAG = "InitLogTask";

    public InitLogTask() {
        // Fixed in the constructor, before the task is dispatched, so every instance asks AbsTask
        // for the same thread type.
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("日志");
        initLog();
        StartupManage.endMethodStartupTime("日志");
    }

    /**
     * 初始化日志
     */
    private void initLog() {
        // Uncaught exceptions are logged from here on; InitBigDataTask, which depends on this
        // task, adds its crash listener to the same handler.
        CrashHandler.install();
        // Written after the handler is installed, so a crash from here on follows a log line that
        // names the build.
        LogUtil.i(TAG, "versionName [" + BuildConfig.VERSION_NAME + "] versionCode ["
                + BuildConfig.VERSION_CODE + "] buildType [" + BuildConfig.BUILD_TYPE + "]");
    }
}
