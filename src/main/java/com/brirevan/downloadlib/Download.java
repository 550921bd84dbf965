/*
 * Static front of the download library. The first download call with a non-null context stores the
 * application context, starts the request queue and tries to start the network monitor, then
 * returns a request builder. cancel goes straight to the queue. shutDown stops the monitor and the
 * executors and clears the initialized flag, so the next download sets everything up again.
 */
package com.brirevan.downloadlib;

import android.content.Context;

import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.request.DownloadRequestBuilder;
import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.downloadlib.service.NetworkServiceManager;
import com.brirevan.log.LogUtil;

/**
 * Entry point of the download library.
 *
 * <pre>
 * int id = Download.download(context, url, dirPath, fileName)
 *         .setNetWorkType(1)
 *         .build()
 *         .setOnProgressListener(...)
 *         .start(onDownloadListener);
 * Download.cancel(id);
 * </pre>
 *
 * The first download sets the library up (context, record store, request queue, network
 * monitor); {@link #shutDown()} undoes that when the queue becomes empty after a cancel.
 */
public final class Download {

    private static final String TAG = "downloadlib_Download";

    /**
     * Both flags are read and written only inside the synchronized init and shutDown, so they need
     * no volatile.
     */
    private static boolean initialized;
    /**
     * Kept apart from initialized because the monitor may fail to start while the rest works;
     * shutDown stops it only when it did start.
     */
    private static boolean networkMonitorStarted;

    private Download() {
    }

    /**
     * Starts a request that downloads url to dirPath/fileName. The expected size is not known
     * here, so the queue's free-space check counts 5 MB unless the builder's setFileSize is used.
     */
    public static DownloadRequestBuilder download(Context context, String url, String dirPath,
                                                  String fileName) {
        // A null context skips set-up entirely, so nothing is initialised until some call passes a
        // context.
        init(context);
        return new DownloadRequestBuilder(url, dirPath, fileName, 0);
    }

    /**
     * Cancels the download and discards its partial file; unknown ids are ignored.
     */
    public static void cancel(int downloadId) {
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }

    /**
     * Stops the network monitor and lets the executors end. Called by the queue when it is empty
     * after a cancel; the next download sets everything up again.
     */
    public static synchronized void shutDown() {
        if (networkMonitorStarted) {
            networkMonitorStarted = false;
            try {
                NetworkServiceManager.stopNetworkTypeMonitor();
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "stop network monitor fail", e);
            }
        }
        // The executors are dropped after the monitor stops; the next Core.getInstance builds
        // fresh ones.
        Core.shutDown();
        initialized = false;
        LogUtil.d(TAG, "download lib shut down");
    }

    private static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        // After a shutDown this changes nothing, since ComponentHolder keeps the first context it
        // was given.
        ComponentHolder.getInstance().init(context);
        DownloadRequestQueue.initialize();
        try {
            NetworkServiceManager.beginNetworkTypeMonitor(
                    ComponentHolder.getInstance().getDownloadContext());
            networkMonitorStarted = true;
        } catch (RuntimeException e) {
            // Starting a service from the background is refused on newer systems; downloads still
            // work, only the switch to mobile data no longer pauses Wi-Fi-only tasks.
            LogUtil.w(TAG, "start network monitor fail", e);
        }
        initialized = true;
        LogUtil.d(TAG, "download lib init");
    }
}
