/*
 * Draws, from the bottom up, a rounded track, a progress segment up to the thumb, a white thumb,
 * and a percentage label centred above the thumb. setSelectProgress is the only input: it clamps
 * the value, stores it, and redraws on change. onDraw maps the stored value to an x position
 * between the thumb's leftmost and rightmost centres. onMeasure asks for just enough height for
 * the label, the gap and the thumb, and leaves the width to the parent.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brirevan.resource.R;

/**
 * Thin progress bar of a playing video, 0 to 100, with the percentage written above its thumb.
 * It only shows progress; it does not take touches.
 */
public class NumTipSeekBar extends View {

    private static final int MAX_PROGRESS = 100;

    private static final float TRACK_HEIGHT_DP = 2f;

    private static final float THUMB_RADIUS_DP = 3f;

    private static final float TIP_TEXT_SIZE_SP = 9f;

    private static final float TIP_GAP_DP = 2f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These dp sizes are turned into pixels once, in the constructor.
     */
    private final float mTrackHeight;

    private final float mThumbRadius;

    private final float mTipGap;

    private int mProgress;

    public NumTipSeekBar(Context context) {
        this(context, null);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackHeight = dp(TRACK_HEIGHT_DP);
        mThumbRadius = dp(THUMB_RADIUS_DP);
        mTipGap = dp(TIP_GAP_DP);

        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.common_weiget_seek_track));
        // Lines are stroked at the track height with round caps, so each end extends half that
        // height past its end point.
        mTrackPaint.setStrokeWidth(mTrackHeight);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);

        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.color_ffbb16));
        mProgressPaint.setStrokeWidth(mTrackHeight);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setStyle(Paint.Style.FILL);

        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextAlign(Paint.Align.CENTER);
        mTipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TIP_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
    }

    /**
     * Shows the given progress; values outside 0 to 100 are cut to that range.
     */
    public void setSelectProgress(int progress) {
        int value = Math.max(0, Math.min(MAX_PROGRESS, progress));
        if (value != mProgress) {
            mProgress = value;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mTipPaint.getFontMetrics();
        float tipHeight = metrics.descent - metrics.ascent;
        // For example, a 12 px label, a 4 px gap and a 6 px thumb radius ask for 12 + 4 + 12 = 28
        // px plus vertical padding; ceil rounds a fractional sum up so the thumb is not cut off.
        int wanted = (int) Math.ceil(tipHeight + mTipGap + 2 * mThumbRadius)
                + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        // Width has no wish of its own, so with wrap_content the view gets only its suggested
        // minimum width.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is inset by the thumb radius at both ends, so the whole thumb stays inside the
        // view at 0 and at 100.
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        if (right <= left) {
            return;
        }
        // The bar sits at the bottom; the tip takes the space above it.
        float cy = getHeight() - getPaddingBottom() - mThumbRadius;
        // Example: left 6, right 206, progress 25 gives x = 6 + 200 * 25 / 100 = 56; the float
        // width is multiplied before dividing, so nothing is truncated.
        float x = left + (right - left) * mProgress / MAX_PROGRESS;

        canvas.drawLine(left, cy, right, cy, mTrackPaint);
        // At 0 the progress line would be a single point that its round cap still paints as a dot,
        // so it is skipped.
        if (mProgress > 0) {
            canvas.drawLine(left, cy, x, cy, mProgressPaint);
        }
        canvas.drawCircle(x, cy, mThumbRadius, mThumbPaint);

        String tip = mProgress + "%";
        float halfTip = mTipPaint.measureText(tip) / 2f;
        // The tip follows the thumb but stays inside the view at both ends.
        float tipX = Math.max(getPaddingLeft() + halfTip, Math.min(getWidth() - getPaddingRight() - halfTip, x));
        // The label's descent sits just above the gap over the top of the thumb.
        float baseline = cy - mThumbRadius - mTipGap - mTipPaint.getFontMetrics().descent;
        canvas.drawText(tip, tipX, baseline, mTipPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
