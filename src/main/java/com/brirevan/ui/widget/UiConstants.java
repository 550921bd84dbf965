/*
 * Holds only static constants and can't be instantiated; the nested Color groups two-element
 * arrays of colour resource ids.
 */
package com.brirevan.ui.widget;

/**
 * Constants shared by the library's widgets and their users.
 */
public final class UiConstants {

    private UiConstants() {
    }

    /**
     * Background colour pairs for buttons, as colour resource ids: the first is the top (start) of
     * the gradient, the second the bottom (end). They suit the buttons' setXxxBgColorIdArray
     * methods and the dialog beans' colour arguments.
     */
    public static final class Color {

        /**
         * Light grey, for a neutral choice such as cancel.
         */
        public static final int[] GRAY = {R.color.color_999999, R.color.color_666666};

        /**
         * Dark grey, for a secondary choice next to a coloured one.
         */
        public static final int[] GRAY2 = {R.color.color_666666, R.color.color_333333};

        /**
         * Red, for a destructive choice such as delete.
         */
        public static final int[] RED = {R.color.color_circle_button_bg_red_normal_start,
                R.color.color_circle_button_bg_red_normal_end};

        /**
         * Private, so Color serves only as a namespace for its arrays.
         */
        private Color() {
        }
    }
}
