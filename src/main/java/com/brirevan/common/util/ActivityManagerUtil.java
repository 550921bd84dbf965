/*
 * Logs the package name under the FunManager tag, then force-stops that package through an
 * ActivityManagerEx wrapped around the given ActivityManager.
 */
package com.brirevan.common.util;

import android.app.ActivityManager;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.app.ActivityManagerEx;

public class ActivityManagerUtil {

    public static void forceStopPackage(ActivityManager am, String packageName) {
        LogUtil.d("FunManager", "forceStopPackage kill " + packageName);
        new ActivityManagerEx(am).forceStopPackage(packageName);
    }
}
