/*
 * Lays out the video list vertically and lets its owner switch vertical scrolling off with a flag
 * that is ANDed with the base class's own answer. A layout pass that throws
 * IndexOutOfBoundsException is caught and logged, so that exception never leaves onLayoutChildren.
 */
package android.support.v7.widget;

import android.content.Context;

import com.brirevan.log.LogUtil;

/**
 * Vertical LinearLayoutManager of the video lists. Vertical scrolling can be switched off (while
 * an animation or the quick setting window is shown), and a layout pass that finds the adapter
 * out of step with the laid-out views is logged instead of crashing the list.
 * <p>
 * It lives in the support library's package so it sits beside the RecyclerView classes it
 * extends; it uses only their public and protected members.
 */
public class VLogLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "VLogLinearLayoutManager";

    /**
     * Starts true so a new list scrolls; only setCanScrollVertically changes it.
     */
    private boolean mCanScrollVertically = true;

    public VLogLinearLayoutManager(Context context) {
        // false means items are laid out from the top, not in reverse order.
        super(context, VERTICAL, false);
    }

    /**
     * false stops user and programmatic vertical scrolling until it is set back to true.
     */
    public void setCanScrollVertically(boolean canScrollVertically) {
        LogUtil.d(TAG, "setCanScrollVertically: " + canScrollVertically);
        mCanScrollVertically = canScrollVertically;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so the flag can only take scrolling away and never adds it; while this
        // returns false, RecyclerView ignores vertical drags and vertical scroll calls.
        return mCanScrollVertically && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught here; any other exception from the base
            // layout still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // "Inconsistency detected": the list changed without a matching notify; the next
            // layout pass after the adapter's notify lays the list out again.
            LogUtil.e(TAG, "onLayoutChildren: adapter and layout out of step", e);
        }
    }
}
