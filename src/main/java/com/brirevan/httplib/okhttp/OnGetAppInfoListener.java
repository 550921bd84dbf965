/*
 * HttpClient.getAppInfo delegates to this, once it is registered through HttpManager.
 */
package com.brirevan.httplib.okhttp;

import com.brirevan.httplib.bean.AppInfo;

/**
 * Supplies the app's information when the HTTP client needs it.
 */
public interface OnGetAppInfoListener {
    AppInfo getAppInfo();
}
