/*
 * Contract for a render target: it takes the video size for measuring, reports its surface through
 * a callback and exposes its View.
 */
package com.brirevan.framework.videoplayer.view;

import android.view.View;

/**
 * A view a {@link QiNiuBaseVideoView} draws video into.
 */
public interface IRenderView {

    /**
     * Tells the view the size of the decoded video so it can measure itself.
     */
    void setVideoSize(int width, int height);

    void setRenderCallback(IRenderCallback renderCallback);

    View getView();
}
