/*
 * Hosts a web page chosen by an integer request type from the launch intent. A WebManager is
 * attached to the root layout, and a WebClientManager built on it with a database name requests
 * the page for that type. A missing type or a load failure hides the web view and shows the
 * no-internet layout. On destroy the client manager is released, or only the web manager when no
 * client manager was created.
 */
package com.brirevan.business.content.module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.business.content.module.interfaces.IWebView;
import com.brirevan.business.content.module.presenter.WebPresenter;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.content.R;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.client.loading.SmallLoadingView;
import com.brirevan.web.core.WebManager;
import com.brirevan.web.core.XtcWebView;

/**
 * 打开web页面
 */
public class WebActivity extends BaseVLogActivity<IWebView, WebPresenter> implements
    IWebView, WebManager.LoadFailListener, WebManager.LoadSuccessListener {

    private static final String TAG = "WebActivity";

    /**
     * Extra key written by startWebActivity and read by initWebView.
     */
    private static final String REQUEST_WEB_TYPE = "web_type";

    private LinearLayout llNotInternetLayout;

    private WebManager mWebManager;

    private WebClientManager mWebClientManager;

    private RelativeLayout rlRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initWebView();
    }

    @Override
    public void initView() {
        rlRoot = (RelativeLayout)findViewById(R.id.rl_root);
        llNotInternetLayout = (LinearLayout)findViewById(R.id.ll_no_internet);
        // Created in initView because initWebView and showNotNetLayout both use mWebManager.
        mWebManager = WebManager.getInstance(this, rlRoot);
    }

    @Override
    public WebPresenter createPresenter() {
        return new WebPresenter();
    }

    @Override
    public void onLoadFail(String error) {
        LogUtil.w(TAG, "页面加载失败  url:" + error);
        showNotNetLayout();
    }

    @Override
    public void onLoadSuccess(String success) {
        LogUtil.i(TAG, "页面加载完成 url:" + success);
    }

    private void initWebView() {
        int requestType = getIntent().getIntExtra(REQUEST_WEB_TYPE, -1);
        // -1 means the activity started without the extra; the no-internet layout is shown and no
        // client manager is created.
        if (requestType == -1) {
            showNotNetLayout();
            return;
        }
        // Listeners are set before the request, so a failure during the load reaches onLoadFail.
        mWebManager.setLoadFailListener(this);
        mWebManager.setLoadSuccessListener(this);
        mWebManager.setLoadingView(new SmallLoadingView(this));
        String dataBaseName = "vlog.db";
        mWebClientManager = new WebClientManager(mWebManager, getApplicationContext(), dataBaseName);
        mWebClientManager.setPreLoadWebViewKernel(true, new WebManager.PreLoadWebViewKernelListener() {
            @Override
            public void onPreLoadFinish() {
                LogUtil.d(TAG, "onPreLoadFinish: ");
            }

            @Override
            public void onPreLoadFail() {
                LogUtil.d(TAG, "onPreLoadFail: ");

            }
        });
        mWebClientManager.requestFromType(requestType);
    }

    private void showNotNetLayout() {
        XtcWebView xtcWebView = mWebManager.getWebView();
        // The web view may still be null, and it is hidden only while it is visible.
        if (xtcWebView != null && xtcWebView.getVisibility() == View.VISIBLE) {
            xtcWebView.setVisibility(View.GONE);
        }
        if (llNotInternetLayout.getVisibility() == View.GONE) {
            llNotInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void startWebActivity(Context context, int requestType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(REQUEST_WEB_TYPE, requestType);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the early return in initWebView, mWebClientManager is null and the web manager is
        // released directly.
        if (mWebClientManager != null) {
            mWebClientManager.release();
        } else if (mWebManager != null) {
            mWebManager.release();
        }
    }
}
