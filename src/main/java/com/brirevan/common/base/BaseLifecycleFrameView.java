/*
 * Links a custom view to two things it does not own: its host's Lifecycle, which it registers on
 * and later removes itself from, and a presenter built by the subclass. The mHostLifecycle field
 * records that one registration, so binding again moves it and destroy undoes it. On destroy the
 * presenter lets the view go, but the presenter field is not cleared.
 */
package com.brirevan.common.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * FrameLayout with an MVP presenter that follows the lifecycle of the screen it is shown in.
 * <p>
 * A subclass creates its {@link #presenter} while it builds itself. The screen (or the adapter
 * that creates the view) then calls {@link #addLifecycleObserver(LifecycleOwner, MvpView)}: the
 * view is attached to the presenter and {@link #onResume()}, {@link #onPause()} and
 * {@link #onDestroy()} are called as the screen resumes, pauses and is destroyed. On destroy the
 * view stops observing the screen and the presenter lets the view go.
 *
 * @param <V> the view interface the presenter talks to
 * @param <P> the presenter; its own view type is not checked against V
 */
public abstract class BaseLifecycleFrameView<V extends MvpView, P extends BaseLifecyclePresenter>
        extends FrameLayout implements LifecycleObserver {

    private static final String TAG = "BaseLifecycleFrameView";

    /**
     * Set by the subclass while it builds itself; may still be null while the super constructors
     * run.
     */
    protected P presenter;

    /**
     * The lifecycle this view observes, null while unbound.
     */
    private Lifecycle mHostLifecycle;

    public BaseLifecycleFrameView(Context context) {
        super(context);
    }

    public BaseLifecycleFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLifecycleFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds this view to the owner's lifecycle and attaches {@code view} to the presenter. A view
     * bound to another owner before is moved to this one; binding twice to the same owner has no
     * further effect. Binding to an owner that is already resumed calls {@link #onResume()} at
     * once.
     *
     * @param owner the screen whose lifecycle drives this view
     * @param view  the view the presenter reports to, normally this view itself
     */
    @SuppressWarnings("unchecked")
    public void addLifecycleObserver(LifecycleOwner owner, V view) {
        // The view is attached only when it differs from the one the presenter already holds, so
        // binding twice does not attach it again. The attach also happens when no owner can be
        // bound below.
        if (presenter != null && view != null && presenter.getView() != view) {
            presenter.attachView(view);
        }
        if (owner == null) {
            LogUtil.w(TAG, "addLifecycleObserver: owner is null, view attached without a lifecycle");
            return;
        }
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle == null) {
            LogUtil.w(TAG, "addLifecycleObserver: owner has no lifecycle");
            return;
        }
        // Moving to a new owner first stops observing the old one, so only one lifecycle drives
        // this view at a time.
        if (mHostLifecycle != null && mHostLifecycle != lifecycle) {
            mHostLifecycle.removeObserver(this);
        }
        mHostLifecycle = lifecycle;
        // Adding to the same lifecycle again is harmless, because Lifecycle ignores an observer it
        // already holds. A newly added observer is brought up to the owner's current state, which
        // is how an owner that is already resumed triggers onResume at once.
        lifecycle.addObserver(this);
    }

    /**
     * The screen is resumed. Subclasses call super.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Only logs here. Subclasses add their own work.
        LogUtil.d(TAG, "onResume: " + getClass().getSimpleName());
    }

    /**
     * The screen is paused. Subclasses call super.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogUtil.d(TAG, "onPause: " + getClass().getSimpleName());
    }

    /**
     * The screen is destroyed: this view stops observing it and the presenter lets the view go.
     * Subclasses call super, then release their own resources.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy: " + getClass().getSimpleName());
        // Clearing the field after removing the observer means a later addLifecycleObserver binds
        // afresh, instead of removing this view from a lifecycle it has already left.
        if (mHostLifecycle != null) {
            mHostLifecycle.removeObserver(this);
            mHostLifecycle = null;
        }
        // The presenter field stays set. getView then returns null, so a view bound again after
        // destroy is attached to the same presenter once more.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
