/*
 * WebView subclass that remembers whether it has been destroyed and, after that, drops loadUrl
 * calls with a warning; no other WebView method is guarded.
 */
package com.brirevan.web.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brirevan.log.LogUtil;

/**
 * The web view of the web pages. {@link WebManager} makes it and sets it up; once
 * {@link #destroy()} has run, loads are ignored instead of failing inside the WebView.
 */
public class XtcWebView extends WebView {

    private static final String TAG = "XtcWebView";

    /**
     * Only ever goes from false to true.
     */
    private boolean destroyed;

    public XtcWebView(Context context) {
        super(context);
    }

    public XtcWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XtcWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            LogUtil.w(TAG, "loadUrl after destroy: " + url);
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void destroy() {
        // Set before the platform teardown, so a loadUrl that arrives during or after it is
        // dropped.
        destroyed = true;
        super.destroy();
    }

    /**
     * Whether {@link #destroy()} has run.
     */
    public boolean isDestroyed() {
        return destroyed;
    }
}
