/*
 * Hands database setup to a callback supplied by whoever creates the task. executeTask only times
 * and invokes that callback, so the real work lives in the OnStartInitDataBaseCallBack
 * implementation.
 */
package com.brirevan.vlog.module.task;

import com.brirevan.common.StartupManage;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 初始化数据库
 */
public class InitDataBaseTask extends AbsTask {

    private OnStartInitDataBaseCallBack onStartInitDataBaseCallBack;

    public InitDataBaseTask(OnStartInitDataBaseCallBack onStartInitDataBaseCallBack) {
        this.onStartInitDataBaseCallBack = onStartInitDataBaseCallBack;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("数据库");
        // A null callback passed to the constructor fails here with a NullPointerException when
        // the task runs.
        onStartInitDataBaseCallBack.StartInitDataBaseCallBack();
        StartupManage.endMethodStartupTime("数据库");
    }

    public interface OnStartInitDataBaseCallBack {
        void StartInitDataBaseCallBack();
    }
}
