/*
 * Draws a horizontal line that grows outward from the centre and fades as it widens, then snaps
 * back to its minimum width, as an endless buffering indicator. An InvalidateHandler on the main
 * looper drives it: each message redraws the view and reschedules itself after mTimePeriod ms, and
 * each onDraw widens the line by 10 px. The loop starts when the view itself becomes VISIBLE and
 * stops when it becomes GONE or is detached. Colour, default size and minimum line width come from
 * XML attributes.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.resource.R;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * @desc: 缓冲Loading
 */
public class BuffLoadingView extends View {
    private static final int HANDLER_INVALIDATE = 1;

    /**
     * Because the handler is built on the main looper, its messages and reschedules run on the UI
     * thread.
     */
    private InvalidateHandler mHandler = new InvalidateHandler(Looper.getMainLooper(), this);

    /**
     * 颜色，字符串格式，以 # 开头，例如 "#ffffff"
     */
    private String mColor;

    /**
     * View 的宽 / 高
     */
    private int mWidth, mHeight;

    /**
     * 默认的宽 / 高
     */
    private int mDefaultWidth, mDefaultHeight;

    /**
     * 最短的进度宽度 / 当前进度的宽度
     */
    private int mMinProgressWidth, mProgressWidth;

    private Paint mPaint;

    /**
     * View 的 visibility 改变时的监听方法
     */
    private ViewVisibilityChangeListener viewVisibilityChangeListener;

    public BuffLoadingView(Context context) {
        this(context, null);
    }

