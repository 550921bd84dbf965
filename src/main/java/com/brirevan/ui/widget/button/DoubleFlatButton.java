/*
 * Builds a horizontal row of two PressArea frames, each wrapping a TextView, and styles both from
 * colour resource ids through applyBackground, which also picks each text colour. The constructor
 * runs initView once, adding the left area and then the right, and the defaults are applied
 * through the same public setters that callers use. setEntireSize edits this view's layout params
 * and then each area's. PressArea watches touch dispatch to drive the press animation whichever
 * child ends up consuming the event.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.util.PressAnimHelper;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * Two flat buttons side by side, each half as wide as the view. Each button is an area with a
 * rounded gradient background ({@link #getRightArea()} for the right one) holding a centred
 * TextView ({@link #getLeftButton()}, {@link #getRightButton()}). The outer corners are round and
 * the inner ones, facing each other, nearly square.
 * <p>
 * Clicks go to whichever listener is set: one set on a TextView takes the touches on it, and
 * otherwise the area's own listener gets them. A button shrinks a little while pressed. By default
 * the left button is dark grey and the right one green.
 */
public class DoubleFlatButton extends LinearLayout {

    private static final String TAG = "DoubleFlatButton";

    private static final float OUTER_RADIUS_DP = 20f;
    private static final float INNER_RADIUS_DP = 4f;
    private static final float GAP_DP = 4f;
    private static final float MIN_HEIGHT_DP = 48f;
    private static final float HORIZONTAL_PADDING_DP = 6f;
    private static final float TEXT_SIZE_SP = 16f;

    /**
     * Set once in initView and never replaced, so the getters always return the same views.
     */
    private PressArea leftArea;
    private PressArea rightArea;
    private TextView leftButton;
    private TextView rightButton;

