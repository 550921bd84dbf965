/*
 * Network service base that wraps the parent's HttpClient in an HttpClientProxy, so subclasses
 * send requests through it and the network is configured on first use.
 */
package com.brirevan.common.base;

import android.content.Context;

import com.brirevan.httplib.HttpClient;
import com.brirevan.httplib.net.HttpServiceProxy;

public class BaseHttpServiceProxy extends HttpServiceProxy {
    private HttpClient httpClient;
    private Context mContext;
    protected HttpClientProxy httpClientProxy;

    public BaseHttpServiceProxy(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        httpClientProxy = new HttpClientProxy(super.httpClient, context);
    }
}
