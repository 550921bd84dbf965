/*
 * Every state change comes down to one float. setProgress clamps and stores it, onMeasure asks for
 * 40 dp unless the parent fixes the size, and onDraw works out the centre and radius again from
 * the current size and padding on each draw. Both paints get the same 3 dp stroke in the
 * constructor, so the arc lies exactly on the ring.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round download progress: a faint ring with, over it, an arc from twelve o'clock clockwise over
 * the share of the progress out of 100. The ring is as large as fits the view less its padding.
 */
public class CircleProgressBar extends View {

    private static final float MAX_PROGRESS = 100f;
    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at twelve
     * o'clock.
     */
    private static final float START_ANGLE = -90f;
    private static final float RING_WIDTH_DP = 3f;
    private static final float DEFAULT_SIZE_DP = 40f;
    private static final int RING_COLOR = 0x4DFFFFFF;
    private static final int PROGRESS_COLOR = Color.WHITE;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    private float mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float ringWidth = dp2px(RING_WIDTH_DP);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setColor(RING_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(ringWidth);
        // Round caps extend each end of the arc by half the stroke width beyond the swept angle.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(PROGRESS_COLOR);
    }

    /**
     * Sets the progress, from 0 to 100; values outside are clamped, so 120 shows a full ring.
     * Redraws when it changes.
     */
    public void setProgress(float progress) {
        float clamped = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        // Skips the redraw when the clamped value is unchanged; for example, 120 and then 150 both
        // store 100.
        if (clamped == mProgress) {
            return;
        }
        mProgress = clamped;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) dp2px(DEFAULT_SIZE_DP);
        // resolveSize keeps 40 dp under UNSPECIFIED, shrinks it to a smaller AT_MOST bound, and
        // takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the diameter loses one stroke width to stay inside
        // the content area. For example, 120 px of content with a 9 px stroke gives a 111 px
        // diameter.
        float half = mProgressPaint.getStrokeWidth() / 2f;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight) - 2 * half;
        // A view too small for its padding and stroke draws nothing at all.
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float radius = diameter / 2f;
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // At zero progress only the ring is drawn.
        if (mProgress <= 0) {
            return;
        }
        mArcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep is 360 × progress / 100, so progress 25 sweeps 90° and ends at three o'clock.
        canvas.drawArc(mArcBounds, START_ANGLE, 360f * mProgress / MAX_PROGRESS, false, mProgressPaint);
    }

    private float dp2px(float dp) {
        // Converts using the current display density, so 3 dp is 9 px at density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
