/*
 * Callbacks HomePresenter uses to show the home fragment or a publish-failure toast.
 */
package com.brirevan.vlog.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IHomeView extends MvpView {
    void showVLogHomeFragment();

    void showToastPublishFail();
}
