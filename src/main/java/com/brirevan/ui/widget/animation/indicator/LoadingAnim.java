/*
 * createAnim resolves the colour, clamps the opacity and frame time, and adds 12 DotsFrame
 * drawables, one for each position of the bright dot, each shown for the same time before the loop
 * repeats. Each frame draws all 12 dots on a circle fitted to its bounds, fading with distance
 * behind the head. Frames report 30 dp as their intrinsic size but scale to whatever bounds they
 * are given.
 */
package com.brirevan.ui.widget.animation.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * Builds the library's loading spinner as a looping {@link AnimationDrawable}: a ring of dots in
 * which one bright dot runs round, followed by a tail that fades to the dimmest dots. The caller
 * sets it on a view (for example as a background) and starts and stops it.
 */
public class LoadingAnim {

    private static final int DOT_COUNT = 12;
    private static final float SIZE_DP = 30f;
    private static final float DEFAULT_MIN_ALPHA = 0.3f;
    private static final int DEFAULT_FRAME_DURATION_MS = 80;

    private final Context mContext;

    public LoadingAnim(Context context) {
        mContext = context;
    }

    /**
     * @return a white spinner with the default dimming and speed
     */
    public AnimationDrawable createAnim() {
        return createAnim(R.color.color_ffffff, DEFAULT_MIN_ALPHA, DEFAULT_FRAME_DURATION_MS);
    }

    /**
     * @param colorId         colour resource id of the dots
     * @param minAlpha        opacity of the dimmest dots, from 0 to 1 (the running dot is opaque)
     * @param frameDurationMs how long each frame shows; the dot takes 12 frames to go round
     * @return a new looping animation, not started
     */
    public AnimationDrawable createAnim(int colorId, float minAlpha, int frameDurationMs) {
        int color = UiCommonUtil.getColor(mContext, colorId);
        // Clamped so that 1.5 gives 1, which makes every dot opaque and shows no motion, and -1
        // gives 0.
        float clampedAlpha = Math.max(0f, Math.min(1f, minAlpha));
        int size = UiCommonUtil.dp2Px(mContext, SIZE_DP);
        // At least 1 ms per frame; at 80 ms one full turn of 12 frames takes 960 ms.
        int duration = Math.max(1, frameDurationMs);
        AnimationDrawable animation = new AnimationDrawable();
        for (int frame = 0; frame < DOT_COUNT; frame++) {
            animation.addFrame(new DotsFrame(color, clampedAlpha, frame, size), duration);
        }
        // Not one-shot, so after frame 11 the animation returns to frame 0 and keeps running until
        // stopped.
        animation.setOneShot(false);
        return animation;
    }

    /**
     * One frame: the ring of dots with the bright dot at a given position.
     */
    private static class DotsFrame extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;
        private final float minAlpha;
        private final int headIndex;
        private final int size;
        /**
         * Set through setAlpha, where 255 means fully shown; it scales every dot's alpha in draw.
         */
        private int alpha = 255;

        DotsFrame(int color, float minAlpha, int headIndex, int size) {
            this.color = color;
            this.minAlpha = minAlpha;
            this.headIndex = headIndex;
            this.size = size;
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float outer = Math.min(b.width(), b.height()) / 2f;
            // Each dot's radius is a seventh of the half-size, and dots sit one radius in from the
            // edge. A 42 px half-size gives 6 px dots on a 36 px ring.
            float dotRadius = outer / 7f;
            float ringRadius = outer - dotRadius;
            int baseAlpha = Color.alpha(color);
            for (int i = 0; i < DOT_COUNT; i++) {
                // 0 for the bright dot, growing along its tail (against the running direction).
                int behind = (headIndex - i + DOT_COUNT) % DOT_COUNT;
                // share drops by 1/6 per step behind: 0 behind gives 1, 3 gives 0.5, and 6 or more
                // give 0 or less, which the next line treats as 0.
                float share = 1f - (float) behind / (DOT_COUNT / 2f);
                // With minAlpha 0.3, the head gets 1, a dot 3 behind gets 0.65, and dots 6 or more
                // behind get 0.3.
                float dotAlpha = minAlpha + (1f - minAlpha) * Math.max(0f, share);
                paint.setColor(color);
                // Multiplies the colour's own alpha, the dot's share and the drawable's alpha.
                // Opaque white at 0.3 with alpha 255 gives 77.
                paint.setAlpha(Math.round(baseAlpha * dotAlpha * alpha / 255f));
                // Dot 0 sits at twelve o'clock and indices run clockwise because screen y grows
                // downward, so the head moves clockwise from frame to frame.
                double angle = 2 * Math.PI * i / DOT_COUNT - Math.PI / 2;
                canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                        cy + (float) (ringRadius * Math.sin(angle)), dotRadius, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter goes on the shared paint, so it applies to every dot from the next draw.
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because the dots are partly transparent and the space between them is
            // left empty.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
