/*
 * Keeps one shared wrapper around the PackageManager of the first context that yields one, and
 * forwards uninstall, install, size query, cache deletion and user-data clearing to it. Each
 * operation takes one of the nested abstract observer classes instead of a binder interface. Each
 * observer builds its own binder stub when it is created, and that stub's callback calls the
 * observer's abstract method. Callers subclass an observer, pass it in, and get their results
 * through that method rather than as a return value.
 */
package com.brirevan.ultraframework.content;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;

/**
 * Wrapper around {@link PackageManager} exposing hidden package operations with plain observer
 * classes.
 */
public class PackageManagerEx {

    /**
     * Set on the first getInstance call that finds a PackageManager and never replaced, so
     * contexts passed to later calls are ignored.
     */
    private static PackageManagerEx instance;

    private final PackageManager packageManager;

    /**
     * Returns the shared instance, or null if the context has no PackageManager.
     *
     * @param context context
     * @return PackageManagerEx
     */
    public static synchronized PackageManagerEx getInstance(Context context) {
        // The method is synchronized, so only one thread can create the instance; if the context
        // gives no PackageManager, instance stays null and the next call tries again.
        if (null == instance) {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                instance = new PackageManagerEx(packageManager);
            }
        }
        return instance;
    }

    private PackageManagerEx(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void uninstall(String packageName, PackageDeleteObserver observer, int flags) {
        // The observer's binder field is read directly, so a null observer throws
        // NullPointerException here instead of reaching the PackageManager.
        packageManager.deletePackage(packageName, observer.binder, flags);
    }

    public void install(Uri packageURI, PackageInstallObserver observer, int flags,
                        String installerPackageName) {
        // The flags and installer package name are passed through unchanged.
        packageManager.installPackage(packageURI, observer.binder, flags, installerPackageName);
    }

    public void getPackageSizeInfo(String packageName, PackageStatsObserver observer) {
        packageManager.getPackageSizeInfo(packageName, observer.binder);
    }

    public void deleteApplicationCacheFiles(String packageName, PackageDataObserver observer) {
        packageManager.deleteApplicationCacheFiles(packageName, observer.binder);
    }

    public void clearApplicationUserData(String packageName, PackageDataObserver observer) {
        packageManager.clearApplicationUserData(packageName, observer.binder);
    }


    /**
     * Shared by deleteApplicationCacheFiles and clearApplicationUserData, which both report
     * through onRemoveCompleted with the package name and a success flag.
     */
    public abstract static class PackageDataObserver {

        /**
         * One stub is created per observer object, so reusing an observer for several requests
         * reuses the same binder.
         */
        private final IPackageDataObserver binder = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                PackageDataObserver.this.onRemoveCompleted(packageName, succeeded);
            }
        };

        public abstract void onRemoveCompleted(String packageName, boolean succeeded);
    }

    public abstract static class PackageStatsObserver {

        /**
         * Forwards the size result, and whether the query succeeded, to the observer's abstract
         * method.
         */
        private final IPackageStatsObserver binder = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                PackageStatsObserver.this.onGetStatsCompleted(pStats, succeeded);
            }
        };

        public abstract void onGetStatsCompleted(PackageStats pStats, boolean succeeded);
    }

    /**
     * See {@link PackageManager#deletePackage
     * PackageManager.deletePackage(String, IPackageDeleteObserver, int)}.
     */
    public abstract static class PackageDeleteObserver {

        private final IPackageDeleteObserver binder = new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                PackageDeleteObserver.this.packageDeleted(packageName, returnCode);
            }
        };

        public abstract void packageDeleted(String packageName, int returnCode);
    }

    /**
     * See {@link PackageManager#installPackage PackageManager.installPackage(Uri packageURI,
     * IPackageInstallObserver observer, int flags, String installerPackageName)}
     */
    public abstract static class PackageInstallObserver {

        /**
         * Forwards the installed package name and the install return code to packageInstalled
         * unchanged.
         */
        private final IPackageInstallObserver binder = new IPackageInstallObserver.Stub() {
            public void packageInstalled(String packageName, int returnCode) {
                PackageInstallObserver.this.packageInstalled(packageName, returnCode);
            }
        };

        public abstract void packageInstalled(String packageName, int returnCode);
    }
}
