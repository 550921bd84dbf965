/*
 * Immutable holder of the three values AudioPlayer needs to set up PCM playback.
 */
package com.brirevan.audio.play;

/**
 * Describes raw PCM for {@link AudioPlayer}: the values are handed as they are to
 * {@link android.media.AudioTrack}, so they take the same constants, e.g. 16000,
 * {@link android.media.AudioFormat#CHANNEL_OUT_MONO} and
 * {@link android.media.AudioFormat#ENCODING_PCM_16BIT}.
 */
public class AudioParam {
    /** 采样率，如 8000、16000、44100 */
    public final int sampleRateInHz;
    /** 声道配置，AudioFormat.CHANNEL_OUT_* */
    public final int channelConfig;
    /** 采样格式，AudioFormat.ENCODING_PCM_* */
    public final int audioFormat;

    /**
     * Accepts any values without checking them.
     */
    public AudioParam(int sampleRateInHz, int channelConfig, int audioFormat) {
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    @Override
    public String toString() {
        // Prints the raw integer constants rather than their names, e.g. channelConfig=4 for
        // CHANNEL_OUT_MONO and audioFormat=2 for ENCODING_PCM_16BIT.
        return "AudioParam{sampleRateInHz=" + sampleRateInHz
                + ", channelConfig=" + channelConfig
                + ", audioFormat=" + audioFormat + '}';
    }
}
