/*
 * Turns an item's distance from the centre into a uniform scale. DiscreteScrollView calls
 * transformItem for each visible child with that distance in item widths. The Builder writes the
 * three settings straight into one instance, and build returns that same instance.
 */
package com.brirevan.common.weiget.discrete.transform;

import android.view.View;

/**
 * Scales the items of a DiscreteScrollView by how far they are from its centre: the centred item
 * has the largest scale, and an item a whole item away or further the smallest, with the scale
 * changing linearly in between. Build one with {@link Builder}.
 */
public class ScaleTransformer {

    private float mMaxScale = 1f;
    private float mMinScale = 0.8f;
    private Pivot.X mPivotX = Pivot.X.CENTER;

    private ScaleTransformer() {
    }

    /**
     * Scales one item.
     *
     * @param item     the item's view
     * @param position where the item is: 0 centred, -1 one item to the left, 1 one to the right;
     *                 further positions count as -1 or 1
     */
    public void transformItem(View item, float position) {
        mPivotX.setOn(item);
        // The vertical pivot is always the middle of the height; only the horizontal pivot is
        // configurable.
        item.setPivotY(item.getHeight() / 2f);
        // Closeness is 1 at the centre and falls to 0 at one item away. Position 0.5 gives
        // closeness 0.5 and, with the defaults, scale 0.8 + 0.2 * 0.5 = 0.9.
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = mMinScale + (mMaxScale - mMinScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        /**
         * Every setter changes this one instance, so calling build more than once returns the same
         * object.
         */
        private final ScaleTransformer mTransformer = new ScaleTransformer();

        /**
         * Scale of the centred item; 1 by default.
         */
        public Builder setMaxScale(float maxScale) {
            mTransformer.mMaxScale = maxScale;
            return this;
        }

        /**
         * Scale of items a whole item or more from the centre; 0.8 by default.
         */
        public Builder setMinScale(float minScale) {
            mTransformer.mMinScale = minScale;
            return this;
        }

        /**
         * Where along its width an item is scaled about; its centre by default.
         */
        public Builder setPivotX(Pivot.X pivotX) {
            mTransformer.mPivotX = pivotX;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
