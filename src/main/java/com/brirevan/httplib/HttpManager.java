/*
 * Lazily created, process-wide holder of the single HttpClient. Request proxies take the client
 * from it, and its setters forward header, monitor and app-info settings to that client.
 */
package com.brirevan.httplib;

import android.content.Context;

import com.brirevan.httplib.okhttp.OnGetAppInfoListener;

import java.util.List;

/**
 * Holds the app's one HTTP client and the settings that every request carries.
 */
public class HttpManager {

    private static volatile HttpManager instance;

    private final HttpClient httpClient = new HttpClient();

    private HttpManager() {
    }

    /**
     * Double-checked locking over the volatile field, so only one instance is ever made. The
     * context argument is never read.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void setAcceptLanguage(String language) {
        httpClient.setAcceptLanguage(language);
    }

    public void setWatchTimeZone(String timeZone) {
        httpClient.setWatchTimeZone(timeZone);
    }

    /**
     * Paths whose requests are not logged by the monitor.
     */
    public void setNoNeedMonitor(List<String> paths) {
        // The client keeps a copy, so changing paths afterwards needs another call.
        httpClient.setNoNeedMonitor(paths);
    }

    public void setOnGetAppInfoListener(OnGetAppInfoListener listener) {
        httpClient.setOnGetAppInfoListener(listener);
    }
}
