/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

/**
 * Audio format of a timeline.
 */
public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
