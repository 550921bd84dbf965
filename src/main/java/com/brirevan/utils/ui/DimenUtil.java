package com.brirevan.utils.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * Dimension conversions.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    /**
     * Converts dp to pixels with the context's display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
