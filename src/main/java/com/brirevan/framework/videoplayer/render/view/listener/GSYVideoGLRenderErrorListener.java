/*
 * Callback carrying a render error's source renderer, message, code and a GL-thread flag.
 */
package com.brirevan.framework.videoplayer.render.view.listener;

import com.brirevan.framework.videoplayer.render.glrender.GSYVideoGLViewBaseRender;

public interface GSYVideoGLRenderErrorListener {
    void onError(GSYVideoGLViewBaseRender baseRender, String msg, int error, boolean byGlThread);
}
