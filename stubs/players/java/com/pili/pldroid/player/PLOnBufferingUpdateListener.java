/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

/**
 * Reports how much of a network stream has been buffered, as a percentage of the whole.
 */
public interface PLOnBufferingUpdateListener {

    void onBufferingUpdate(int percent);
}
