/*
 * Base for a full-size widget that attaches itself to a parent ViewGroup on show() and detaches
 * itself on hide(). Each constructor inflates the subclass layout straight into this FrameLayout.
 * show() then adds the widget to the given root at MATCH_PARENT size and runs the subclass hooks
 * in the order findView, initData, bindEvent, then onShow and the optional state listener. hide()
 * removes it and calls onHide and the listener, and isShow() checks whether it is currently a
 * child of the stored root.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;

public abstract class BaseNormalWidget extends FrameLayout {
    private static final String TAG = "BaseWidget";
    /**
     * Because inflate is given this widget as the parent and attaches to it, it returns the widget
     * itself, so view is this widget rather than the inflated layout's top view.
     */
    public View           view;
    public    ViewGroup   root;

    /**
     * Called from the constructors here, before any subclass field initializers run, so
     * implementations should only return a layout resource id.
     */
    public abstract int  onCreateView();

    protected abstract void findView();

    protected abstract void initData(Bundle data);

    protected abstract void bindEvent();

    public BaseNormalWidget(@NonNull final Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(onCreateView(), this);
        setClickable(true);
    }

    public BaseNormalWidget(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(onCreateView(), this);
        setClickable(true);
    }

    public BaseNormalWidget(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = LayoutInflater.from(context).inflate(onCreateView(), this);
        setClickable(true);
    }

    public void show(@NonNull final ViewGroup root, @Nullable final Bundle args) {
        // A non-negative index means the widget is already in this root, so a repeated show()
        // reruns no hooks and does not notify the listener.
        int index = root.indexOfChild(view);
        LogUtil.d(TAG, "show: index:" + index);
        if (index >= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(view, lp);
        findView();
        initData(args);
        bindEvent();
        // root is only stored on show; hide() before any show() does nothing.
        this.root = root;
        onShow();
        if (null != onWidgetStateListener) {
            onWidgetStateListener.onShow(view);
        }
    }

    public void onShow() {

    }

    public void hide() {
        int index = null == root ? -1 : root.indexOfChild(view);
        LogUtil.d(TAG, "hide: " + index);
        if (index < 0) {
            return;
        }
        root.removeView(view);
        onHide();
        if (null != onWidgetStateListener) {
            onWidgetStateListener.onHide(view);
        }
    }

    public void onHide() {

    }

    public boolean isShow() {
        if (null == root) {
            return false;
        }
        if (null == view) {
            return false;
        }
        return root.indexOfChild(view) >= 0;
    }

    private OnWidgetStateListener onWidgetStateListener;

    public void setOnWidgetStateListener(final OnWidgetStateListener onWidgetStateListener) {
        this.onWidgetStateListener = onWidgetStateListener;
    }

    public interface OnWidgetStateListener {
        void onShow(View view);

        void onHide(View view);
    }
}
