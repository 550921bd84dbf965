/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

/**
 * States of a {@link PLMediaPlayer}.
 */
public enum PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    BUFFERING,
    PAUSED,
    COMPLETED,
    ERROR,
    /** Never entered here: MediaPlayer does not reconnect by itself. */
    RECONNECTING,
    /** Never entered here: there is no separate cache playback mode. */
    PLAYING_CACHE,
    /** The player has been released. */
    DESTROYED
}
