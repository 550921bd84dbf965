/*
 * On each scroll step, works out how much of its first child is still below the visible area and
 * calls the listener's bottom or top method to match. The listener is its only state and can be
 * replaced or cleared at any time.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.log.LogUtil;

/**
 * NestedScrollView that tells its listener when a scroll reaches the bottom (to load the next
 * page of the list inside it) or the top.
 * <p>
 * The bottom is reported on every scroll step that ends at the bottom, so the listener guards
 * against loading twice; the top is reported once each time the view comes back to it.
 */
public class CustomNestScrollView extends NestedScrollView {

    private static final String TAG = "CustomNestScrollView";

    private OnScrollChangedListener mScrollChangedListener;

    public CustomNestScrollView(Context context) {
        super(context);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        mScrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is read once into a local for the rest of the call. Steps where only the
        // horizontal offset changed, with t equal to oldt, report nothing.
        OnScrollChangedListener listener = mScrollChangedListener;
        if (listener == null || t == oldt) {
            return;
        }
        // Only the first child is measured. With no child there is nothing to reach, so the step
        // reports nothing.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return;
        }
        int childHeight = child.getHeight();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // The child's top and bottom margins are added, because they are part of the length that
        // can be scrolled through.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            childHeight += ((ViewGroup.MarginLayoutParams) params).topMargin
                    + ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
        // Distance still left to scroll; 0 or less means the bottom is reached.
        int bottomGap = childHeight - (t + getHeight() - getPaddingTop() - getPaddingBottom());
        // Example: a child 1000 tall with no margins, a view 400 tall with no padding, and t at
        // 600 give a gap of 1000 - (600 + 400) = 0, so the bottom is reported; t at 590 leaves a
        // gap of 10 and reports nothing. The step must move down, so a scroll back up from the
        // bottom never reports the bottom.
        if (t > oldt && bottomGap <= 0) {
            LogUtil.d(TAG, "onScrollChanged: reach bottom");
            listener.onScrollChangedBottom();
        } else if (t <= 0 && oldt > 0) {
            LogUtil.d(TAG, "onScrollChanged: reach top");
            listener.onScrollChangedTop();
        }
    }

    /**
     * Told when scrolling reaches either end.
     */
    public interface OnScrollChangedListener {

        /**
         * A scroll down ended at the bottom.
         */
        void onScrollChangedBottom();

        /**
         * A scroll up ended at the top.
         */
        void onScrollChangedTop();
    }
}
