/*
 * Builds a full-screen dialog from a layout holding two button columns, each an image over a
 * label. The constructor inflates the layout and adds press feedback. initData then paints each
 * button from a DoubleIconBtnBean: a top-to-bottom gradient circle as the image background, a
 * white IconDrawable chosen by icon type as the image, the label below, and click routing to the
 * bean's listener. Until initData runs, the columns react to touch but have no icon, label or
 * click listener. show widens the window to the whole screen each time it runs, after the base
 * show.
 */
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.util.PressAnimHelper;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * 描述：两个圆形图标按钮的全屏 Dialog，按钮下方可显示文字。
 * <p>
 * Each button is a coloured circle with a white icon drawn in code (see {@link DoubleIconBtnBean}
 * for the icon types) and its label below; the whole column is the button and shrinks a little
 * while pressed. Clicks go to the bean's listener with this dialog.
 */
public class NormalIconDialog extends Dialog {

    private static final String TAG = "NormalIconDialog";

    /**
     * Icon type codes matched in IconDrawable.draw; callers put the same numbers into
     * DoubleIconBtnBean, and any other value draws nothing.
     */
    private static final int ICON_CANCEL = 0;
    private static final int ICON_CONFIRM = 1;
    private static final int ICON_DELETE = 2;

    /**
     * Icon size and stroke in dp, converted to pixels per button in bindButton; the path follows
     * the drawable's bounds, but the stroke keeps this width in pixels.
     */
    private static final float ICON_SIZE_DP = 28f;
    private static final float ICON_STROKE_DP = 3f;

    /**
     * Found once in initView. The ll fields are the whole columns that take clicks and press
     * feedback; the image and text fields are filled by bindButton.
     */
    private View llLeft;
    private ImageView ivLeft;
    private TextView tvLeft;
    private View llRight;
    private ImageView ivRight;
    private TextView tvRight;

