/*
 * Decides whether the running process is the app's main process by comparing the current process
 * name with the package name. The name is looked up once and cached in a static field: first from
 * ActivityManager's list of running processes matched by pid, then, if that finds nothing or
 * throws, by reading /proc/<pid>/cmdline.
 */
package com.brirevan.dispatch.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Utils {
    /**
     * Null or empty means not yet resolved, so a lookup that ends in null is retried on the next
     * call.
     */
    private static String sCurProcessName = null;

    public static boolean isMainProcess(Context context) {
        String curPn = getCurProcessName(context);
        // A colon marks a secondary process such as "pkg:remote", which is rejected before the
        // package-name check.
        if (null != curPn && curPn.contains(":")) {
            return false;
        }
        return null != curPn && curPn.equals(context.getPackageName());
    }

    // 获取当前进程名字
    private static String getCurProcessName(Context context) {
        String methodProcessName = sCurProcessName;
        if (!TextUtils.isEmpty(methodProcessName)) {
            return methodProcessName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    sCurProcessName = appProcess.processName;
                    return sCurProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sCurProcessName = getCurProcessNameFromProc();
        return sCurProcessName;
    }

    private static String getCurProcessNameFromProc() {
        BufferedReader reader = null;
        String name;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder builder = new StringBuilder();
            // cmdline holds NUL-separated arguments; read() returns 0 at the first NUL and -1 at
            // end of file, so only the process name is kept.
            while ((c = reader.read()) > 0) {
                builder.append((char) c);
            }
            name = builder.toString();
        } catch (Throwable e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            // A failed read yields null, which isMainProcess treats as not main.
            return null;
        }
        try {
            reader.close();
        } catch (Exception ignored) {
        }
        return name;
    }
}
