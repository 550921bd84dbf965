/*
 * Decides whether the caller runs in the app's main process by finding the running process whose
 * pid matches this one and comparing its name with the package name, ignoring case.
 */
package com.brirevan.business.content.module.upload.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * app 进程判断工具类
 */
public class AppProcessUtil {
    public static boolean isAppProcess(Context pContext) {
        // With a context, both the empty-string and the null results of getProcessName give false
        // here.
        String processName = getProcessName(pContext);
        return (processName != null && processName.equalsIgnoreCase(pContext.getPackageName()));
    }

    /**
     * Returns "" when the context, the ActivityManager or the process list is unavailable, and
     * null when no process has this pid.
     */
    private static String getProcessName(Context pContext) {
        if(pContext == null){
            return "";
        }
        int currentProcessPID = android.os.Process.myPid();

        // 获取进程管理器
        ActivityManager manager = (ActivityManager) pContext.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (CollectionUtil.isEmpty(processInfos)) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            try {
                // 遍历当前所有进程，比对进程 pid 值相同, 来返回当前进程名称
                if (info.pid == currentProcessPID) {
                    return info.processName;
                }
            } catch (Exception exception) {
                LogUtil.e("AppProcessUtil",  "error!", exception);
            }
        }
        // Reached when no entry matched the current pid, so isAppProcess reports false.
        return null;
    }
}
