/*
 * Process-wide display settings kept in volatile static fields, so a value written on one thread
 * is seen by the next read on any thread. There is no locking, and nothing checks a value against
 * the listed constants. Players read the show type each time a view is measured, so a change
 * applies from the next layout pass. The render type and the two MediaCodec flags are only stored
 * and returned here.
 */
package com.brirevan.framework.videoplayer.utils;

/**
 * Global display settings of the GSY players: how the picture is sized in its view, which kind of
 * view draws it, and whether hardware decoding is asked for.
 */
public class GSYVideoType {

    /** Keep the video's shape and fit it inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Fit a 16:9 box inside the view. */
    public static final int SCREEN_TYPE_16_9 = 1;
    /** Fit a 4:3 box inside the view. */
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Keep the video's shape and cover the whole view, cutting off the overflow. */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretch the video to the view's size. */
    public static final int SCREEN_MATCH_FULL = -4;

    /** Draw into a TextureView. */
    public static final int TEXTURE = 0;
    /** Draw into a SurfaceView. */
    public static final int SURFACE = 1;
    /** Draw through an OpenGL renderer. */
    public static final int GLSURFACE = 2;

    /**
     * Starts as SCREEN_TYPE_DEFAULT. MeasureHelper treats any value other than 16:9, 4:3, FULL and
     * MATCH_FULL the same way as the default, fitting the video's own ratio inside the view.
     */
    private static volatile int sShowType = SCREEN_TYPE_DEFAULT;
    private static volatile int sRenderType = TEXTURE;
    /**
     * Both MediaCodec flags start false and change only through their enable and disable methods;
     * neither flag depends on the other.
     */
    private static volatile boolean sMediaCodec;
    private static volatile boolean sMediaCodecTexture;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    /**
     * Recorded for callers; the players here always draw into a TextureView, which is what the
     * first-frame and cover-frame features rely on.
     */
    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static void enableMediaCodec() {
        sMediaCodec = true;
    }

    public static void disableMediaCodec() {
        sMediaCodec = false;
    }

    public static boolean isMediaCodec() {
        return sMediaCodec;
    }

    public static void enableMediaCodecTexture() {
        sMediaCodecTexture = true;
    }

    public static void disableMediaCodecTexture() {
        sMediaCodecTexture = false;
    }

    public static boolean isMediaCodecTexture() {
        return sMediaCodecTexture;
    }
}
