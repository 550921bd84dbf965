/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer.model;

/**
 * How a video is fitted into the player's view. A {@link DataSource} carries it as its ordinal.
 */
public enum ScaleType {

    /** Stretched to the view's bounds; the aspect ratio is not kept. */
    ScaleToFill,

    /** Whole video inside the view, aspect ratio kept, centered. */
    ScaleAspectFitCenter,

    /** View covered, aspect ratio kept, centered; what sticks out is cut off. */
    ScaleAspectFill;

    /**
     * The type with this ordinal, or {@link #ScaleAspectFitCenter} for one out of range.
     */
    public static ScaleType fromOrdinal(int ordinal) {
        ScaleType[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return ScaleAspectFitCenter;
        }
        return values[ordinal];
    }
}
