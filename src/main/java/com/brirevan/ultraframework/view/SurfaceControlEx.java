/*
 * Captures the screen at the given width and height via SurfaceControl.screenshot, returning null
 * instead of throwing on any failure.
 */
package com.brirevan.ultraframework.view;

import android.graphics.Bitmap;
import android.view.SurfaceControl;

public class SurfaceControlEx {

    public static Bitmap screenshot(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = SurfaceControl.screenshot(width, height);
        } catch (Throwable ignore) {
        }
        return bitmap;
    }
}
