/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player.common;

import android.view.View;

/**
 * Works out the size of a video view from its measure specs, the video size and a display aspect
 * ratio.
 */
public final class ViewMeasurer {

    /** Video at its own size, scaled down only if it does not fit. */
    public static final int ASPECT_RATIO_ORIGIN = 0;
    /** Video scaled to fit inside the bounds, keeping its shape (bars on two sides). */
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    /** Video scaled to cover the bounds, keeping its shape (the overflow is cut off by the parent). */
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    /** A 16:9 box fitted inside the bounds. */
    public static final int ASPECT_RATIO_16_9 = 3;
    /** A 4:3 box fitted inside the bounds. */
    public static final int ASPECT_RATIO_4_3 = 4;

    public static final int SPLIT_MODE_NONE = 6789;
    public static final int SPLIT_MODE_VERTICAL = 4567;
    public static final int SPLIT_MODE_HORIZONTAL = 5678;

    private ViewMeasurer() {
    }

    /**
     * Result of a measure: the size for the view, and the video size it was worked out from.
     */
    public static class Dimension {
        public final int viewWidth;
        public final int viewHeight;
        public final int videoWidth;
        public final int videoHeight;

        public Dimension(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }

    /**
     * In a split mode the view takes all the room it is given (or the preferred split size when
     * that is positive) and the caller scales the picture itself; otherwise the size follows the
     * aspect ratio. While the video size is unknown the view takes the size the specs allow.
     */
    public static Dimension measure(int aspectRatio, int widthMeasureSpec, int heightMeasureSpec,
                                    int videoWidth, int videoHeight, int splitMode,
                                    int preferredSplitWidth, int preferredSplitHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new Dimension(View.getDefaultSize(0, widthMeasureSpec),
                    View.getDefaultSize(0, heightMeasureSpec), videoWidth, videoHeight);
        }
        int maxWidth = bound(widthMeasureSpec, videoWidth);
        int maxHeight = bound(heightMeasureSpec, videoHeight);

        if (splitMode == SPLIT_MODE_VERTICAL || splitMode == SPLIT_MODE_HORIZONTAL) {
            int width = preferredSplitWidth > 0 ? Math.min(preferredSplitWidth, maxWidth) : maxWidth;
            int height = preferredSplitHeight > 0 ? Math.min(preferredSplitHeight, maxHeight) : maxHeight;
            return new Dimension(width, height, videoWidth, videoHeight);
        }

        float videoRatio = (float) videoWidth / videoHeight;
        int[] size;
        switch (aspectRatio) {
            case ASPECT_RATIO_ORIGIN:
                if (videoWidth <= maxWidth && videoHeight <= maxHeight) {
                    size = new int[]{videoWidth, videoHeight};
                } else {
                    size = fit(maxWidth, maxHeight, videoRatio);
                }
                break;
            case ASPECT_RATIO_PAVED_PARENT:
                size = cover(maxWidth, maxHeight, videoRatio);
                break;
            case ASPECT_RATIO_16_9:
                size = fit(maxWidth, maxHeight, 16f / 9f);
                break;
            case ASPECT_RATIO_4_3:
                size = fit(maxWidth, maxHeight, 4f / 3f);
                break;
            case ASPECT_RATIO_FIT_PARENT:
            default:
                size = fit(maxWidth, maxHeight, videoRatio);
                break;
        }
        return new Dimension(size[0], size[1], videoWidth, videoHeight);
    }

    private static int bound(int measureSpec, int videoSize) {
        return View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED
                ? videoSize : View.MeasureSpec.getSize(measureSpec);
    }

    private static int[] fit(int maxWidth, int maxHeight, float ratio) {
        if (maxHeight <= 0 || maxWidth <= 0) {
            return new int[]{Math.max(maxWidth, 0), Math.max(maxHeight, 0)};
        }
        if ((float) maxWidth / maxHeight > ratio) {
            return new int[]{Math.round(maxHeight * ratio), maxHeight};
        }
        return new int[]{maxWidth, Math.round(maxWidth / ratio)};
    }

    private static int[] cover(int maxWidth, int maxHeight, float ratio) {
        if (maxHeight <= 0 || maxWidth <= 0) {
            return new int[]{Math.max(maxWidth, 0), Math.max(maxHeight, 0)};
        }
        if ((float) maxWidth / maxHeight > ratio) {
            return new int[]{maxWidth, Math.round(maxWidth / ratio)};
        }
        return new int[]{Math.round(maxHeight * ratio), maxHeight};
    }
}