    /**
     * @param context     context
     * @param forbidSwipe 是否禁止滑动使弹窗消失
     */
    public NormalIconDialog(Context context, boolean forbidSwipe) {
        // The flag only chooses the style; nothing else in this class reads it.
        this(context, forbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public NormalIconDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before initView, whose id lookups would otherwise find nothing.
        super.setContentView(R.layout.layout_normal_icon_dialog);
        initView();
    }

    private void initView() {
        llLeft = findViewById(R.id.rl_left_normal_dialog);
        ivLeft = (ImageView) findViewById(R.id.iv_left_normal_dialog);
        tvLeft = (TextView) findViewById(R.id.tv_left_normal_dialog);
        llRight = findViewById(R.id.rl_right_normal_dialog);
        ivRight = (ImageView) findViewById(R.id.iv_right_normal_dialog);
        tvRight = (TextView) findViewById(R.id.tv_right_normal_dialog);
        // Press feedback is attached once here, so it works even before initData sets any click
        // listener.
        addPressFeedback(llLeft);
        addPressFeedback(llRight);
    }

    /**
     * Shows the bean's two buttons and routes their clicks to its listener. The bean must not be
     * null; null colour arrays give grey buttons.
     */
    public void initData(DoubleIconBtnBean bean) {
        LogUtil.d(TAG, "initData");
        // Both buttons share the bean's text flag, so labels show on both or neither; a button
        // with string id 0 still hides its label.
        bindButton(ivLeft, tvLeft, bean.getLeftBgColorIds(), bean.getLeftIconType(),
                bean.getLeftStringId(), bean.isShowBtnText());
        bindButton(ivRight, tvRight, bean.getRightBgColorIds(), bean.getRightIconType(),
                bean.getRightStringId(), bean.isShowBtnText());

        // Read once per initData call; calling initData again replaces both click listeners. With
        // a null listener the columns still animate when pressed, but clicks do nothing.
        final DoubleIconBtnBean.OnClickListener listener = bean.getOnClickListener();
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBtnClick(NormalIconDialog.this, v);
                }
            }
        });
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBtnClick(NormalIconDialog.this, v);
                }
            }
        });
    }

    private void bindButton(ImageView iv, TextView tv, int[] colorIds, int iconType, int stringId,
                            boolean showText) {
        Context context = getContext();
        // Null or empty colour ids fall back to UiConstants.Color.GRAY; the resolved array must
        // hold at least one colour, since colors[0] is read without a check.
        int[] colors = UiCommonUtil.getColorArray(context,
                colorIds == null || colorIds.length == 0 ? UiConstants.Color.GRAY : colorIds);
        int start = colors[0];
        // One colour gives a gradient from that colour to itself, a flat circle; colours after the
        // second are ignored. Example: ids for {A, B, C} give a circle shading from A at the top
        // to B at the bottom.
        int end = colors.length >= 2 ? colors[1] : start;
        GradientDrawable circle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{start, end});
        circle.setShape(GradientDrawable.OVAL);
        iv.setBackground(circle);
        // A fresh IconDrawable is built on every bind, so calling initData again never shares
        // drawing state between buttons.
        iv.setImageDrawable(new IconDrawable(iconType,
                UiCommonUtil.dp2Px(context, ICON_SIZE_DP), UiCommonUtil.dp2Px(context, ICON_STROKE_DP)));

        // String id 0 means no label: the text and content description are both cleared, and the
        // label view is gone whatever showText says.
        CharSequence label = stringId != 0 ? context.getText(stringId) : null;
        // The label doubles as the image's content description, so accessibility services can read
        // the button even when the text below is hidden.
        iv.setContentDescription(label);
        tv.setText(label);
        tv.setVisibility(showText && label != null ? View.VISIBLE : View.GONE);
    }

    private static void addPressFeedback(View view) {
        // One helper per column, held only by this touch listener.
        final PressAnimHelper helper = new PressAnimHelper(view, false, true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Down presses; up or cancel releases. Moves are ignored, so sliding off the view
                // keeps it pressed until the gesture ends.
                if (action == MotionEvent.ACTION_DOWN) {
                    helper.press();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    helper.release();
                }
                // Not consumed, so the view's own click handling still runs.
                return false;
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        // Full screen, with no inset from the theme's window padding.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Size is set after the base show on every call. Without clearing the decor padding on the
        // next line, MATCH_PARENT would still leave the theme's inset.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }

    /**
     * A white line icon of a given type, drawn inside its square bounds.
     */
    private static class IconDrawable extends Drawable {

        /**
         * type picks the path in draw; size is the intrinsic width and height reported to the
         * ImageView; the path is reset and reused on each draw, so drawing allocates nothing.
         */
        private final int type;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        IconDrawable(int type, int size, int strokeWidth) {
            this.type = type;
            this.size = size;
            paint.setColor(Color.WHITE);
            // Stroke style with round caps and joins, because every icon is built from open line
            // segments rather than filled shapes.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // Every point is a fraction of the bounds, so the icon scales to whatever size it is
            // given. Example: with bounds 0,0 to 56,56, the cross runs from 11.2,11.2 to 44.8,44.8
            // and from 44.8,11.2 to 11.2,44.8.
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            float l = b.left;
            float t = b.top;
            // Reset drops the previous frame's segments; without it, each draw would add another
            // copy to the path.
            path.reset();
            switch (type) {
                case ICON_CANCEL:
                    path.moveTo(l + w * 0.2f, t + h * 0.2f);
                    path.lineTo(l + w * 0.8f, t + h * 0.8f);
                    path.moveTo(l + w * 0.8f, t + h * 0.2f);
                    path.lineTo(l + w * 0.2f, t + h * 0.8f);
                    break;
                case ICON_CONFIRM:
                    // Tick: a short stroke down to the corner at 40% across and 75% down, then a
                    // long stroke up to the upper right.
                    path.moveTo(l + w * 0.15f, t + h * 0.5f);
                    path.lineTo(l + w * 0.4f, t + h * 0.75f);
                    path.lineTo(l + w * 0.85f, t + h * 0.25f);
                    break;
                case ICON_DELETE:
                    // Lid with its handle, then the can with two grooves.
                    path.moveTo(l + w * 0.1f, t + h * 0.2f);
                    path.lineTo(l + w * 0.9f, t + h * 0.2f);
                    path.moveTo(l + w * 0.38f, t + h * 0.2f);
                    path.lineTo(l + w * 0.38f, t + h * 0.08f);
                    path.lineTo(l + w * 0.62f, t + h * 0.08f);
                    path.lineTo(l + w * 0.62f, t + h * 0.2f);
                    path.moveTo(l + w * 0.2f, t + h * 0.3f);
                    path.lineTo(l + w * 0.26f, t + h * 0.92f);
                    path.lineTo(l + w * 0.74f, t + h * 0.92f);
                    path.lineTo(l + w * 0.8f, t + h * 0.3f);
                    path.moveTo(l + w * 0.42f, t + h * 0.42f);
                    path.lineTo(l + w * 0.42f, t + h * 0.8f);
                    path.moveTo(l + w * 0.58f, t + h * 0.42f);
                    path.lineTo(l + w * 0.58f, t + h * 0.8f);
                    break;
                // Unknown types return before drawPath, leaving only the coloured circle behind.
                default:
                    return;
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        /**
         * Alpha and colour filter go to the one paint used for drawing, then invalidateSelf asks
         * the owning view to redraw.
         */
        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because only the strokes are painted and the rest of the bounds stays
            // see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
