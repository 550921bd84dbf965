/*
 * Keeps an AppBarLayout from moving when the user touches the screen while a fling is still
 * driving nested scrolling. A fling-type pre-scroll sets isFlinging, and the next intercepted
 * touch turns that into shouldBlockNestedScroll. While that flag is set, the pre-scroll and scroll
 * callbacks skip the default handling, and onStopNestedScroll clears both flags.
 */
package com.brirevan.business.content.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.log.LogUtil;

/**
 * 惯性滑动中阻止 AppBarLayout 处理嵌套滑动事件
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutBehavior";
    /**
     * 惯性滑动
     */
    private static final int TYPE_FLING = 1;
    /**
     * 是否在惯性滑动中
     */
    private boolean isFlinging;
    /**
     * 是否阻止 AppBarLayout 的滑动事件
     */
    private boolean shouldBlockNestedScroll;

    public AppBarLayoutBehavior() {
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        LogUtil.d(TAG, "onInterceptTouchEvent:" + child.getTotalScrollRange());
        // Recomputed on each intercepted event, so blocking holds only while a fling was seen and
        // not yet stopped.
        shouldBlockNestedScroll = false;
        if (isFlinging) {
            shouldBlockNestedScroll = true;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        LogUtil.i(TAG, "onNestedPreScroll:" + child.getTotalScrollRange() + " ,dx:" + dx + " ,dy:" + dy);
        // A fling's scroll steps come with TYPE_FLING; a touch that lands during one is blocked.
        if (type == TYPE_FLING) {
            isFlinging = true;
        }
        // When blocked, the AppBarLayout keeps its current offset for this step.
        if (!shouldBlockNestedScroll) {
            //未阻止时交由默认处理
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        LogUtil.i(TAG, "onNestedScroll: target:" + target.getClass() + " ," + child.getTotalScrollRange() + " ,dxConsumed:" + dxConsumed + " ,dyConsumed:" + dyConsumed);
        if (!shouldBlockNestedScroll) {
            //未阻止时交由默认处理
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Reset after super so the next gesture starts unblocked; a stop of either type clears the
        // fling state.
        isFlinging = false;
        shouldBlockNestedScroll = false;
    }
}
