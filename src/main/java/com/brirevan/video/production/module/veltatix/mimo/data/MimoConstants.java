/*
 * Shared constants for the mimo template code: a millisecond base, the timeline time scale,
 * default ratio and speed values, and the file suffixes of template resource packages.
 */
package com.brirevan.video.production.module.veltatix.mimo.data;

public interface MimoConstants {
    long BASE_MILLISECOND = 1000L;
    /**
     * 时间线舞台的时间精度
     */
    long US_TIME_BASE = 1000L;

    float DEFAULT_DURATION_RATIO = 1f;

    float DEFAULT_SPEED_VALUE = 1f;

    interface ResourceSuffix {
        String SUFFIX_VIDEOTRANSITION = ".videotransition";
        String SUFFIX_VIDEO_FX = ".videofx";
        String SUFFIX_ANIMATED_STICKER = ".animatedsticker";
        String SUFFIX_COMPOUNDCAPTION = ".compoundcaption";
        String SUFFIX_LIC = ".lic";
    }
}
