/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

/**
 * Called when the player is ready to start.
 */
public interface PLOnPreparedListener {

    /**
     * @param preparedTime milliseconds from prepareAsync to prepared
     */
    void onPrepared(int preparedTime);
}
