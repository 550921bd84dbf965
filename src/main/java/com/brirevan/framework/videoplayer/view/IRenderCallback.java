/*
 * Calls a render view makes as its drawing surface appears, changes size or goes away, each
 * passing the surface concerned.
 */
package com.brirevan.framework.videoplayer.view;

import android.view.Surface;

/**
 * Surface events of an {@link IRenderView}, passed to the video view that plays into it.
 */
public interface IRenderCallback {

    void onSurfaceCreated(Surface surface, int width, int height);

    void onSurfaceChanged(Surface surface, int width, int height);

    void onSurfaceDestroyed(Surface surface);
}
