/*
 * Sets up the behavior-analytics collector at startup. It first hooks crash reporting so that
 * uncaught exceptions are forwarded to the collector. It then builds the collector with fixed host
 * app, device type, activity-duration and debug settings and installs it through BehaviorUtil, all
 * between timing markers. Which tasks it declares as dependencies depends on the main-process flag
 * fixed at construction.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.common.StartupManage;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.log.crash.CrashListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化大数据
 */
public class InitBigDataTask extends AbsTask {

    private Application mContext;

    private boolean isMainProcess;

    public InitBigDataTask(Application context, boolean isMainProcess) {
        this.mContext = context;
        this.isMainProcess = isMainProcess;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("大数据");
        initBigData();
        StartupManage.endMethodStartupTime("大数据");
    }

    /**
     * 初始化大数据，并在全局异常时上报崩溃信息
     */
    private void initBigData() {
        // The listener is registered before BehaviorUtil.init and looks up
        // BehaviorCollector.getInstance() only when a crash is reported, not at registration.
        CrashHandler.setCrashListener(new CrashListener() {
            @Override
            public void onUncaughtException(Thread thread, Throwable ex) {
                BehaviorCollector.getInstance().onCrash(ex);
            }
        });

        BehaviorUtil.init(new BehaviorCollector.Builder(mContext)
                .setHostAppId("com.brirevan.i3launcher")
                .setDeviceType("watch")
                .openActivityDurationTrack(true)
                .setDebugMode(false)
                .build());
    }

    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        List<Class<? extends IDepend>> list = new ArrayList<>();
        // Outside the main process the list is returned empty. In the main process it names the
        // folder, log and database tasks, in that order.
        if (!isMainProcess) {
            return list;
        }
        list.add(InitFolderTask.class);
        list.add(InitLogTask.class);
        list.add(InitDataBaseTask.class);
        return list;
    }
}
