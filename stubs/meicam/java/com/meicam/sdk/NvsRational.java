/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

/**
 * A fraction such as a frame rate (15/1) or a pixel aspect ratio (1/1).
 */
public class NvsRational {
    int num;
    int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
