package com.brirevan.architecture.mvp;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Base of the app's fragments: a mosby MVP fragment. Subclasses make their presenter in
 * createPresenter; mosby attaches it to the view in onViewCreated and detaches it in
 * onDestroyView.
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {
}
