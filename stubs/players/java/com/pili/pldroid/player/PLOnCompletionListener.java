/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

/**
 * Called once when playback reaches the end; a looping player never calls it.
 */
public interface PLOnCompletionListener {

    void onCompletion();
}
