/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer;

import com.brirevan.anim.alphaplayer.model.ScaleType;

/**
 * The stages of a play, all on the main thread, in this order: {@link #onVideoSizeChanged} (when
 * the size is known), {@link #onPlayerReady()}, {@link #startAction(int)},
 * {@link #onFirstFrameStart()}, {@link #onPlayProcess(int)} repeatedly, {@link #endAction()}.
 */
public interface IPlayerAction {

    /**
     * The video's size and the scale type it is fitted with.
     */
    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    /**
     * The video is prepared and about to start.
     */
    void onPlayerReady();

    /**
     * Playback starts.
     *
     * @param duration the video's duration in milliseconds
     */
    void startAction(int duration);

    /**
     * The first frame is shown.
     */
    void onFirstFrameStart();

    /**
     * Reported about every 100 ms while playing.
     *
     * @param position the playback position in milliseconds
     */
    void onPlayProcess(int position);

    /**
     * Playback is over: the last loop ended, or the play failed.
     */
    void endAction();
}
