/*
 * Answers whether a scrolling view sits at its first or last edge by asking canScrollHorizontally
 * or canScrollVertically in the matching direction.
 */
package com.brirevan.ui.widget.util;

import android.view.View;

/**
 * Questions about where a scrollable view stands.
 */
public final class ViewUtils {

    /**
     * Orientation value for a horizontally scrolling view (the same as LinearLayout.HORIZONTAL).
     */
    private static final int HORIZONTAL = 0;

    private ViewUtils() {
    }

    /**
     * @param view        a scrollable view
     * @param orientation 0 for horizontal scrolling, any other value (1) for vertical
     * @return true when the view cannot scroll any further back: it shows its top (or left) edge
     */
    public static boolean isInAbsoluteStart(View view, int orientation) {
        if (orientation == HORIZONTAL) {
            // A negative direction asks about scrolling back; a list at its top answers false, so
            // this returns true.
            return !view.canScrollHorizontally(-1);
        }
        return !view.canScrollVertically(-1);
    }

    /**
     * @param view        a scrollable view
     * @param orientation 0 for horizontal scrolling, any other value (1) for vertical
     * @return true when the view cannot scroll any further forward: it shows its bottom (or right)
     * edge
     */
    public static boolean isInAbsoluteEnd(View view, int orientation) {
        if (orientation == HORIZONTAL) {
            // A positive direction asks about scrolling forward; a view whose content fits
            // entirely cannot scroll either way, so it is at both its start and its end.
            return !view.canScrollHorizontally(1);
        }
        return !view.canScrollVertically(1);
    }
}
