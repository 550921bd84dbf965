package com.brirevan.utils.ui;

import android.content.Context;

/**
 * Density conversions.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Converts dp to pixels with the context's display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return DimenUtil.dp2px(context, dp);
    }
}
