/*
 * Forwards package control calls to the system ActivityManager held by a lazily created singleton,
 * and installs activity controllers through ActivityManagerNative. Callbacks use small abstract
 * classes whose hidden binder stubs forward to subclass methods.
 */
package com.brirevan.ultraframework.app;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

public class ActivityManagerEx {

    private static ActivityManagerEx instance;
    private final ActivityManager activityManager;

    public static synchronized ActivityManagerEx getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // When the service is unavailable nothing is cached and null is returned, so a later
            // call retries the lookup.
            if (activityManager != null) {
                instance = new ActivityManagerEx(activityManager);
            }
        }
        return instance;
    }

    public ActivityManagerEx(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public void forceStopPackage(String packageName) {
        activityManager.forceStopPackage(packageName);
    }

    public void clearApplicationUserData(String packageName, PackageDataObserver observer) {
        // Completion arrives asynchronously through the observer's onRemoveCompleted; the observer
        // must be non-null because its binder is read here.
        activityManager.clearApplicationUserData(packageName, observer.binder);
    }

    /**
     * 设置app交互的控制器
     *
     * @param wrapper
     */
    public void setActivityController(ActivityControllerWrapper wrapper) throws RemoteException {
        // Uses the default activity manager binder, so this does not depend on the cached
        // ActivityManager.
        ActivityManagerNative.getDefault().setActivityController(wrapper.binder);
    }

    public static abstract class PackageDataObserver {
        private final IPackageDataObserver binder = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                PackageDataObserver.this.onRemoveCompleted(packageName, succeeded);
            }
        };

        abstract public void onRemoveCompleted(String packageName, boolean succeeded);

    }
}
