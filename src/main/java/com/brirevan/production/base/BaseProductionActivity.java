package com.brirevan.production.base;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;

/**
 * 类摘要：视频制作页面基类
 */
public abstract class BaseProductionActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseVLogActivity<V, P> {

    /**
     * Subclasses that return true from needUseProductionSdk are counted as users of the shared
     * VeltatixSDK for as long as the activity lives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needUseProductionSdk()) {
            VeltatixSDK.getInstance(getApplicationContext()).linkPageUseSdkCount(getClass().getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the link in onCreate, keyed by the same simple class name, or the SDK use
        // count never drops back.
        if (needUseProductionSdk()) {
            VeltatixSDK.getInstance(getApplicationContext()).unLinkPageUseSdkCount(getClass().getSimpleName());
        }
    }

    /**
     * Defaults to false so pages that do not edit video never touch the SDK count. Override to opt
     * in.
     */
    public boolean needUseProductionSdk() {
        return false;
    }
}
