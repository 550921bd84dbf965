/*
 * Initializes the function center at startup through FuncUtil.initFunctionCenter, between timing
 * markers named after the class. The task holds no state and takes no constructor arguments.
 */
package com.brirevan.vlog.module.task;

import com.brirevan.common.StartupManage;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.funlist.utils.FuncUtil;

/**
 * 初始化功能中心
 */
public class InitFunctionCenterTask extends AbsTask{

    public InitFunctionCenterTask(){
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("InitFunctionCenterTask");
        FuncUtil.initFunctionCenter();
        StartupManage.endMethodStartupTime("InitFunctionCenterTask");
    }
}
