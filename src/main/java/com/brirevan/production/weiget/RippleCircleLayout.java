/*
 * Draws a filled black circle centred on this layout that grows and shrinks while fading,
 * repainting every frame while the ripple is running. onMeasure sets the largest diameter,
 * sqrtNumber. Each onDraw paints the circle and then steps its width by SHRINK_RATE toward
 * whichever bound it is heading for, setting alpha to MAX_ALPHA times width/sqrtNumber.
 * startRipple keeps the repaint loop going, and stopRipple ends it and resets the circle to full
 * size and full alpha.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirevan.utils.ui.DensityUtil;

public class RippleCircleLayout extends LinearLayout {

    private final static String TAG = "RippleButton";
    private static final int EXPAND_SPACE = 30;
    /**
     * 51 of the 255 alpha scale is the 20% cap.
     */
    private static final int MAX_ALPHA = 51;//20%
    public static final double SHRINK_RATE = 0.5;//每次绘制宽度的变化量
    private Paint mPaint;
    private Circle mRipple;
    private float mWidth, mHeight;
    private boolean needDrawRipple;//是否需要持续重绘波纹
    /**
     * Largest circle diameter in pixels, recomputed on every measure.
     */
    private int sqrtNumber;
    /**
     * Direction of the current pulse: true grows the circle, false shrinks it.
     */
    private boolean isIncrease = false;

    public RippleCircleLayout(Context context) {
        super(context);
        init();
    }

    public RippleCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The circle starts at width 0, and the first onMeasure replaces that with sqrtNumber.
        mRipple = new Circle(0, MAX_ALPHA);
        // Giving the layout a background, even a transparent one, clears the view group's
        // skip-draw state, so onDraw is called.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
//        格式化波纹的扩散范围
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // For a 300x400 view, the diagonal is 500, half of it is 250, and adding 30 gives 280, so
        // the drawn radius peaks at 140.
        sqrtNumber = (int) (Math.sqrt(mWidth * mWidth + mHeight * mHeight) / 2) + EXPAND_SPACE;
        mRipple.width = sqrtNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOutCircle(canvas);
    }

    /**
     * 开始
     */
    public void startRipple() {
        needDrawRipple = true;
        invalidate();
    }

    /**
     * 结束
     */
    public void stopRipple() {
        needDrawRipple = false;
        invalidate();
        // The reset happens after invalidate(), but still before the next draw, so that draw shows
        // the full-size circle at MAX_ALPHA.
        mRipple = new Circle(sqrtNumber, MAX_ALPHA);
    }

    /**
     * 画波纹
     */
    private void drawOutCircle(Canvas canvas) {
        canvas.save();
        mPaint.setAlpha(mRipple.alpha);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRipple.width / 2, mPaint);
        // The band gives hysteresis. With sqrtNumber 280, the circle shrinks from 280 until it
        // drops below 250 and then grows back, which takes 60 frames each way at 0.5 per frame. At
        // width 250, alpha is 51*250/280 = 45.
        if (mRipple.width >= sqrtNumber) {
            isIncrease = false;
        } else if (mRipple.width < sqrtNumber - EXPAND_SPACE) {
            isIncrease = true;
        }

        if (isIncrease) {
            increaseCircle();
        } else {
            decreaseCircle();
        }
        // Invalidating from inside onDraw schedules the next frame, so the loop runs until
        // stopRipple clears the flag.
        if (needDrawRipple) {
            invalidate();
        }
        canvas.restore();
    }

    //扩大波纹,透明度随宽度变化
    private void increaseCircle() {
        // Alpha comes from the width before this frame's step. The division is in float because
        // width is a float.
        mRipple.alpha = (int) (MAX_ALPHA * (mRipple.width / sqrtNumber));
        mRipple.width += SHRINK_RATE;
    }

    private void decreaseCircle() {
        mRipple.alpha = (int) (MAX_ALPHA * (mRipple.width / sqrtNumber));
        mRipple.width -= SHRINK_RATE;
    }

    /**
     * Holds the circle's current diameter and paint alpha, both mutated frame by frame.
     */
    class Circle {

        float width;//圆的宽
        int alpha;//圆的透明程度

        Circle(float mmWidth, int mmAlpha) {
            width = mmWidth;
            alpha = mmAlpha;
        }
    }

}
