/*
 * Process-wide singleton holding the application context, the download record store built from
 * that context and the default timeouts. init fixes the context once, and getDbHelper lazily
 * builds a store from whatever context is held at that moment.
 */
package com.brirevan.downloadlib.internal;

import android.content.Context;

import com.brirevan.downloadlib.data.DbHelper;

/**
 * Process-wide parts shared by the library: the application context, the record store and the
 * default timeouts used when a request sets none.
 */
public final class ComponentHolder {

    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 20_000;
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 20_000;

    private static final ComponentHolder INSTANCE = new ComponentHolder();

    private volatile Context downloadContext;
    private volatile DbHelper dbHelper;

    private ComponentHolder() {
    }

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and opens the record store; later calls change nothing.
     */
    public synchronized void init(Context context) {
        if (downloadContext != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        downloadContext = appContext != null ? appContext : context;
        // Replaces any store that getDbHelper built earlier from a null context, which stored
        // nothing.
        dbHelper = new DbHelper(downloadContext);
    }

    /**
     * @return the application context, or null before {@link #init(Context)}
     */
    public Context getDownloadContext() {
        return downloadContext;
    }

    /**
     * @return the record store; before {@link #init(Context)} one that stores nothing
     */
    public DbHelper getDbHelper() {
        // Double-checked read of the volatile field, so the lock is taken only while no store
        // exists yet.
        DbHelper helper = dbHelper;
        if (helper == null) {
            synchronized (this) {
                if (dbHelper == null) {
                    dbHelper = new DbHelper(downloadContext);
                }
                helper = dbHelper;
            }
        }
        return helper;
    }

    public int getReadTimeout() {
        // 20 seconds; DownloadRunnable uses it when the request's own timeout is 0 or less.
        return DEFAULT_READ_TIMEOUT_MILLIS;
    }

    public int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT_MILLIS;
    }
}
