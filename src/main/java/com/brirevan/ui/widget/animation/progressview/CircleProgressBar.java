/*
 * Draws a progress ring sized from the view's own box. setProgress stores a clamped value and asks
 * for a redraw, onMeasure falls back to a 48dp square when the parent leaves the size open, and
 * onDraw fits the stroke inside the padded content area on each frame. The two paints and the arc
 * rectangle are built once and reused on every draw, so only progress changes between frames.
 */
package com.brirevan.ui.widget.animation.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * Round progress ring: a faint full circle with, over it, an arc from twelve o'clock running
 * clockwise over the share of the progress out of 100, with rounded ends. The ring is as large as
 * fits the view, less its padding.
 */
public class CircleProgressBar extends View {

    private static final int MAX_PROGRESS = 100;
    private static final float CIRCLE_WIDTH_DP = 4f;
    private static final float DEFAULT_SIZE_DP = 48f;
    /**
     * Canvas angles count clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
     */
    private static final float START_ANGLE = -90f;

    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw so onDraw allocates nothing.
     */
    private final RectF arcBounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = UiCommonUtil.dp2Px(context, CIRCLE_WIDTH_DP);
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setStrokeWidth(strokeWidth);
        bottomPaint.setColor(UiCommonUtil.getColor(context, R.color.color_80ffffff));
        topPaint.setStyle(Paint.Style.STROKE);
        topPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets round ends; the background circle is closed and has no ends
        // to cap.
        topPaint.setStrokeCap(Paint.Cap.ROUND);
        topPaint.setColor(UiCommonUtil.getColor(context, R.color.color_55dd7b));
    }

    /**
     * Sets the progress, from 0 to 100; values outside are clamped. Redraws when it changes.
     */
    public void setProgress(int progress) {
        // For example 150 becomes 100 and -5 becomes 0; an unchanged value returns early and skips
        // the redraw.
        int clamped = Math.max(0, Math.min(MAX_PROGRESS, progress));
        if (clamped == this.progress) {
            return;
        }
        this.progress = clamped;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = UiCommonUtil.dp2Px(getContext(), DEFAULT_SIZE_DP);
        // An exact spec wins, an at-most spec caps the 48dp default, and an unspecified spec takes
        // the default as is.
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = topPaint.getStrokeWidth() / 2f;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the path, so half its width is taken from each side to keep it
        // inside the padding: a 100px square with an 8px stroke gives diameter 92 and radius 46,
        // whose outer edge lands at 50.
        float diameter = Math.min(contentWidth, contentHeight) - 2 * half;
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float radius = diameter / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, bottomPaint);
        // At 25 the sweep is 360 * 25 / 100 = 90 degrees, ending at three o'clock; at 0 only the
        // faint circle is drawn.
        if (progress > 0) {
            canvas.drawArc(arcBounds, START_ANGLE, 360f * progress / MAX_PROGRESS, false, topPaint);
        }
    }
}
