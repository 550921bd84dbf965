/*
 * Builds a label over a gradient StateListDrawable; the label mirrors the frame's pressed state
 * while the frame owns clicks. setBgColorIdArray is the only place the background is made:
 * initView calls it with the default pair, and each later call replaces both states at once and
 * recolours the label. darken derives the pressed colours from the normal ones, and dp2px converts
 * sizes with the display's density.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * Wide solid button: one centred TextView over a rounded background filled with a top-to-bottom
 * gradient of two colours. While pressed the same gradient is drawn darker.
 * <p>
 * The text is set through {@link #getTv()}, the colours through {@link #setBgColorIdArray(int[])},
 * and clicks through the usual {@link #setOnClickListener(OnClickListener)} of this view. From a
 * layout, android:text is shown as the initial text.
 */
public class LongSolidButton extends FrameLayout {

    private static final String TAG = "LongSolidButton";

    private static final float CORNER_RADIUS_DP = 20f;
    private static final float MIN_HEIGHT_DP = 48f;
    private static final float HORIZONTAL_PADDING_DP = 12f;
    private static final float TEXT_SIZE_SP = 16f;
    /**
     * Share of black mixed into each colour for the pressed state.
     */
    private static final float PRESSED_DARKEN = 0.15f;

    private TextView tv;

    public LongSolidButton(Context context) {
        this(context, null);
    }

    public LongSolidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongSolidButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setClickable(true);
        setFocusable(true);
        // The frame and its label share the 48dp minimum, so the frame is never shorter than the
        // label.
        setMinimumHeight(dp2px(MIN_HEIGHT_DP));

        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMinHeight(dp2px(MIN_HEIGHT_DP));
        int padding = dp2px(HORIZONTAL_PADDING_DP);
        tv.setPadding(padding, 0, padding, 0);
        // Clicks and the pressed state belong to this view, not to the text.
        tv.setClickable(false);
        tv.setDuplicateParentStateEnabled(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(tv, params);

        if (attrs != null) {
            // Only android:text is read, and the TypedArray is recycled in finally even if reading
            // fails.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.text});
            try {
                CharSequence text = typedArray.getText(0);
                if (text != null) {
                    tv.setText(text);
                }
            } finally {
                typedArray.recycle();
            }
        }

        // Default green, the same pair the library's solid drawable starts with.
        setBgColorIdArray(new int[]{R.color.color_55dd7b, R.color.color_0ab158});
    }

    /**
     * @return the TextView that shows the button's text
     */
    public TextView getTv() {
        return tv;
    }

    /**
     * Sets the background from colour resource ids: the first is the top of the gradient, the
     * second the bottom. One id gives a flat colour; ids after the second are ignored.
     *
     * @param colorIds colour resource ids; null or empty leaves the background unchanged
     */
    public void setBgColorIdArray(int[] colorIds) {
        if (colorIds == null || colorIds.length == 0) {
            LogUtil.w(TAG, "setBgColorIdArray: no colour ids, background unchanged");
            return;
        }
        // ContextCompat.getColor throws for an id that is not a colour resource, and the
        // background is then left as it was.
        int startColor = ContextCompat.getColor(getContext(), colorIds[0]);
        int endColor = colorIds.length >= 2
                ? ContextCompat.getColor(getContext(), colorIds[1]) : startColor;

        StateListDrawable background = new StateListDrawable();
        // Pressed comes first since a StateListDrawable picks the first state that matches, and
        // the empty set matches all.
        background.addState(new int[]{android.R.attr.state_pressed},
                createGradient(darken(startColor), darken(endColor)));
        background.addState(new int[]{}, createGradient(startColor, endColor));
        // Replaces any earlier background, including one from the layout's android:background,
        // since initView runs after the superclass constructor.
        setBackground(background);
        // The text reads on its background: black on light colours, white on dark ones.
        tv.setTextColor(UiCommonUtil.readableTextColor(startColor, endColor));
    }

    /**
     * A fresh drawable per state, because the two states need different colours; the corners are
     * 20dp in both.
     */
    private GradientDrawable createGradient(int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp2px(CORNER_RADIUS_DP));
        return drawable;
    }

    /**
     * Scales red, green and blue toward black and keeps alpha, so (255, 100, 50) becomes (217, 85,
     * 43), with 42.5 rounding up to 43, and a translucent colour stays translucent.
     */
    private static int darken(int color) {
        float keep = 1f - PRESSED_DARKEN;
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * keep),
                Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
    }

    /**
     * Rounds to the nearest pixel: 12dp at density 1.5 gives 18.
     */
    private int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
