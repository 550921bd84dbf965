/*
 * Creates the web view lazily on the first load or preload and adds it at index 0 of the
 * container, so any loading view sits on top; PageClient reports each page. Page state is two
 * fields, mPageFailed and mPageUrl, reset whenever a load or an http(s) navigation begins. The
 * client sets the flag on the first main-frame error, which reports failure once and suppresses
 * success for that page. release tears down in a fixed order and sets mReleased, which every entry
 * point and callback checks.
 */
package com.brirevan.web.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirevan.log.LogUtil;

/**
 * Shows web pages in an {@link XtcWebView} it makes, sets up and puts in a container view, with
 * an optional loading view over it while a page loads, and tells whether the page loaded.
 * <p>
 * One manager serves one page screen; call it on the main thread and {@link #release()} it when
 * the screen goes.
 */
public class WebManager {

    private static final String TAG = "WebManager";

    /**
     * Told when the page could not be loaded: a network error, an HTTP error status, an SSL error
     * or no web view kernel on the device.
     */
    public interface LoadFailListener {

        /**
         * @param url the address that failed
         */
        void onLoadFail(String url);
    }

    /**
     * Told when a page has loaded without error.
     */
    public interface LoadSuccessListener {

        /**
         * @param url the address of the page
         */
        void onLoadSuccess(String url);
    }

    /**
     * Told whether the web view kernel could be loaded ahead of the first page.
     */
    public interface PreLoadWebViewKernelListener {

        void onPreLoadFinish();

        void onPreLoadFail();
    }

    private final Context mContext;

    /**
     * Not final because release sets it to null; after that no view is added.
     */
    private ViewGroup mContainer;

    private XtcWebView mWebView;

    private View mLoadingView;

    private LoadFailListener mLoadFailListener;

    private LoadSuccessListener mLoadSuccessListener;

    /** Whether the page now loading has failed; success is then not reported for it. */
    private boolean mPageFailed;

    /** Address of the page now loading, as asked for. */
    private String mPageUrl;

    private boolean mReleased;

    /**
     * Only getInstance builds managers, and it always makes a new one: there is no shared
     * instance.
     */
    private WebManager(Context context, ViewGroup container) {
        mContext = context;
        mContainer = container;
    }

    /**
     * Makes a manager that shows its pages in the container; each call makes a new one.
     *
     * @param context   the screen's context, which the web view is made with
     * @param container the view the web view and the loading view are added to
     */
    public static WebManager getInstance(Context context, ViewGroup container) {
        return new WebManager(context, container);
    }

    public void setLoadFailListener(LoadFailListener loadFailListener) {
        mLoadFailListener = loadFailListener;
    }

    public void setLoadSuccessListener(LoadSuccessListener loadSuccessListener) {
        mLoadSuccessListener = loadSuccessListener;
    }

    /**
     * Sets the view shown centred over the web view while a page loads; it replaces the one set
     * before, and null shows none.
     */
    public void setLoadingView(View loadingView) {
        // The old loading view is taken out of the container even when the new one is null or the
        // manager is released.
        if (mLoadingView != null) {
            removeFromParent(mLoadingView);
        }
        mLoadingView = loadingView;
        // With no container, or after release, the view is still remembered but never added.
        if (loadingView == null || mContainer == null || mReleased) {
            return;
        }
        // Detached from any earlier parent first, because addView throws IllegalStateException for
        // a view that already has a parent.
        removeFromParent(loadingView);
        // Stays hidden until loadUrl shows it.
        loadingView.setVisibility(View.GONE);
        // Appended after the web view, which ensureWebView puts at index 0, so it is drawn on top.
        mContainer.addView(loadingView, centredLayoutParams());
    }

    /**
     * The web view, or null before the first page or kernel preload, when the kernel can't be
     * loaded, and after release.
     */
    public XtcWebView getWebView() {
        return mWebView;
    }

