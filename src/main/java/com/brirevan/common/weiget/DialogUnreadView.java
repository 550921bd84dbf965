/*
 * Draws a filled circle in the unread-dot colour when mShowPoint is set, and nothing otherwise.
 * showPoint() and hideView() flip the flag and redraw only when it really changes. Measuring asks
 * for the dot size plus padding. Drawing centres the dot in the padded area and shrinks it to fit
 * when that area is smaller than the dot.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.resource.R;

/**
 * The red "unread" dot beside a menu entry or the menu button. {@link #showPoint()} draws the dot,
 * {@link #hideView()} draws nothing; callers also set the visibility so a hidden dot takes no
 * space. The dot is centred in the view; with wrap_content the view is the dot's size.
 */
public class DialogUnreadView extends View {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mDotSize;

    private boolean mShowPoint;

    public DialogUnreadView(Context context) {
        this(context, null);
    }

    public DialogUnreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogUnreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Size and colour are read once here and stay fixed for the life of the view.
        mDotSize = getResources().getDimensionPixelSize(R.dimen.common_weiget_unread_dot_size);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(ContextCompat.getColor(context, R.color.common_weiget_unread_dot));
    }

    /**
     * Draws the red dot.
     */
    public void showPoint() {
        if (!mShowPoint) {
            mShowPoint = true;
            invalidate();
        }
    }

    /**
     * Draws nothing.
     */
    public void hideView() {
        if (mShowPoint) {
            mShowPoint = false;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this wish under AT_MOST (capped by the parent) and uses the given size
        // under EXACTLY; for example, a 6 px dot with 2 px padding on each side asks for 10 px.
        int width = resolveSize(mDotSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mDotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowPoint) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The diameter is the dot size or the smaller content side, whichever is less: a 10 px dot
        // in a 6 x 20 px content area is drawn 6 px across.
        float radius = Math.min(mDotSize, Math.min(contentWidth, contentHeight)) / 2f;
        // Padding larger than the view leaves zero or negative content, and then nothing is drawn.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        canvas.drawCircle(cx, cy, radius, mDotPaint);
    }
}
