/*
 * Callback interface for a Surface's lifecycle: becoming available, resizing, updating and being
 * destroyed.
 */
package com.brirevan.framework.videoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {

    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}
