/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

/**
 * A video effect that covers a time range of a whole timeline.
 */
public class NvsTimelineVideoFx {
    final String name;
    final boolean packaged;
    final long inPoint;
    final long outPoint;

    NvsTimelineVideoFx(String name, boolean packaged, long inPoint, long outPoint) {
        this.name = name;
        this.packaged = packaged;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }
}
