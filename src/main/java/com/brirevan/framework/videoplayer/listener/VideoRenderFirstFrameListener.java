/*
 * A single callback with no arguments; implementers learn only that a first frame appeared, not
 * which playback it belongs to.
 */
package com.brirevan.framework.videoplayer.listener;

/**
 * Called when the first video frame of a playback has been drawn on screen.
 */
public interface VideoRenderFirstFrameListener {

    void onRenderFirstFrame();
}