    public DoubleFlatButton(Context context) {
        this(context, null);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        leftArea = new PressArea(context);
        leftButton = createButtonText(context);
        leftArea.addView(leftButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 splits the width left after the margins equally between the two
        // areas.
        LayoutParams leftParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // Half the gap on each side: 2dp here plus 2dp on the right area's left margin leaves 4dp
        // between the buttons.
        leftParams.rightMargin = UiCommonUtil.dp2Px(context, GAP_DP / 2);
        addView(leftArea, leftParams);

        rightArea = new PressArea(context);
        rightButton = createButtonText(context);
        rightArea.addView(rightButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        rightParams.leftMargin = UiCommonUtil.dp2Px(context, GAP_DP / 2);
        addView(rightArea, rightParams);

        leftButton.setText(R.string.cancel);
        rightButton.setText(R.string.sure);
        // The defaults go through the public setters, so they also set each label's text colour in
        // place of the white from createButtonText.
        setLeftBgColorIdArray(UiConstants.Color.GRAY2);
        setRightBgColorIdArray(new int[]{R.color.color_55dd7b, R.color.color_0ab158});
    }

    /**
     * Shared setup for both labels; since each area wraps its content, the label's 48dp minimum
     * height sets the button's height.
     */
    private TextView createButtonText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // Long labels stay on one line and end in an ellipsis instead of making the button taller.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMinHeight(UiCommonUtil.dp2Px(context, MIN_HEIGHT_DP));
        int padding = UiCommonUtil.dp2Px(context, HORIZONTAL_PADDING_DP);
        tv.setPadding(padding, 0, padding, 0);
        // Not clickable until a listener is set on it, so touches fall through to its area.
        tv.setClickable(false);
        return tv;
    }

    /**
     * @return the TextView of the left button, for its text, colour and click listener
     */
    public TextView getLeftButton() {
        return leftButton;
    }

    /**
     * @return the TextView of the right button, for its text, colour and click listener
     */
    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * @return the whole right button: the area behind its TextView. A click listener on it gets
     * every click on the right button unless one is set on the TextView too.
     */
    public View getRightArea() {
        return rightArea;
    }

    /**
     * Sets the left button's background from colour resource ids: the first the top of the
     * gradient, the second the bottom; one id gives a flat colour.
     *
     * @param colorIds colour resource ids; null or empty leaves the background unchanged
     */
    public void setLeftBgColorIdArray(int[] colorIds) {
        applyBackground(leftArea, colorIds, true);
    }

    /**
     * Sets the right button's background like {@link #setLeftBgColorIdArray(int[])}. A background
     * set on the right TextView itself stays on top of it.
     *
     * @param colorIds colour resource ids; null or empty leaves the background unchanged
     */
    public void setRightBgColorIdArray(int[] colorIds) {
        applyBackground(rightArea, colorIds, false);
    }

    /**
     * Gives the whole view, both buttons together, a fixed size in pixels.
     *
     * @param width  the width in pixels, or a LayoutParams constant such as MATCH_PARENT
     * @param height the height in pixels, or a LayoutParams constant such as WRAP_CONTENT
     */
    public void setEntireSize(int width, int height) {
        // Before the view has params of its own, plain ViewGroup params are made; otherwise the
        // existing ones are edited in place, so their subclass and margins are kept.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        // The buttons fill the given height.
        for (View area : new View[]{leftArea, rightArea}) {
            // The cast holds because initView added both areas with LinearLayout params.
            LayoutParams areaParams = (LayoutParams) area.getLayoutParams();
            // A positive pixel height makes each area match this view; any LayoutParams constant,
            // MATCH_PARENT included since it is negative, gives WRAP_CONTENT.
            areaParams.height = height > 0 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            area.setLayoutParams(areaParams);
        }
    }

    /**
     * Builds a new drawable on each call; left picks which corners are round and which label gets
     * the new text colour.
     */
    private void applyBackground(View area, int[] colorIds, boolean left) {
        if (colorIds == null || colorIds.length == 0) {
            LogUtil.w(TAG, "applyBackground: no colour ids, background unchanged");
            return;
        }
        int[] colors = UiCommonUtil.getColorArray(getContext(), colorIds);
        int startColor = colors[0];
        // One id repeats the first colour, so the gradient is flat; ids after the second are not
        // read.
        int endColor = colors.length >= 2 ? colors[1] : startColor;
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        float outer = UiCommonUtil.dp2Px(getContext(), OUTER_RADIUS_DP);
        float inner = UiCommonUtil.dp2Px(getContext(), INNER_RADIUS_DP);
        // Left button: 20dp on its left corners and 4dp on its right; the right button mirrors
        // this, so the small corners face each other.
        float leftRadius = left ? outer : inner;
        float rightRadius = left ? inner : outer;
        // Order: top-left, top-right, bottom-right, bottom-left, each as x and y.
        drawable.setCornerRadii(new float[]{leftRadius, leftRadius, rightRadius, rightRadius,
                rightRadius, rightRadius, leftRadius, leftRadius});
        // Replaces the area's whole background, so a later call drops the earlier gradient.
        area.setBackground(drawable);
        // The text reads on its background: black on light colours, white on dark ones.
        (left ? leftButton : rightButton).setTextColor(UiCommonUtil.readableTextColor(startColor, endColor));
    }

    /**
     * One button's area: shrinks while a finger is down on it, whichever child takes the touch.
     */
    private static class PressArea extends FrameLayout {

        /**
         * Made once per area and driven only from dispatchTouchEvent below.
         */
        private final PressAnimHelper pressAnimHelper;

        PressArea(Context context) {
            super(context);
            pressAnimHelper = new PressAnimHelper(this, false, true);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            // A disabled area gets no press feedback, but the event is still dispatched to its
            // children.
            if (action == MotionEvent.ACTION_DOWN && isEnabled()) {
                pressAnimHelper.press();
            }
            // handled tells whether the area or a child took the event; it is returned unchanged,
            // so normal click handling is not altered.
            boolean handled = super.dispatchTouchEvent(ev);
            // Without a taker for the down event no up follows, so the feedback ends at once.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_DOWN && !handled)) {
                pressAnimHelper.release();
            }
            return handled;
        }
    }
}
