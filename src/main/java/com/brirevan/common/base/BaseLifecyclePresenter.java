/*
 * Extends mosby's base presenter with one lifecycle hook, which the owning view calls when its
 * host is destroyed.
 */
package com.brirevan.common.base;

import com.brirevan.log.LogUtil;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Presenter of a BaseLifecycleFrameView. The view attaches itself when it is bound to its host's
 * lifecycle and calls {@link #onDestroy()} when the host is destroyed, after which
 * {@link #getView()} returns null, so results that arrive late are dropped.
 */
public class BaseLifecyclePresenter<V extends MvpView> extends MvpBasePresenter<V> {

    private static final String TAG = "BaseLifecyclePresenter";

    /**
     * Called when the view's host is destroyed: lets the view go. Subclasses that override it
     * release their own resources and call super. Calling it twice does no harm.
     */
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy: " + getClass().getSimpleName());
        // false tells mosby that the presenter instance is not being retained. The view reference
        // is cleared, and that is what makes getView return null from then on.
        detachView(false);
    }
}
