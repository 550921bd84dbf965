/*
 * Stateless helpers for views: unit conversion by display density, colour lookup by theme, and a
 * choice of black or white text over given backgrounds by relative luminance.
 */
package com.brirevan.ui.widget.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;

/**
 * Small conversions the library's views share: dp to pixels and colour resource ids to colours.
 */
public final class UiCommonUtil {

    private UiCommonUtil() {
    }

    /**
     * Converts dp to whole pixels with the context's display density, rounding to the nearest
     * pixel; a non-zero value never rounds to 0 (at least one pixel, keeping the sign).
     */
    public static int dp2Px(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        int rounded = Math.round(px);
        // Example: 0.5 dp at density 0.75 is 0.375 px, which rounds to 0 and becomes 1; -0.4 px
        // rounds to 0 and becomes -1. Only exactly 0 dp gives 0.
        if (rounded == 0 && px != 0f) {
            return px > 0 ? 1 : -1;
        }
        return rounded;
    }

    /**
     * Converts each dp value to whole pixels like {@link #dp2Px(Context, float)}.
     *
     * @return a new array; the given one is not changed. Null gives null.
     */
    public static float[] dp2Px(Context context, float[] dps) {
        if (dps == null) {
            return null;
        }
        float[] px = new float[dps.length];
        for (int i = 0; i < dps.length; i++) {
            // Each value is rounded to whole pixels before it is stored, so the float array holds
            // integral values.
            px[i] = dp2Px(context, dps[i]);
        }
        return px;
    }

    /**
     * @param colorId a colour resource id
     * @return the colour value for the context's theme
     */
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Resolves each colour resource id like {@link #getColor(Context, int)}.
     *
     * @return a new array of colour values in the same order; null gives null
     */
    public static int[] getColorArray(Context context, int[] colorIds) {
        if (colorIds == null) {
            return null;
        }
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getColor(context, colorIds[i]);
        }
        return colors;
    }

    /**
     * @return black or white, whichever contrasts more with every one of the background colours
     */
    public static int readableTextColor(int... backgrounds) {
        double darkest = 1;
        double lightest = 0;
        for (int color : backgrounds) {
            double luminance = ColorUtils.calculateLuminance(color);
            // Only the extremes matter: black must contrast with the darkest background and white
            // with the lightest.
            darkest = Math.min(darkest, luminance);
            lightest = Math.max(lightest, luminance);
        }
        // Contrast is (lighter + 0.05) / (darker + 0.05); black has luminance 0 and white 1.
        return (darkest + 0.05) / 0.05 >= 1.05 / (lightest + 0.05) ? Color.BLACK : Color.WHITE;
    }
}
