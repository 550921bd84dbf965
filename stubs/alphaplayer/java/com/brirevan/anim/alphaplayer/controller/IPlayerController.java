/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer.controller;

import android.view.ViewGroup;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.model.DataSource;

/**
 * A player of animation videos that draws into a container view. Calls are made on the main
 * thread.
 */
public interface IPlayerController {

    void setPlayerAction(IPlayerAction playerAction);

    void setMonitor(IMonitor monitor);

    /**
     * Whether the first frame stays on the view once playback has ended.
     */
    void showFirstFrameAtEnd(boolean show);

    /**
     * Makes the container the place the video is drawn in.
     */
    void attachAlphaView(ViewGroup parentView);

    /**
     * Takes the player's drawing out of the container.
     */
    void detachAlphaView(ViewGroup parentView);

    /**
     * How many more times the video is played after the first time: -1 for ever, 0 for once.
     */
    void setLooperCount(int looperCount);

    /**
     * Stops what is playing and plays this video.
     */
    void start(DataSource dataSource);

    /**
     * Stops playing and frees the player; later calls do nothing.
     */
    void release();
}