    public BuffLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuffLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); // 在构造函数中使用..attrs..通过子类的构造函数传递进来
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BuffLoadingView); // 继续通过context的obtainStyledAttributes的方法左右attrs的解析器

        // obtainStyledAttributes 方法会得到一个类型数组 TypedArray，里面包含了属性节点的解析结果；然后通过 TypedArray 的方法取得相应属性的值。由于该类型数组是共享的，使用结束后需要调用 recycle() 方法释放资源
        String color = array.getString(R.styleable.BuffLoadingView_progressColor);
        // getDimension returns pixels, so the fallbacks 600, 5 and 100 are raw pixels, not dp.
        mDefaultWidth = (int) array.getDimension(R.styleable.BuffLoadingView_minWidth, 600);
        mDefaultHeight = (int) array.getDimension(R.styleable.BuffLoadingView_minHeight, 5);
        // 默认初始宽度
        mMinProgressWidth = (int) array.getDimension(R.styleable.BuffLoadingView_minProgressWidth, 100);
        mProgressWidth = mMinProgressWidth;
        // matches() needs the whole string, so only "#RRGGBB" with exactly six hex digits passes;
        // an alpha channel is rejected because onDraw prepends its own.
        String pattern = "^#[A-Fa-f0-9]{6}";
        Pattern r = Pattern.compile(pattern);
        // A missing attribute falls back to white, while a malformed one makes inflation throw.
        if (color == null) {
            this.mColor = "#ffffff";
        } else if (r.matcher(color).matches()) {
            this.mColor = color;
        } else {
            throw new IllegalArgumentException("wrong color string type!");
        }
        array.recycle();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    public void setViewVisibilityChangeListener(ViewVisibilityChangeListener viewVisibilityChangeListener) {
        this.viewVisibilityChangeListener = viewVisibilityChangeListener;
    }

    /**
     * 设置绘制进度条时使用的时间间隔
     */
    public void setTimePeriod(int timePeriod) {
        // Non-positive periods are ignored and the current one (10 ms by default) is kept; a new
        // value takes effect from the next scheduled message.
        if(timePeriod > 0)
            mHandler.setTimePeriod(timePeriod);
    }

    /**
     * 先调用这个方法告诉 View 的大小
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getValue(widthMeasureSpec, true), getValue(heightMeasureSpec, false));
    }

    /**
     * 全聚焦模式        EXACTLY【match_parent、layout_width】  直接返回xml中布局里面写的固定值或本来的宽度，高度，不需要控件自己测量大小
     * 最大值模式          AT_MOST【wrap_content】               代表控件的测量模式与父容器有关
     * 未规定模式          UNSPECIFIED     父容器不干预控件的大小，我想要多大就多大。
     *                                      出现在明确指定了view 的大小或 AdapterView (ListView GridView) 子控件中，这种情况不多
     *
     * 某个控件的高度或者宽度为-1或者56dp，那么系统会认为是EXACTLY 模式；如果宽度或者高度为-2,那么系统会认为是AT_MOST模式。
     */
    private int getValue(int measureSpec, boolean isWidth) { // 根据xml规定，产生出具体的宽度
        int result;
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                // For wrap_content the default size is used, capped by what the parent allows; for
                // example, a default of 600 with 400 available gives 400.
                result = isWidth ? Math.min(mDefaultWidth, size) : Math.min(mDefaultHeight, size);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = isWidth ? mDefaultWidth : mDefaultHeight;
                break;
        }
        return result;
    }

    /**
     * View 添加到界面上时
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * View 从界面上被销毁时
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // View 被销毁时取消交给 handler 的 message
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * View 大小改变时记录宽高并设置画笔宽度
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // If the minimum line width is not below the view width, onDraw would reset the line to
        // that width on every frame.
        if (mWidth < mMinProgressWidth) {
            throw new IllegalArgumentException("the progressWidth must less than mWidth");
        }
        // The stroke width equals the view height, so the line fills the view vertically.
        mPaint.setStrokeWidth(mHeight);

    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility start or stop the loop; INVISIBLE does
        // neither, and changes on ancestors only reach the listener.
        if(changedView == BuffLoadingView.this && visibility == View.GONE) {
            mHandler.removeCallbacksAndMessages(null);
        } else if(changedView == BuffLoadingView.this && visibility == View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(HANDLER_INVALIDATE, mHandler.mTimePeriod);
        }
        if (viewVisibilityChangeListener == null) {
            return;
        }
        viewVisibilityChangeListener.onViewVisibilityChange(visibility);
    }

    /**
     * 获取完相关属性后，调用view，绘制具体的控件
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 间隔地设置当前的 mProgressWidth
        int ncount = 10;
        // The line grows by 10 px per frame until it reaches the view width, then resets to the
        // minimum, so the animation loops.
        if (mProgressWidth < mWidth) {
            mProgressWidth += ncount;         // 基本单位：每10像素移动一步
        } else {
            mProgressWidth = mMinProgressWidth;
        }
        // 根据进度宽度设置透明度，进度越宽越透明，取值范围 30~255
        int alpha = (255 - (mProgressWidth * 255) / mWidth) + 50;
        if (alpha > 255) {             // alpha值的上限为255
            alpha = 255;
        }
        // The floor of 30 keeps the hex string two digits long, so "#" + alpha + RRGGBB forms a
        // valid #AARRGGBB colour.
        String alphaStr = Integer.toHexString(alpha < 30 ? 30 : alpha);
        int color = Color.parseColor("#" + alphaStr + mColor.substring(1, mColor.length()));
        mPaint.setColor(color); // 设置画笔颜色
        canvas.drawLine(
                mWidth/2 - mProgressWidth/2,
                mDefaultHeight/2,
                mWidth/2 + mProgressWidth/2,
                mDefaultHeight/2,
                mPaint);
    }

    /**
     * As an inner class it reschedules through the outer view's mHandler and reads its period, and
     * it holds the target only weakly so that a collected view ends the loop.
     */
    public class InvalidateHandler extends Handler {
        private int mTimePeriod = 10;
        private WeakReference<View> target;

        public InvalidateHandler(View view) {
            this.target = new WeakReference<>(view);
        }

        public InvalidateHandler(Looper looper, View view) {
            super(looper);
            this.target = new WeakReference<>(view);
        }

        public void setTimePeriod(int timePeriod) {
            this.mTimePeriod = timePeriod;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_INVALIDATE) {
                if (target == null) {
                    return;
                }
                View view = target.get();
                // No reschedule happens here, so the animation stops for good once the view is
                // gone.
                if (view == null) {
                    return;
                }
                view.postInvalidate();
                // 继续发送空的message，保证动画一直执行
                mHandler.sendEmptyMessageDelayed(HANDLER_INVALIDATE, mHandler.mTimePeriod);
            }
        }
    }

    public interface ViewVisibilityChangeListener {
        /**
         * View 的 visibility 改变时的监听方法
         * @param visibility 新的可见性
         */
        void onViewVisibilityChange(int visibility);
    }
}
