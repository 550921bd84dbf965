/*
 * GSYVideoBaseManager calls onPrepared, onAutoCompletion, onBufferingUpdate, onSeekComplete,
 * onError, onInfo and onVideoSizeChanged from the matching player callbacks, and onError also
 * after its own failed prepare; the new size itself is read back through the manager's getters.
 */
package com.brirevan.framework.videoplayer.listener;

/**
 * Player events a video manager passes to the view that currently uses it, plus the pause, resume
 * and back-from-fullscreen requests the manager forwards to that view.
 */
public interface GSYMediaPlayerListener {

    void onPrepared();

    /**
     * Playback reached the end by itself.
     */
    void onAutoCompletion();

    /**
     * Playback was ended from outside: the player is being released or taken over by another view.
     */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();

    /**
     * @param seek whether to seek back to the position saved at pause before going on
     */
    void onVideoResume(boolean seek);
}
