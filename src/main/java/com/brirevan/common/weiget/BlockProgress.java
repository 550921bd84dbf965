/*
 * Draws a segmented progress bar in which each segment is one recording pass, kept as a stack of
 * cumulative end positions in percent. addNewBlock opens a segment where the previous one ended,
 * setSelectProgress moves the top segment's end, and onDraw lays the segments out left to right
 * with small gaps. Deleting takes two steps: the first removeProgress call starts a timer that
 * blinks the last segment, and a second call while it blinks pops that segment. cancelDelete,
 * addNewBlock, and a lifecycle that leaves RESUMED all stop the blinking.
 */
package com.brirevan.common.weiget;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.common.util.RxTimerHelper;
import com.brirevan.common.util.ScreenUtils;

import java.util.Stack;

/**
 * description:
 * 带阶梯的进度条控件
 */

public class BlockProgress extends View implements RxTimerHelper.IRxNext {
    /** 标志：无法删除 */
    public static final int DELETE_FAIL = -1;

    private static final String TAG = "BlockProgress";

    private final RxTimerHelper rxTimerHelper;

    private final Integer[] colors = new Integer[]{Color.parseColor("#ffffff"), Color.parseColor("#04baff")};

    private final Paint paint = new Paint();

    private final RectF rectF = new RectF();

    /**
     * Each entry holds the cumulative end of its segment, not its length.
     */
    private final Stack<ProgressData> blockNumbers = new Stack<>();

    private Lifecycle lifecycle;

    /**
     * Start of the top segment, which is the end of the segment below it; releaseProgress resets
     * it to 0.
     */
    private int totalProgress;

    private int endColor = colors[0];

    private int defaultColor = colors[0];

    public BlockProgress(Context context) {
        this(context, null);
    }

    public BlockProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(defaultColor);
        rxTimerHelper = new RxTimerHelper(this);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void addNewBlock() {
        if (!blockNumbers.isEmpty()) {
            // For example, if the top segment ends at 40, the new segment starts at 40 and is
            // pushed with zero length until setSelectProgress moves it.
            totalProgress = blockNumbers.peek().getProgress();
        }
        cancelDelete();
        blockNumbers.push(new ProgressData(totalProgress));
    }

    /**
     * 释放进度条，主要有两个功能：
     * <p>1. 清空进度条上的所有进度：释放blockNumbers list中缓存的进度</p>
     * <p>2. 终止当前的最后一个进度块自动删除倒计时</p>
     */
    public void releaseProgress() {
        blockNumbers.clear();
        endColor = defaultColor = colors[0];
        paint.setColor(defaultColor);
        totalProgress = 0;
        cancelDelete();
    }

    /**
     * 给一个进度值，此进度值为当前进度从0到100的值
     * 控件内部根据当前进度取得相对于上一次拍摄的第几个bar进行本次的计算
     *
     * @param progress 进度值
     */
    public void setSelectProgress(int progress) {
        if (blockNumbers.empty()) {
            return;
        }
        int pre = totalProgress;
        // Scales 0..100 onto the room left after earlier segments: with pre 40 and progress 50 the
        // end is 40 + 0.5 * 60 = 70, so getTopProgress returns 30 and the bar cannot pass 100.
        int progressEnd = (int) (pre + (progress / 100f) * (100 - pre));
        blockNumbers.peek().setProgress(progressEnd);
        invalidate();
    }

    /**
     * 根据已视频总进度计算出本次拍摄的进度
     * 比如：本次拍摄了30% 则总进度就为60%，则函数返回值为30%
     *
     * @return 本次录制的进度
     */
    public int getTopProgress() {
        if (blockNumbers.isEmpty()) {
            return 0;
        }
        return blockNumbers.peek().getProgress() - totalProgress;
    }

    /**
     * 获取视频总进度：由之前拍摄的和现在拍摄到的共同构成
     *
     * @return 视频总进度
     */
    public int getTotalProgress() {
        if (blockNumbers.isEmpty()) {
            return 0;
        }
        return blockNumbers.peek().getProgress();
    }

    /**
     * 是否有进度
     *
     * @return true：有进度
     *         false：没有进度
     */
    public boolean haveProgress() {
        return getTotalProgress() > 0;
    }

    /**
     * 删除最后一段进度
     */
    public int removeProgress() {
        if (blockNumbers.empty()) {
            return DELETE_FAIL;
        }
        // A running timer means an earlier call already armed the delete, so this call pops the
        // segment and returns the new total.
        if (rxTimerHelper.isRun()) {
            rxTimerHelper.cancel();
            directRemoveProgress();
            return getTotalProgress();
        }
        startTime();
        // DELETE_FAIL is returned both for an empty bar and for the first call, which only starts
        // the blink.
        return DELETE_FAIL;
    }

    /**
     * 直接删除，没有缓冲
     */
    public void directRemoveProgress() {
        if (blockNumbers != null && blockNumbers.size() > 0) {
            blockNumbers.pop();
        }
        endColor = colors[0];
        invalidate();
    }

    private void startTime() {
        long period = 500;
        rxTimerHelper.interval(0, period);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = 0;
        // The gaps are taken out of allWidth so that 100% fills the remaining width. For example,
        // width 800 with segments ending at 20, 50 and 70 gives blank 10, allWidth 780, and
        // rectangles 0–156, 166–400 and 410–566.
        int blank = getWidth() / 80;
        int allWidth = getWidth() - blank * (blockNumbers.size() - 1);
        canvas.save();
        for (int i = 0; i < blockNumbers.size(); i++) {
            float width = blockNumbers.get(i).getProgress() * allWidth / 100f + i * blank;
            float end = Math.min(width, getWidth());
            // Coordinates are local to the view's own canvas, starting at its origin.
            rectF.set(start, 0, end, getHeight());
            start = end + blank;
            paint.setColor(i == blockNumbers.size() - 1 ? endColor : defaultColor);
            canvas.drawRect(rectF, paint);
        }
        canvas.restore();
    }

    @Override
    public void doNext(long number) {
        if (lifecycle != null) {
            // Outside RESUMED the blink stops and the last segment reverts to white, which also
            // drops the pending delete.
            if (lifecycle.getCurrentState() != Lifecycle.State.RESUMED) {
                endColor = colors[0];
                rxTimerHelper.cancel();
            } else {
                // The timer ticks every 500 ms; the tick number modulo 2 alternates white and blue
                // on the last segment.
                endColor = colors[(int) (number % colors.length)];
                invalidate();
            }
        } else {
            endColor = colors[(int) (number % colors.length)];
            invalidate();
        }
    }

    /**
     * 取消删除
     */
    public void cancelDelete() {
        if (rxTimerHelper.isRun()) {
            rxTimerHelper.cancel();
            endColor = colors[0];
        }
        invalidate();
    }

    public static class ProgressData {
        private int progress;

        public ProgressData(int progress) {
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

    }
}
