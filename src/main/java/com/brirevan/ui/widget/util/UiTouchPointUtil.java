/*
 * Tests a raw screen point against a view's on-screen rectangle.
 */
package com.brirevan.ui.widget.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Hit tests of screen points against views.
 */
public final class UiTouchPointUtil {

    private UiTouchPointUtil() {
    }

    /**
     * @param view  the view to test; null gives false
     * @param point a point in screen coordinates, such as a touch's raw x and y; null gives false
     * @return true when the view is shown and the point lies inside its on-screen bounds
     */
    public static boolean isTouchPointInView(View view, Point point) {
        // isShown is false when the view or an ancestor is not visible or the view is not
        // attached, so such views never get a hit.
        if (view == null || point == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        // Rect.contains includes the left and top edges but not the right and bottom: a 50×40 view
        // at (100, 200) contains (149, 239) but not (150, 200).
        return bounds.contains(point.x, point.y);
    }
}
