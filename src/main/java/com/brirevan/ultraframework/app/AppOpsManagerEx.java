/*
 * Sets and queries app-op modes for a given uid and package through a lazily created AppOpsManager
 * singleton, and lists packages holding given permissions straight from the package manager. The
 * setters write a numeric op code with an allowed or errored mode, while canWriteSettings checks
 * the write-settings op by its string name.
 */
package com.brirevan.ultraframework.app;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class AppOpsManagerEx {

    private Context mContext;
    private final AppOpsManager appOpsManager;
    private static AppOpsManagerEx sInstance;

    public AppOpsManagerEx(Context context, AppOpsManager appOpsManager) {
        mContext = context;
        this.appOpsManager = appOpsManager;
    }

    public static AppOpsManagerEx getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppOpsManagerEx.class) {
                if (sInstance == null) {
                    AppOpsManager appOpsManager = (AppOpsManager)
                            context.getSystemService(Context.APP_OPS_SERVICE);
                    // Only the application context is stored, so an Activity passed in is not
                    // retained by the singleton; the first caller's context decides which manager
                    // is used.
                    sInstance = new AppOpsManagerEx(context.getApplicationContext(), appOpsManager);
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置允许或禁止修改系统设置
     *
     * @param value
     * @param uid
     * @param packageName
     */
    public void setCanWriteSettings(boolean value, int uid, String packageName) {
        // false maps to MODE_ERRORED, an explicit denial, not to MODE_DEFAULT, so turning access
        // off overrides the default policy.
        appOpsManager.setMode(
                23,
                uid,
                packageName,
                value ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * 设置允许或禁止安装外部应用的权限
     *
     * @param uid
     * @param packageName
     * @param isAllow
     */
    public void setInstallPackageSettings(int uid, String packageName, boolean isAllow) {
        appOpsManager.setMode(
                66,
                uid,
                packageName,
                isAllow ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * 是否允许修改系统设置
     *
     * @param uid
     * @param packageName
     * @return
     */
    public boolean canWriteSettings(int uid, String packageName) {
        try {
            // noteOpNoThrow returns the mode instead of throwing on denial and also records the
            // access; any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as not
            // allowed.
            int mode = appOpsManager.noteOpNoThrow(
                    "android:write_settings",
                    uid,
                    packageName);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取对应权限的包
     *
     * @param permissions
     * @return
     */
    public static List<PackageInfo> getPackagesByPermissions(String... permissions) {
        List<PackageInfo> packageInfos = new ArrayList<>();
        try {
            // Queries for the current foreground user with no extra flags; on RemoteException the
            // empty list created above is returned, so a failed call yields an empty list rather
            // than null.
            packageInfos = AppGlobals
                    .getPackageManager()
                    .getPackagesHoldingPermissions(
                            permissions,
                            0,
                            ActivityManager.getCurrentUser())
                    .getList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return packageInfos;
    }

}
