/*
 * Sets up a horizontal RecyclerView whose items settle one at a time in the middle. The
 * constructor wires three parts. DiscreteScrollLayoutManager holds the row and the current
 * position. EdgeItemDecoration pads the ends so the first and last items can be centred.
 * CenterSnapHelper picks and reaches the resting item after a fling or drag. After every scroll
 * and layout, applyItemTransform passes each visible child's distance from the middle, in item
 * widths, to the ScaleTransformer.
 */
package com.brirevan.common.weiget.discrete;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.weiget.discrete.transform.ScaleTransformer;
import com.brirevan.log.LogUtil;

/**
 * A horizontal item picker: its items scroll in a row and always come to rest with one item in
 * the middle (the first and last items too), which is the current item. A fling moves one item
 * at a time, or, with slide on fling, as far as its speed carries, with that speed capped by the
 * threshold. An item transformer can scale the items by their distance from the middle.
 * <p>
 * It sets its own {@link DiscreteScrollLayoutManager}, which tells the current position.
 */
public class DiscreteScrollView extends RecyclerView {

    private static final String TAG = "DiscreteScrollView";

    /**
     * Fling speed cap in pixels per second when none is set.
     */
    private static final int DEFAULT_FLING_THRESHOLD = 2100;

    /**
     * Kept with its own type so the snap helper and centerItem can ask it for the current position
     * and for item views.
     */
    private DiscreteScrollLayoutManager mLayoutManager;

    private ScaleTransformer mItemTransformer;

    /**
     * False by default.
     */
    private boolean mSlideOnFling;

    private int mSlideOnFlingThreshold = DEFAULT_FLING_THRESHOLD;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new DiscreteScrollLayoutManager(context);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new EdgeItemDecoration());
        new CenterSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Sets how the items are scaled by their distance from the middle; null for no scaling.
     */
    public void setItemTransformer(ScaleTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
        applyItemTransform();
    }

    /**
     * Whether a fling may pass several items (true) or moves one item (false, the default).
     */
    public void setSlideOnFling(boolean slideOnFling) {
        mSlideOnFling = slideOnFling;
    }

    /**
     * With slide on fling, the fling speed in pixels per second above which a fling goes no
     * further.
     */
    public void setSlideOnFlingThreshold(int threshold) {
        // Stored as a magnitude because it caps speed in both directions; a negative argument acts
        // like its positive.
        mSlideOnFlingThreshold = Math.abs(threshold);
    }

    /**
     * Jumps to the item, without animation, and puts it in the middle once laid out.
     */
    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        // Posted because the item's view exists only after the layout that the scroll request
        // triggers; super.scrollToPosition alone only gets it about centred.
        post(new Runnable() {
            @Override
            public void run() {
                centerItem(position);
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Scaling is redone on every scroll step so it follows the items as they move.
        applyItemTransform();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Also run after layout, since items can move or appear without a scroll, for example
        // after scrollToPosition.
        applyItemTransform();
    }

    private float getCenterX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private void centerItem(int position) {
        View item = mLayoutManager.findViewByPosition(position);
        // There is nothing to centre when the item was not laid out, such as for a position out of
        // range.
        if (item == null) {
            LogUtil.d(TAG, "centerItem: no view for position " + position);
            return;
        }
        // Signed distance of the item's centre from the view's centre; positive dx scrolls the
        // content left. In a 400 pixel view without padding, an item spanning 250 to 350 gives 300
        // - 200 = 100, which moves it to 150 to 250.
        int dx = Math.round((item.getLeft() + item.getRight()) / 2f - getCenterX());
        if (dx != 0) {
            scrollBy(dx, 0);
        }
    }

    private void applyItemTransform() {
        if (mItemTransformer == null) {
            return;
        }
        float center = getCenterX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth();
            // Skips children not measured yet, which would otherwise divide by zero.
            if (width <= 0) {
                continue;
            }
            // Distance in item widths: a 100 pixel item centred 50 pixels right of the middle gets
            // 0.5; beyond one width the value exceeds 1, which the transformer treats as 1.
            float position = ((child.getLeft() + child.getRight()) / 2f - center) / width;
            mItemTransformer.transformItem(child, position);
        }
    }

    /**
     * Pads the first item's left and the last item's right so that they too can reach the middle.
     */
    private class EdgeItemDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == NO_POSITION) {
                return;
            }
            // Both offsets apply when the adapter has a single item.
            int edge = getEdgeOffset(view);
            if (position == 0) {
                outRect.left = edge;
            }
            if (position == state.getItemCount() - 1) {
                outRect.right = edge;
            }
        }

        /**
         * Half the space left beside one item, so padding an end by it lets that item's centre
         * reach the middle: 400 pixels of space and a 100 pixel item give 150.
         */
        private int getEdgeOffset(View view) {
            // The layout manager knows the width even while the view is still being measured.
            int space = mLayoutManager.getWidth() - mLayoutManager.getPaddingLeft() - mLayoutManager.getPaddingRight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int itemWidth;
            // Width comes from fixed layout params first, then match_parent as the whole space,
            // and otherwise from measuring with the space as the limit, because offsets are asked
            // for before the item is laid out.
            if (params != null && params.width >= 0) {
                itemWidth = params.width;
            } else if (params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                itemWidth = space;
            } else {
                view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, space), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemWidth = view.getMeasuredWidth();
            }
            // Margins count as part of the item, so the item is centred together with its margins.
            if (params instanceof MarginLayoutParams) {
                itemWidth += ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
            }
            // Clamped at 0, so an item wider than the space gets no negative offset.
            return Math.max(0, (space - itemWidth) / 2);
        }
    }

    /**
     * Brings the item nearest the middle to the middle when scrolling stops, and picks where a
     * fling comes to rest.
     */
    private class CenterSnapHelper extends LinearSnapHelper {
        @Override
        public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            int itemCount = layoutManager.getItemCount();
            int current = mLayoutManager.getCurrentPosition();
            if (itemCount == 0 || current == NO_POSITION) {
                return NO_POSITION;
            }
            // Only the fling's sign is used here; a velocity of 0 keeps the current item.
            int direction = velocityX > 0 ? 1 : (velocityX < 0 ? -1 : 0);
            int target;
            if (mSlideOnFling) {
                // Clamped to plus or minus the threshold before LinearSnapHelper estimates how far
                // the fling travels, so a faster fling passes no more items than one at threshold
                // speed.
                int cappedVelocity = Math.max(-mSlideOnFlingThreshold, Math.min(mSlideOnFlingThreshold, velocityX));
                target = super.findTargetSnapPosition(layoutManager, cappedVelocity, velocityY);
                // Falls back to one item in the fling's direction when LinearSnapHelper gives no
                // position.
                if (target == NO_POSITION) {
                    target = current + direction;
                }
            } else {
                target = current + direction;
            }
            // Clamped to the valid range, so flinging past either end stops at the first or last
            // item.
            return Math.max(0, Math.min(itemCount - 1, target));
        }
    }
}
