/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

/**
 * Called when playback fails. After an error the player stays in {@link PlayerState#ERROR} until it
 * is released.
 */
public interface PLOnErrorListener {

    /** Any failure without a more precise code. */
    int MEDIA_ERROR_UNKNOWN = -1;
    /** The source could not be opened or its format is not supported. */
    int ERROR_CODE_OPEN_FAILED = -2;
    /** Reading the source failed, for example a network drop or a timeout. */
    int ERROR_CODE_IO_ERROR = -3;
    /** A seek could not be done. */
    int ERROR_CODE_SEEK_FAILED = -4;

    /**
     * @param errorCode one of the codes above
     * @param extraData a text with the underlying MediaPlayer codes, for logging
     * @return true if the error was handled
     */
    boolean onError(int errorCode, Object extraData);
}
