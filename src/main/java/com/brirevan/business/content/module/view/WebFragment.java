/*
 * Hosts a web page inside a fragment: onCreateView inflates the layout, hands its root container
 * to a WebManager, then starts a WebClientManager request for the page type held in requestType.
 * requestType must be set through setRequestType before the view is created, because initWebView
 * reads it once; the default -1 skips loading and shows the no-network layout. WebManager reports
 * back through onLoadFail, which swaps the web view for the no-network layout, and through
 * onLoadSuccess. onDestroy releases the managers and the loading popup.
 */
package com.brirevan.business.content.module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.business.content.module.interfaces.IWebView;
import com.brirevan.business.content.module.presenter.WebPresenter;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.content.R;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.client.loading.SmallLoadingView;
import com.brirevan.web.core.WebManager;
import com.brirevan.web.core.XtcWebView;

public class WebFragment extends BaseFragment<IWebView, WebPresenter> implements IWebView,
    WebManager.LoadFailListener, WebManager.LoadSuccessListener {

  private static final String TAG = "WebFragment";

  /** 页面类型 */
  private static final String REQUEST_WEB_TYPE = "web_type";
  private WebManager mWebManager;
  private RelativeLayout rlRoot;
  private View inflate;
  private LoadingPupWindowHolder loadingPupWindowHolder;
  private WebClientManager mWebClientManager;
  /**
   * -1 means no page type has been chosen, and initWebView treats it as the signal to show the
   * no-network layout instead of loading.
   */
  private int requestType = -1;
  private LinearLayout llNotInternetLayout;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    inflate = inflater.inflate(R.layout.activity_web, container, false);
    LogUtil.d(TAG, "onCreateView: " + requestType);
    initView();
    // initView must run first, since initWebView uses mWebManager and showNotNetLayout uses
    // llNotInternetLayout, both assigned there.
    initWebView();
    LogUtil.d(TAG, "onCreateView: end " + requestType);
    return inflate;
  }

  @Override public WebPresenter createPresenter() {
    return new WebPresenter();
  }

  public  int getRequestType() {
    return requestType;
  }

  public  void setRequestType(int requestType) {
    this.requestType = requestType;
  }

  @Override public void onLoadFail(String s) {
    LogUtil.w(TAG, "页面加载失败  url:" + s);
    if (loadingPupWindowHolder != null) {
      loadingPupWindowHolder.dismissLoading();
    }
    showNotNetLayout();
  }

  @Override public void onLoadSuccess(String url) {
    LogUtil.i(TAG, "页面加载完成 url:" + url);
    if (loadingPupWindowHolder != null) {
      loadingPupWindowHolder.dismissLoading();
    }
  }

  public void initView() {
    //webView
    rlRoot = (RelativeLayout) inflate.findViewById(R.id.rl_root);
    llNotInternetLayout = (LinearLayout) inflate.findViewById(R.id.ll_no_internet);

    // WebManager is obtained with rlRoot as its container; later code reaches the web view only
    // through mWebManager.getWebView().
    mWebManager = WebManager.getInstance(getActivity(), rlRoot);
  }

  private void initWebView() {

    Intent intent = getActivity().getIntent();
    intent.getIntExtra(REQUEST_WEB_TYPE, -1);
    // The page type comes from the field set by setRequestType, so a fragment created without that
    // call always takes the -1 branch.
    int type = requestType;
    if (type == -1) {
      showNotNetLayout();
      return;
    }
    // Listeners are registered before the request starts, so even an early failure or success
    // reaches this fragment.
    mWebManager.setLoadFailListener(this);
    mWebManager.setLoadSuccessListener(this);
    mWebManager.setLoadingView(new SmallLoadingView(getActivity()));
    // 构建Webclient对象，用于网络请求与回调、相应操作

    mWebClientManager =
        new WebClientManager(mWebManager, getActivity().getApplicationContext(), "vlog.db");
    // 启动加载框
    if (loadingPupWindowHolder != null) {
      loadingPupWindowHolder.starLoading();
    }
    mWebClientManager.requestFromType(type);
  }

  /**
   * 显示无网络界面
   */
  private void showNotNetLayout() {
    // getWebView may return null, so hiding it is guarded; the no-network layout is shown either
    // way.
    XtcWebView webView = mWebManager.getWebView();
    if (webView != null) {
      if (webView.getVisibility() == View.VISIBLE) {
        webView.setVisibility(View.GONE);
      }
    }
    if (llNotInternetLayout.getVisibility() == View.GONE) {
      llNotInternetLayout.setVisibility(View.VISIBLE);
    }
    LogUtil.d(TAG, "showNotNetLayout() called");
  }

  public static void startWebActivity(Context context, int requestType) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra(REQUEST_WEB_TYPE, requestType);
    context.startActivity(intent);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // When a client manager exists, it is released instead of the web manager. The else branch
    // covers the -1 path, where no client manager was created.
    if (mWebClientManager != null) {
      mWebClientManager.release();
    } else {
      if (mWebManager != null) {
        mWebManager.release();
      }
    }
    if (loadingPupWindowHolder != null) {
      loadingPupWindowHolder.dismissLoading();
      loadingPupWindowHolder.destroyAnim();
    }
  }
}
