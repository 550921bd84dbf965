/*
 * Root container for a floating view that tells a listener when its first layout pass is done,
 * passes touch events on to a second listener, and calls the config's dismiss callback when it
 * leaves the window. Both listeners are set after construction, and the config is fixed by the
 * constructor.
 */
package com.brirevan.common.weiget.floatview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirevan.common.weiget.floatview.data.FloatConfig;
import com.brirevan.common.weiget.floatview.interfaces.OnFloatCallbacks;
import com.brirevan.common.weiget.floatview.interfaces.OnFloatTouchListener;

/**
 * @description 代理根布局
 */
public class ParentFrameLayout extends FrameLayout {

    private OnLayoutListener layoutListener;
    private OnFloatTouchListener touchListener;
    /**
     * 悬浮球创建完成标记
     */
    private boolean isCreated;

    private final FloatConfig config;

    public OnFloatTouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(OnFloatTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public OnLayoutListener getLayoutListener() {
        return layoutListener;
    }

    public void setLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // isCreated makes the layout listener fire only on the first layout pass. Later relayouts
        // are ignored, even if the bounds change, and a listener set after that first pass is
        // never called.
        if (!isCreated) {
            isCreated = true;
            if (null != layoutListener) {
                layoutListener.onLayout();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (null != event) {
            if (null != touchListener) {
                // The listener only observes the event, and the return value still comes from
                // FrameLayout, so children keep receiving touches.
                touchListener.onTouch(event);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // config is dereferenced without a check, so the constructor must be given a non-null
        // config.
        OnFloatCallbacks callbacks = config.getCallbacks();
        if (callbacks != null) {
            callbacks.dismiss();
        }
    }

    public ParentFrameLayout(Context context, FloatConfig config, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.config = config;
    }

    public interface OnLayoutListener {
        void onLayout();
    }
}