    /**
     * Makes the web view now, which loads the web view kernel, and tells the listener whether it
     * could.
     */
    public void preLoadWebViewKernel(PreLoadWebViewKernelListener listener) {
        // Short-circuits: after release no web view is made and the listener hears onPreLoadFail.
        boolean loaded = !mReleased && ensureWebView();
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onPreLoadFinish();
        } else {
            listener.onPreLoadFail();
        }
    }

    /**
     * Loads the page, showing the loading view until it has loaded or failed.
     */
    public void loadUrl(String url) {
        if (mReleased) {
            LogUtil.w(TAG, "loadUrl after release: " + url);
            return;
        }
        LogUtil.i(TAG, "loadUrl: " + url);
        // Without a web view the failure is reported at once, inside loadUrl and before any page
        // state changes.
        if (!ensureWebView()) {
            notifyFail(url);
            return;
        }
        // Sets up page state for the new address. It clears a failure left from the previous page
        // so this one can report success, and records the address the SSL check compares against.
        mPageFailed = false;
        mPageUrl = url;
        mWebView.setVisibility(View.VISIBLE);
        // The spinner shows at once, before onPageStarted; onPageFinished or a failure hides it.
        showLoading(true);
        mWebView.loadUrl(url);
    }

    /**
     * Stops loading, takes the views out of the container and destroys the web view; later calls
     * do nothing.
     */
    public void release() {
        if (mReleased) {
            return;
        }
        LogUtil.d(TAG, "release");
        // Set first, so callbacks that arrive during teardown, such as a finish after stopLoading,
        // find the manager released and report nothing.
        mReleased = true;
        mLoadFailListener = null;
        mLoadSuccessListener = null;
        if (mLoadingView != null) {
            removeFromParent(mLoadingView);
            mLoadingView = null;
        }
        if (mWebView != null) {
            XtcWebView webView = mWebView;
            // Cleared before teardown so getWebView returns null from here on; the local reference
            // finishes the work.
            mWebView = null;
            // Detached from the container before it is destroyed.
            removeFromParent(webView);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
        mContainer = null;
    }

    /**
     * Makes and sets up the web view once, at the bottom of the container.
     *
     * @return false when the web view can't be made, as when the device has no web view kernel
     */
    private boolean ensureWebView() {
        // Made only once; later calls reuse it.
        if (mWebView != null) {
            return true;
        }
        try {
            mWebView = new XtcWebView(mContext);
        } catch (RuntimeException e) {
            // No or broken WebView package: the constructor throws.
            LogUtil.e(TAG, "can't make the web view", e);
            return false;
        }
        initSettings(mWebView.getSettings());
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Index 0 puts it under a loading view that was added earlier.
        if (mContainer != null) {
            mContainer.addView(mWebView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return true;
    }

    private void initSettings(WebSettings settings) {
        // JavaScript and DOM storage are on; a wide viewport with overview mode fits the page's
        // declared width to the screen; zoom is off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Fixed at 100 percent, so the system font-size setting doesn't scale the page text.
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Only the app's own pages on the network are shown: no local files.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content uses the compatibility mode, so the WebView may load
            // some insecure content into a secure page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private ViewGroup.LayoutParams centredLayoutParams() {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Centring needs the container's own layout params type. Any other ViewGroup gets plain
        // wrap-content params, and the view sits wherever that container puts it.
        if (mContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrap, wrap);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            return params;
        }
        if (mContainer instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER);
        }
        return new ViewGroup.LayoutParams(wrap, wrap);
    }

    private void showLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void notifyFail(String url) {
        // Hides the spinner even when no listener is set.
        showLoading(false);
        LogUtil.w(TAG, "load fail: " + url);
        if (mLoadFailListener != null) {
            mLoadFailListener.onLoadFail(url);
        }
    }

    private static void removeFromParent(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left as it is.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Keeps http and https links in the web view and reports each page's result once.
     */
    private class PageClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load http and https links itself; any other
            // scheme, e.g. tel:, is blocked by returning true and only logged.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                // A new page: its own result is reported.
                mPageFailed = false;
                mPageUrl = url;
                return false;
            }
            LogUtil.w(TAG, "ignored link: " + url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The failure flag is reset where a load begins, not here: an HTTP error can come
            // before the page starts.
            showLoading(!mPageFailed);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is hidden on every finish, whether the page failed or not.
            showLoading(false);
            // Success is reported only for a page that had no main-frame error.
            if (!mPageFailed && !mReleased) {
                LogUtil.d(TAG, "load success: " + url);
                if (mLoadSuccessListener != null) {
                    mLoadSuccessListener.onLoadSuccess(url);
                }
            }
        }

        /**
         * Main-frame errors only: on API 23 and later the default of the newer overload calls this
         * one for the main frame.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.w(TAG, "onReceivedError " + errorCode + " " + description);
            onPageFail(failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            // Subresource errors and statuses below 400 are ignored, e.g. a 404 for the page fails
            // it but a 404 for an image does not.
            if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
                LogUtil.w(TAG, "onReceivedHttpError " + errorResponse.getStatusCode());
                onPageFail(request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.w(TAG, "onReceivedSslError " + error);
            // cancel refuses the connection, so the page is not loaded past the certificate error.
            handler.cancel();
            // Only the page's own address fails the page; a refused part of it does not.
            String url = error.getUrl();
            // Comparing with view.getUrl also covers a web view whose current address differs from
            // the one asked for, e.g. after a redirect.
            if (url != null && (url.equals(mPageUrl) || url.equals(view.getUrl()))) {
                onPageFail(url);
            }
        }

        private void onPageFail(String url) {
            // Reports once per page: after the first failure, later errors for the page are
            // ignored until a new load resets the flag.
            if (mPageFailed || mReleased) {
                return;
            }
            mPageFailed = true;
            notifyFail(url);
        }
    }
}
