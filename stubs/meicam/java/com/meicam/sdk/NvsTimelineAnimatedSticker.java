/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

/**
 * An animated sticker on a timeline. The app only removes stickers, so nothing creates one here.
 */
public class NvsTimelineAnimatedSticker {
    long inPoint;
    long outPoint;

    NvsTimelineAnimatedSticker(long inPoint, long outPoint) {
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }
}
