/*
 * Pictures a view, blurs the picture and lays a translucent black over it for use behind a dialog.
 * The snapshot from BitmapUtil goes to FastBlur, and it is freed unless FastBlur handed back that
 * same bitmap as the result. The caller owns the returned bitmap.
 */
package com.brirevan.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.brirevan.log.LogUtil;

/**
 * Frosted backgrounds for the watch's dialogs: a blurred, darkened picture of what a view shows.
 */
public final class WatchBlurUtil {

    private static final String TAG = "WatchBlurUtil";

    /**
     * Radius handed to FastBlur; larger values give a softer picture.
     */
    private static final int BLUR_RADIUS = 24;
    /**
     * Black laid over the blur so white text on it stays readable.
     */
    private static final int DIM_COLOR = Color.argb(0x66, 0, 0, 0);

    private WatchBlurUtil() {
    }

    /**
     * @param view    the view to picture, usually the screen's root view behind the dialog
     * @param context context of the caller
     * @return a blurred and darkened bitmap of the view's size, or null when the view cannot be
     * drawn or memory runs out
     */
    public static Bitmap getBlurBitmap(View view, Context context) {
        Bitmap snapshot = BitmapUtil.view2Bitmap(view);
        if (snapshot == null) {
            LogUtil.w(TAG, "getBlurBitmap: no snapshot of the view");
            return null;
        }
        Bitmap blurred = FastBlur.getBlurBitmap(context, snapshot, BLUR_RADIUS, true);
        // When the blur gives a new bitmap, the snapshot is no longer needed and is freed; when it
        // gives back the snapshot itself, recycling it would destroy the result.
        if (blurred != snapshot) {
            snapshot.recycle();
        }
        if (blurred == null) {
            return null;
        }
        // Drawing onto an immutable bitmap would throw, so such a result is returned blurred but
        // not darkened.
        if (blurred.isMutable()) {
            new Canvas(blurred).drawColor(DIM_COLOR);
        }
        return blurred;
    }
}
