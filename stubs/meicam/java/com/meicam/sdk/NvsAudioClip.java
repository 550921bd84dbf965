/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

/**
 * A clip on an audio track: a file with trim points in microseconds. Trim-out may go past the end
 * of the file, which is what looping the audio is for.
 */
public class NvsAudioClip {
    NvsAudioTrack track;
    final String filePath;
    private long trimIn;
    private long trimOut;
    private boolean loopAudio;

    NvsAudioClip(NvsAudioTrack track, String filePath, long trimIn, long trimOut) {
        this.track = track;
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    long timelineDuration() {
        return Math.max(0L, trimOut - trimIn);
    }

    /**
     * affectSibling is ignored and no other clip on the track moves. In the Meishe SDK, true
     * shifts the clips after this one to follow the new end.
     */
    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        long value = newTrimOutPoint;
        if (value <= trimIn) {
            value = trimIn + 1;
        }
        trimOut = value;
        return trimOut;
    }

    public void setLoopAudio(boolean loop) {
        loopAudio = loop;
    }
}
