package com.brirevan.utils.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brirevan.log.LogUtil;

/**
 * Bitmap helpers.
 */
public final class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    private BitmapUtil() {
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its size. A view that has not been laid out
     * is drawn at its measured size (after a layout at that size); a view of no size, or too big
     * for memory, gives null. The view is drawn with its own scroll, without its translation.
     * It may be called off the main thread for a view that is not attached to a window.
     */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) {
            LogUtil.w(TAG, "view2Bitmap: view = null");
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            if (width <= 0 || height <= 0) {
                LogUtil.w(TAG, "view2Bitmap: view has no size");
                return null;
            }
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "view2Bitmap: out of memory for " + width + "x" + height);
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
