/*
 * Groups miscellaneous startup setup without timing markers. It initializes ResourceUtil with the
 * stored Application, then the toast helper, then calls WatchUtil.getWatchId.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;

import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.util.WatchUtil;
import com.brirevan.dispatch.task.AbsTask;

/**
 * 其他初始化都放这里
 */
public class InitOtherTask extends AbsTask {

    private Application mContext;

    public InitOtherTask(Application context) {
        this.mContext = context;
        setThreadType(2);

    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        // ResourceUtil and the toast helper are set up before the watch id call. The id that call
        // returns is discarded, so it is made only for its side effects.
        initResourceUtil();
        initToastUtil();
        //提前获取WatchId
        WatchUtil.getWatchId();
    }

    /**
     * 初始化资源工具类
     */
    private void initResourceUtil() {
        ResourceUtil.init(mContext);
    }

    /**
     * 初始化Toast工具类
     */
    private void initToastUtil() {
        VLogToastUtil.initToastUtil();
    }
}
