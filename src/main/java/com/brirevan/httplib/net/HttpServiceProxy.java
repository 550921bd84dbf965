/*
 * Subclasses reach the shared client through the protected fields set once here.
 */
package com.brirevan.httplib.net;

import android.content.Context;

import com.brirevan.httplib.HttpClient;
import com.brirevan.httplib.HttpManager;

/**
 * Base of the request proxies: holds the application context and the shared HTTP client.
 */
public class HttpServiceProxy {
    protected Context context;
    protected HttpClient httpClient;

    public HttpServiceProxy(Context context) {
        // Only the application context is kept, so a proxy does not hold on to an Activity.
        // context must not be null.
        this.context = context.getApplicationContext();
        this.httpClient = HttpManager.getInstance(context).getHttpClient();
    }
}
