/*
 * Builds its content once in initView: a label that cannot be clicked and mirrors this frame's
 * pressed state, the optional android:text from the layout, and a StateListDrawable of two
 * outlines that differ only in their fill. One colour, read from resources once, serves the
 * stroke, the text and the pressed tint.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * Wide hollow button: one centred TextView inside a rounded outline with a transparent middle.
 * While pressed the middle is filled with a faint tint of the outline colour. The text is set
 * through {@link #getTv()} and clicks through this view's own
 * {@link #setOnClickListener(OnClickListener)}. From a layout, android:text is shown as the
 * initial text.
 */
public class LongHollowButton extends FrameLayout {

    private static final float CORNER_RADIUS_DP = 20f;
    private static final float STROKE_WIDTH_DP = 2f;
    private static final float MIN_HEIGHT_DP = 40f;
    private static final float HORIZONTAL_PADDING_DP = 12f;
    private static final float TEXT_SIZE_SP = 16f;
    /**
     * Alpha (of 255) of the outline colour that fills the button while pressed.
     */
    private static final int PRESSED_FILL_ALPHA = 0x40;

    private TextView tv;

    public LongHollowButton(Context context) {
        this(context, null);
    }

    public LongHollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongHollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Clickable and focusable so the frame itself gets the pressed state that the outline
        // drawable switches on.
        setClickable(true);
        setFocusable(true);
        int minHeight = UiCommonUtil.dp2Px(context, MIN_HEIGHT_DP);
        setMinimumHeight(minHeight);

        int strokeColor = UiCommonUtil.getColor(context, R.color.color_55dd7b);

        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(strokeColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMinHeight(minHeight);
        int padding = UiCommonUtil.dp2Px(context, HORIZONTAL_PADDING_DP);
        tv.setPadding(padding, 0, padding, 0);
        // Clicks and the pressed state belong to this view, not to the text.
        tv.setClickable(false);
        tv.setDuplicateParentStateEnabled(true);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        if (attrs != null) {
            // Only android:text is read; other attributes in the layout are left to FrameLayout.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.text});
            try {
                CharSequence text = typedArray.getText(0);
                if (text != null) {
                    tv.setText(text);
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if setText throws.
                typedArray.recycle();
            }
        }

        // Keeps the outline's red, green and blue but replaces its alpha with 0x40.
        int pressedFill = Color.argb(PRESSED_FILL_ALPHA, Color.red(strokeColor),
                Color.green(strokeColor), Color.blue(strokeColor));
        StateListDrawable background = new StateListDrawable();
        // Pressed is added first because a StateListDrawable uses the first entry that matches,
        // and the empty state set added after it matches every state.
        background.addState(new int[]{android.R.attr.state_pressed},
                createOutline(strokeColor, pressedFill));
        background.addState(new int[]{}, createOutline(strokeColor, Color.TRANSPARENT));
        setBackground(background);
    }

    /**
     * @return the TextView that shows the button's text
     */
    public TextView getTv() {
        return tv;
    }

    /**
     * Each state gets its own drawable with the same stroke and corners; only the fill differs.
     */
    private GradientDrawable createOutline(int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // With a 20dp radius the ends become half circles once the button is 40dp tall, its
        // minimum height.
        drawable.setCornerRadius(UiCommonUtil.dp2Px(getContext(), CORNER_RADIUS_DP));
        drawable.setStroke(UiCommonUtil.dp2Px(getContext(), STROKE_WIDTH_DP), strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }
}
