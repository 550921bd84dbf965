/*
 * Supplies a FloatPropertyCompat that lets a spring animation read and write a view's vertical
 * translation.
 */
package com.brirevan.ui.widget.util;

import android.support.animation.FloatPropertyCompat;
import android.view.View;

/**
 * View properties for spring animations that the animation library does not name itself.
 */
public final class SpringAnimationUtils {

    /**
     * A view's translationY, in pixels.
     */
    public static final FloatPropertyCompat<View> FLOAT_PROPERTY_TRANSLATION_Y =
            new FloatPropertyCompat<View>("translationY") {
                @Override
                public float getValue(View view) {
                    // The spring reads its start value here and writes every frame through
                    // setValue, with no clamping of the value.
                    return view.getTranslationY();
                }

                @Override
                public void setValue(View view, float value) {
                    view.setTranslationY(value);
                }
            };

    private SpringAnimationUtils() {
    }
}
