/*
 * Starts preloading the video player container layout at startup. It builds an
 * AsyncInflaterResource for that single layout id, using the application context and a tag label,
 * between timing markers.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;

import com.brirevan.common.StartupManage;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 预加载播放容器布局
 */
public class InitPreLoadViewTask extends AbsTask {

    private Application mContext;

    public InitPreLoadViewTask(Application context) {
        this.mContext = context;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("InitPreLoadViewTask");
        // The object returned by build() is not kept by this task, and the end marker times only
        // this setup call.
        new AsyncInflaterResource.Builder()
                .setLayoutIds(com.brirevan.vlog.R.layout.item_video_player_container)
                .setRecycleLayoutAttr(mContext.getApplicationContext())
                .setTag("播放容器布局")
                .build();
        StartupManage.endMethodStartupTime("InitPreLoadViewTask");
    }
}
