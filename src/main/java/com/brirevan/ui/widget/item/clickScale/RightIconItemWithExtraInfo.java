/*
 * Builds its three children in code, so no layout file is needed; all three constructors end in
 * initView. The icon is pinned to the end, the extra text sits just before it, and the title spans
 * from the start to the extra text, so a long title is ellipsized before it can overlap. Callers
 * fill the children through the getters. Clicks reach the custom listener through an internal
 * forwarder, while dispatchTouchEvent drives the press animation, so touching anywhere, even on a
 * child, scales the whole item.
 */
package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.PressAnimHelper;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * List item on a rounded dark card: a title on the left, and on the right an icon (such as an
 * arrow) with a grey extra-info text just before it. The whole item is one button: it shrinks a
 * little while pressed and reports clicks to the listener set with
 * {@link #setClickListener(OnClickListener)}.
 */
public class RightIconItemWithExtraInfo extends RelativeLayout {

    /**
     * Sizes in dp and sp, converted to pixels once in initView; changing them affects only items
     * created afterwards.
     */
    private static final float MIN_HEIGHT_DP = 56f;
    private static final float PADDING_HORIZONTAL_DP = 12f;
    private static final float PADDING_VERTICAL_DP = 8f;
    private static final float CORNER_RADIUS_DP = 12f;
    private static final float ICON_SIZE_DP = 20f;
    private static final float GAP_DP = 6f;
    private static final float TITLE_TEXT_SP = 16f;
    private static final float EXTRA_TEXT_SP = 13f;

    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvExtra;
    /**
     * The class's own listener type, kept apart from the view's click listener, which stays fixed
     * as the forwarder set in initView.
     */
    private OnClickListener clickListener;
    /**
     * Pressed on an enabled down in dispatchTouchEvent; released on up, on cancel, or when a down
     * is handled by nothing.
     */
    private PressAnimHelper pressAnimHelper;

    public RightIconItemWithExtraInfo(Context context) {
        this(context, null);
    }

    public RightIconItemWithExtraInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconItemWithExtraInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // 56 dp minimum height, 12 dp side padding and 8 dp top and bottom padding, all converted
        // for the current display.
        setMinimumHeight(UiCommonUtil.dp2Px(context, MIN_HEIGHT_DP));
        int paddingH = UiCommonUtil.dp2Px(context, PADDING_HORIZONTAL_DP);
        int paddingV = UiCommonUtil.dp2Px(context, PADDING_VERTICAL_DP);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        // Rounded background built in code; a later setBackground call replaces it, corners
        // included.
        GradientDrawable background = new GradientDrawable();
        background.setColor(UiCommonUtil.getColor(context, R.color.color_333333));
        background.setCornerRadius(UiCommonUtil.dp2Px(context, CORNER_RADIUS_DP));
        setBackground(background);
        int gap = UiCommonUtil.dp2Px(context, GAP_DP);

        imageView = new ImageView(context);
        // Generated ids are needed because START_OF rules refer to the icon and the extra text;
        // the title gets none because nothing refers to it.
        imageView.setId(View.generateViewId());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = UiCommonUtil.dp2Px(context, ICON_SIZE_DP);
        // Fixed 20 dp square; FIT_CENTER scales any drawable into it while keeping its
        // proportions.
        LayoutParams ivParams = new LayoutParams(iconSize, iconSize);
        ivParams.addRule(ALIGN_PARENT_END);
        ivParams.addRule(CENTER_VERTICAL);
        addView(imageView, ivParams);

        tvExtra = new TextView(context);
        tvExtra.setId(View.generateViewId());
        tvExtra.setTextColor(UiCommonUtil.getColor(context, R.color.color_cccccc));
        tvExtra.setTextSize(TypedValue.COMPLEX_UNIT_SP, EXTRA_TEXT_SP);
        tvExtra.setSingleLine(true);
        // Single line with an end ellipsis, so a long extra text is cut rather than wrapping and
        // making the row taller.
        tvExtra.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams extraParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        extraParams.addRule(START_OF, imageView.getId());
        extraParams.addRule(CENTER_VERTICAL);
        extraParams.setMarginEnd(gap);
        addView(tvExtra, extraParams);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SP);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_START);
        // The title gets whatever width the icon and extra text leave between the parent start and
        // the extra text.
        titleParams.addRule(START_OF, tvExtra.getId());
        titleParams.addRule(CENTER_VERTICAL);
        titleParams.setMarginEnd(gap);
        addView(tvTitle, titleParams);

        pressAnimHelper = new PressAnimHelper(this, false, true);
        // Clicks go through the normal View click path, which also makes the item clickable; the
        // forwarder ignores them while clickListener is null.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * @return the icon on the right
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * @return the title on the left
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * @return the extra-info text left of the icon
     */
    public TextView getTvExtra() {
        return tvExtra;
    }

    /**
     * Sets the listener for clicks anywhere on the item; null stops reporting clicks.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The press starts before the children see the down, so the whole item scales even when a
        // child is touched, but only while the item is enabled.
        if (action == MotionEvent.ACTION_DOWN && isEnabled()) {
            pressAnimHelper.press();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Up and cancel end a gesture normally. A down that nothing handled ends it at once, since
        // no later event of that gesture comes here; without this release the item would stay
        // shrunk.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_DOWN && !handled)) {
            pressAnimHelper.release();
        }
        return handled;
    }

    /**
     * Told of clicks on the whole item.
     */
    public interface OnClickListener {
        void onClick(View view);
    }
}
