/*
 * Sets the point an item is scaled about; CENTER puts the horizontal pivot at half the view's
 * current width.
 */
package com.brirevan.common.weiget.discrete.transform;

import android.view.View;

/**
 * The point an item is scaled about, along one axis of the item.
 */
public class Pivot {

    /**
     * Pivots along the item's width.
     */
    public enum X {
        /**
         * The middle of the item's width.
         */
        CENTER;

        void setOn(View view) {
            view.setPivotX(view.getWidth() / 2f);
        }
    }
}
