/*
 * Callback interface that hands a ready Surface to its implementer.
 */
package com.brirevan.framework.videoplayer.render.view.listener;

import android.view.Surface;

public interface GLSurfaceListener {
    void onSurfaceAvailable(Surface surface);
}
