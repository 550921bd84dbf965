/*
 * Turns a web type into a gateway address, records the address on a background thread and hands it
 * to the wrapped WebManager, whose lifetime it owns through release. Its only state is the
 * mReleased flag, which every public method checks first, so calls after release are logged or
 * ignored and never reach a destroyed manager. All instances share one thread for the database
 * work.
 */
package com.brirevan.web.client;

import android.content.Context;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.log.LogUtil;
import com.brirevan.web.client.db.DbWebUrl;
import com.brirevan.web.core.WebManager;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Opens the app's own web pages (agreement, rules...) by their web type in a {@link WebManager},
 * and keeps the addresses it opened in the table {@link DbWebUrl} of the given database.
 * <p>
 * The pages are served by the app's gateway host, at {@link #WEB_PAGE_PATH} with the web type as
 * query, e.g. {@code <gateway>/vlog-service/web/page?webType=162}.
 */
public class WebClientManager {

    private static final String TAG = "WebClientManager";

    /**
     * Path of the web pages on the gateway host (whose address ends with a slash); the web type is
     * appended.
     */
    private static final String WEB_PAGE_PATH = "vlog-service/web/page?webType=";

    /**
     * Writes the opened addresses, one at a time, off the main thread.
     */
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "web-url-db");
            // A daemon thread, so a pending write never keeps the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private final WebManager mWebManager;

    private final Context mContext;

    private final String mDataBaseName;

    /**
     * Not synchronised; the shown code reads and writes it only from the public methods, never
     * from the database thread.
     */
    private boolean mReleased;

    /**
     * @param webManager   the manager the pages are shown with; released with this one
     * @param context      any context; its application context is kept
     * @param dataBaseName the database file the opened addresses are kept in, e.g. "vlog.db"
     */
    public WebClientManager(WebManager webManager, Context context, String dataBaseName) {
        mWebManager = webManager;
        Context appContext = context.getApplicationContext();
        // When getApplicationContext returns null the given context is kept instead, so mContext
        // is never null for a non-null argument.
        mContext = appContext != null ? appContext : context;
        mDataBaseName = dataBaseName;
    }

    /**
     * With preLoad true, loads the web view kernel now, ahead of the first page, and tells the
     * listener whether it could; with false the kernel is loaded with the first page.
     */
    public void setPreLoadWebViewKernel(boolean preLoad, WebManager.PreLoadWebViewKernelListener listener) {
        // With preLoad false nothing is called, so the listener is not told anything either.
        if (!preLoad || mReleased) {
            return;
        }
        mWebManager.preLoadWebViewKernel(listener);
    }

    /**
     * Opens the page of the web type (e.g. 162, the agreement shown from the account screen). The
     * result comes to the web manager's load listeners.
     */
    public void requestFromType(int webType) {
        if (mReleased) {
            LogUtil.w(TAG, "requestFromType after release: " + webType);
            return;
        }
        String url = getUrlOfType(webType);
        LogUtil.i(TAG, "requestFromType " + webType + ": " + url);
        // Saved before loading; the write is only queued, so loadUrl is not delayed, and a failed
        // save never stops the page.
        saveUrl(url);
        mWebManager.loadUrl(url);
    }

    /**
     * Releases the web manager; later requests do nothing.
     */
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        mWebManager.release();
    }

    private String getUrlOfType(int webType) {
        // No separator is added here, so the gateway address must end with a slash, e.g. one
        // ending in /api/ gives /api/vlog-service/web/page?webType=162.
        return BaseUrlManager.getGatewayUrl(mContext) + WEB_PAGE_PATH + webType;
    }

    /**
     * Adds the address to the table unless it is there already.
     */
    private void saveUrl(final String url) {
        // Without a database name nothing is recorded, but the page still loads.
        if (mDataBaseName == null || mDataBaseName.isEmpty()) {
            return;
        }
        DB_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseHelper helper = DatabaseHelper.getInstance(mContext, mDataBaseName);
                    // Run on every save so the table exists before the first query. This executor
                    // runs saves one at a time, so the check below and the create never interleave
                    // with another save from this process.
                    helper.addTable(DbWebUrl.class);
                    Dao<DbWebUrl, Integer> dao = helper.getDao(DbWebUrl.class);
                    if (dao.queryForEq("url", url).isEmpty()) {
                        DbWebUrl dbWebUrl = new DbWebUrl();
                        dbWebUrl.setUrl(url);
                        dao.create(dbWebUrl);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "saveUrl failed: " + url, e);
                }
            }
        });
    }
}
