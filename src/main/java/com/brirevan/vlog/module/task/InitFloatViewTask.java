/*
 * When the task runs, it hands the stored Application to LifecycleUtils so lifecycle callbacks for
 * the float-view helper are registered. No timing markers are recorded.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;

import com.brirevan.common.weiget.floatview.utils.LifecycleUtils;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 启动时注册悬浮窗所需的生命周期回调
 */
public class InitFloatViewTask extends AbsTask {

    private Application application;

    public InitFloatViewTask(Application application) {
        this.application = application;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        LifecycleUtils.INSTANCE.setLifecycleCallbacks(application);
    }
}
