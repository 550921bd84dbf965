/*
 * Gives every screen two empty hooks on top of mosby's MvpActivity, so a subclass overrides only
 * the hooks it needs.
 */
package com.brirevan.common.base;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Base of the app's screens: a mosby MVP activity whose subclasses find their views in initView
 * and fill them in initData, calling both themselves once the content is set.
 */
public abstract class BaseVLogActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    /**
     * Empty by default. This class never calls either hook itself.
     */
    public void initView() {
    }

    public void initData() {
    }
}
