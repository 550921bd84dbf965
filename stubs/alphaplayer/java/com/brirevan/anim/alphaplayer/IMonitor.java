/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer;

/**
 * Told the result of each play, once, after {@link IPlayerAction#endAction()}.
 */
public interface IMonitor {

    /**
     * @param result    true when the video played, false when it could not be played
     * @param errorMsg  what went wrong; empty on success
     * @param what      the error code (MediaPlayer's "what", or -1 for a missing file); 0 on
     *                  success
     * @param extra     the error's extra code (MediaPlayer's "extra"); 0 on success
     * @param errorInfo the file that was to be played
     */
    void monitor(boolean result, String errorMsg, int what, int extra, String errorInfo);
}
