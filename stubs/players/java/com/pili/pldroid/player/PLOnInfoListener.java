/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

/**
 * Receives playback events.
 */
public interface PLOnInfoListener {

    int MEDIA_INFO_UNKNOWN = 1;
    /** The first video frame has been drawn. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** Playback stalled to fill the buffer. */
    int MEDIA_INFO_BUFFERING_START = 701;
    /** Playback goes on after buffering. */
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    /**
     * Sent once a second while playing or buffering. MediaPlayer does not report a bitrate, so extra
     * is always 0; the event serves as the regular heartbeat the app counts progress on.
     */
    int MEDIA_INFO_VIDEO_BITRATE = 20001;

    void onInfo(int what, int extra, Object extraData);
}
