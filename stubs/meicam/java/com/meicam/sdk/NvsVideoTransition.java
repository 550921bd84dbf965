/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

/**
 * A transition after a clip on a video track.
 */
public class NvsVideoTransition {
    final String name;
    final boolean packaged;
    private float durationScaleFactor = 1.0f;

    NvsVideoTransition(String name, boolean packaged) {
        this.name = name;
        this.packaged = packaged;
    }

    public void setVideoTransitionDurationScaleFactor(float scaleFactor) {
        if (scaleFactor > 0) {
            durationScaleFactor = scaleFactor;
        }
    }
}
