/*
 * Pages the video list one item at a time on top of PagerSnapHelper. It only adds guards around
 * the two lookups: a null layout manager yields no snap view, and the fling target is clamped into
 * the adapter's range.
 */
package android.support.v7.widget;

import android.view.View;

import com.brirevan.log.LogUtil;

/**
 * PagerSnapHelper of the video lists: one item per page, snapping to the item nearest the
 * centre. Asking for the snap view with no layout manager gives null instead of an exception, and
 * a fling never targets a position outside the adapter.
 * <p>
 * It lives in the support library's package beside the SnapHelper it extends; it uses only its
 * public and protected members.
 */
public class VLogPagerSnapHelper extends PagerSnapHelper {

    private static final String TAG = "VLogPagerSnapHelper";

    public VLogPagerSnapHelper() {
        super();
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            LogUtil.w(TAG, "findSnapView: layoutManager is null");
            return null;
        }
        return super.findSnapView(layoutManager);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // NO_POSITION passes through unchanged, so the caller treats the fling as one this helper
        // does not handle.
        if (target == RecyclerView.NO_POSITION) {
            return target;
        }
        int itemCount = layoutManager.getItemCount();
        // With no items the clamp below would give max(0, -1) = 0, a position that does not exist,
        // so NO_POSITION is returned instead.
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        // A target past the end is pulled back to the last item; for example, a target of 7 with 5
        // items becomes 4.
        return Math.max(0, Math.min(target, itemCount - 1));
    }
}
