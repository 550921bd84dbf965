/*
 * Shows a draggable selection box over a video timeline and turns its pixel position into
 * microsecond start and end times. The box position is held only as its left and right margins,
 * measured from the edges of this view, while the paddings mark where the time track begins and
 * ends; every change is applied through realRefreshSelectArea. adjustView must run after layout
 * and before any drag, because it derives microseconds per pixel and the box width limits in
 * pixels. ACTION_DOWN caches the margins, the first ACTION_MOVE decides which part is being
 * dragged, and each later move recomputes the margins from the cached values plus the total finger
 * offset, clamps them and reports interim times. ACTION_UP or ACTION_CANCEL reports final times
 * and clears the drag type.
 */
package com.brirevan.production.weiget.trimvideo.timelineEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.production.weiget.trimvideo.interfaces.ITimelineSpan;
import com.brirevan.vlog.business.production.R;

/**
 * 时间轴选择框
 */
public class TimelineSpan extends FrameLayout implements ITimelineSpan {
    
    private static final String TAG = "TimelineSpan";
    private static final boolean DEBUG = false;
    
    /**
     * UNKNOWN_AREA means no part has been chosen for the current gesture yet; onTouchEvent sets it
     * back after UP or CANCEL, so each gesture is classified afresh on its first move.
     */
    private @interface DRAG_TYPE {
        int UNKNOWN_AREA = 0x00;
        int LEFT_AREA = 0x01;
        int RIGHT_AREA = 0x02;
        int SELECTED_AREA = 0x03;
    }
    
    /**
     * 时间轴选择框主体区域
     */
    private View mViewSelectBg;
    
    /**
     * 时间轴左侧边距，注意相对于整个TimelineSpan而言 即时间轴最左侧到选择框左侧的距离
     */
    private int mMarginLeft;
    
    /**
     * 时间轴右侧边距，注意相对于整个TimelineSpan而言 即时间轴最右侧到选择框右侧的距离
     */
    private int mMarginRight;
    
    /**
     * 时间轴左侧padding 像素
     */
    private int mPaddingLeft;
    
    /**
     * 时间轴右侧padding 像素
     */
    private int mPaddingRight;
    
    /**
     * 缓存左边距
     */
    private int mTmpMarginLeft;
    
    /**
     * 缓存右边距
     */
    private int mTmpMarginRight;
    
    /**
     * 手指落点X坐标
     */
    private float mTouchDownX;
    
    /**
     * 视频总时长 单位us
     */
    private long mTotalDurationUs;
    
    /**
     * Limits on the selection length in milliseconds; they are multiplied by 1000 wherever they
     * meet microsecond values, in adjustView and in the end clamp of notifyDragListener.
     */
    private long mMinDurationMs;
    private long mMaxDurationMs;
    
    /**
     * 每像素对应的视频时间长度
     */
    private long mPxDurationUs;
    
    /**
     * 当前可拖动的区域类型
     */
    @DRAG_TYPE
    private int mDragAreaType;
    
    /**
     * 拖拽监听器
     */
    private OnDragEventListener mDragEventListener;
    
    /**
     * 滑块两侧响应拖动的触摸范围px
     */
    private int mCouldDragWidth;
    
    /**
     * Box width limits in pixels derived from the millisecond limits; the getMin/getMax margin
     * helpers use them to keep the box width between the two.
     */
    private int mMinPxWidth;
    private int mMaxPxWidth;
    
    public TimelineSpan(Context context) {
        this(context, null);
    }
    
    public TimelineSpan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TimelineSpan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_time_line_span, this, true);
        initView();
        initData();
    }
    
    private void initView() {
        mViewSelectBg = findViewById(R.id.view_time_line_span_selected);
    }
    
    private void initData() {
        // Half-width of each handle's touch zone, counted on both sides of the box edge.
        mCouldDragWidth = getResources().getDimensionPixelSize(R.dimen.time_line_span_drag_width);
    }
    
    @Override
    public void setSelectedAreaPadding(int paddingLeft, int paddingRight) {
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
        // Raising the margins to at least the paddings keeps the box edges off the padding until
        // adjustView sets real values.
        mMarginLeft = Math.max(mMarginLeft, mPaddingLeft);
        mMarginRight = Math.max(mMarginRight, mPaddingRight);
    }
    
    /**
     * 设置剪辑相关数据并对View进行刷新
     */
    public void adjustView(long durationUs, long minDurationMs, long maxDurationMs, long startTimeUs, long endTimeUs) {
        mTotalDurationUs = durationUs;
        mMinDurationMs = minDurationMs;
        mMaxDurationMs = maxDurationMs;
        // Requires a laid-out view whose track is narrower in pixels than durationUs in
        // microseconds, since this value is a divisor below and integer division by zero throws.
        // Example: width 1080 with paddings 40 and 40 gives a 1000 px track, so 10,000,000 us
        // yields 10,000 us per px, truncated.
        mPxDurationUs = mTotalDurationUs / (getWidth() - mPaddingLeft - mPaddingRight);
        // Example: a 1000 ms minimum gives 1,000,000 / 10,000 = 100 px; a 5000 ms maximum gives
        // 500 px.
        mMinPxWidth = (int) (mMinDurationMs * 1000 / mPxDurationUs);
        mMaxPxWidth = (int) (mMaxDurationMs * 1000 / mPxDurationUs);
        // Example: start 2,000,000 us gives 200 px plus padding 40, so marginLeft is 240.
        mMarginLeft = (int) (startTimeUs / mPxDurationUs + mPaddingLeft);
        // Right margin counts from the right edge: end 6,000,000 us gives 4,000,000 / 10,000 + 40
        // = 440, leaving a box 1080 - 240 - 440 = 400 px wide, which is 4 s.
        mMarginRight = (int) ((mTotalDurationUs - endTimeUs) / mPxDurationUs + mPaddingRight);
        realRefreshSelectArea();
        LogUtil.d(TAG,"adjustView: totalDurationUs = [" + durationUs + "], minDurationMs = [" + minDurationMs  +
                "], maxDurationMs = [" + maxDurationMs + "], startTimeStampUs = [" + startTimeUs + "], endTimeStampUs = [" +
                endTimeUs + "], mMinPxWidth = [" + mMinPxWidth + "], mMaxPxWidth = [" + mMaxPxWidth + "], mPxDuration = [" +
                mPxDurationUs + "]");
    }
    
    /**
     * 对手指落点处满足条件的可拖动区域进行分析
     */
    private void parseTouchArea(MotionEvent event) {
        boolean inLeftArea = isTouchLeftArea(event);
        boolean inRightArea = isTouchRightArea(event);
        boolean inSelectedArea = isTouchSelectedArea(event);
        boolean dragToRight = isDragToRight(event);

        // Both handle zones match when the box is narrower than twice mCouldDragWidth; the
        // finger's direction then picks the handle. If no zone matches, the type stays UNKNOWN and
        // the next move tries again.
        if (inLeftArea && inRightArea) {
            mDragAreaType = dragToRight ? DRAG_TYPE.RIGHT_AREA : DRAG_TYPE.LEFT_AREA;
        } else if (inLeftArea) {
            mDragAreaType = DRAG_TYPE.LEFT_AREA;
        } else if (inRightArea) {
            mDragAreaType = DRAG_TYPE.RIGHT_AREA;
        } else if (inSelectedArea) {
            mDragAreaType = DRAG_TYPE.SELECTED_AREA;
        }
    }
    
    private boolean isTouchLeftArea(MotionEvent event) {
        float eventOffsetX = event.getX();
        return eventOffsetX >= mMarginLeft - mCouldDragWidth
                && eventOffsetX <= mMarginLeft + mCouldDragWidth;
    }
    
    private boolean isTouchRightArea(MotionEvent event) {
        float eventOffsetX = event.getX();
        // The right edge is found as the left margin plus the box view's laid-out width, so it
        // reflects the last layout pass.
        return eventOffsetX >= mMarginLeft + mViewSelectBg.getWidth() - mCouldDragWidth
                && eventOffsetX <= mMarginLeft + mViewSelectBg.getWidth() + mCouldDragWidth;
    }
    
    private boolean isTouchSelectedArea(MotionEvent event) {
        float eventOffsetX = event.getX();
        // Strict bounds leave out both handle zones, so a box narrower than twice the drag width
        // has no interior hit area.
        return eventOffsetX > mMarginLeft + mCouldDragWidth
                && eventOffsetX < mMarginLeft + mViewSelectBg.getWidth() - mCouldDragWidth;
    }
    
    /**
     * 判断当前拖动区域是否可拖动 满足条件时才进行拖动
     */
    private boolean isCouldDrag(@DRAG_TYPE int dragType, MotionEvent event) {
        switch (dragType) {
            case DRAG_TYPE.LEFT_AREA:
                return isCouldDragLeftArea(event);
            case DRAG_TYPE.RIGHT_AREA:
                return isCouldDragRightArea(event);
            case DRAG_TYPE.SELECTED_AREA:
                return isCouldDragMiddleArea(event);
        }
        // UNKNOWN_AREA falls through to false, so moves made before a part is chosen change
        // nothing.
        return false;
    }
    
    /**
     * 判断左侧滑块是否能拖动
     */
    private boolean isCouldDragLeftArea(MotionEvent event) {
        // 右滑 注意整个选区长度必须大于允许编辑的最小时长
        if (isDragToRight(event)) {
            // The box may shrink only while its width exceeds mMinPxWidth. Example: width 1080,
            // marginRight 440 and 100 px minimum give a largest left margin of 540.
            return mMarginLeft < getMaxMarginLeft();
        } else {
            // 左滑 注意整个选区长度必须小于允许编辑的最大时长
            return mMarginLeft > mPaddingLeft && mMarginLeft > getMinMarginLeft();
        }
    }
    
    /**
     * 判断右侧滑块是否能拖动
     */
    private boolean isCouldDragRightArea(MotionEvent event) {
        // 右滑 注意整个选区长度必须小于允许编辑的最大时长
        if (isDragToRight(event)) {
            // Mirror of the left handle. Example: width 1080, marginLeft 240 and 500 px maximum
            // give a smallest right margin of 340.
            return mMarginRight > mPaddingRight && mMarginRight > getMinMarginRight();
        } else {
            // 左滑 注意整个选区长度必须大于允许编辑的最小时长
            return mMarginRight < getMaxMarginRight();
        }
    }
    
    /**
     * 判断选框主体是否能拖动
     */
    private boolean isCouldDragMiddleArea(MotionEvent event) {
        // 右滑
        if (isDragToRight(event)) {
            // Moving the whole box keeps its width, so only the track ends are checked: the right
            // edge plus right padding must stay inside the view, and the left margin must stay
            // above the left padding.
            return mMarginLeft + mViewSelectBg.getWidth() + mPaddingRight < getWidth();
        } else {
            // 左滑
            return mMarginLeft > mPaddingLeft;
        }
    }
    
    /**
     * 判断当前拖动方向是否是向右拖
     */
    private boolean isDragToRight(MotionEvent event) {
        float eventOffsetX = event.getX();
        // Direction is measured from the down point, not the previous move, so a finger coming
        // back stays rightward while it is still right of where it landed.
        return eventOffsetX - mTouchDownX > 0;
    }
    
    /**
     * 根据拖动区域刷新时间轴选择框
     */
    private void refreshSelectArea(@DRAG_TYPE int dragType, MotionEvent event) {
        switch (dragType) {
            case DRAG_TYPE.LEFT_AREA:
                refreshLeftArea(event);
                break;
            case DRAG_TYPE.RIGHT_AREA:
                refreshRightArea(event);
                break;
            case DRAG_TYPE.SELECTED_AREA:
                refreshMiddleArea(event);
                break;
        }
    }
    
    /***
     * 通知相关滑块拖动事件
     */
    private void notifyDragListener(@DRAG_TYPE int dragType, boolean isFinish) {
        if (mDragEventListener == null) {
            return;
        }
        // Example: marginLeft 240 minus padding 40 is 200 px, times 10,000 gives 2,000,000 us.
        long startUs = (mMarginLeft - mPaddingLeft) * mPxDurationUs;
        // The box's right edge minus the left padding gives its track position: 1080 - 440 - 40 =
        // 600 px, or 6,000,000 us. Because mPxDurationUs is truncated, reported times can differ
        // slightly from those passed to adjustView.
        long endUs = (getWidth() - mMarginRight - mPaddingLeft) * mPxDurationUs;
        // The reported end is held to at most the maximum length after the start, in microseconds.
        long limitedEndUs = Math.min(endUs, startUs + mMaxDurationMs * 1000);
        switch (dragType) {
            case DRAG_TYPE.LEFT_AREA:
                mDragEventListener.onDragLeft(startUs, isFinish);
                break;
            case DRAG_TYPE.RIGHT_AREA:
                mDragEventListener.onDragRight(limitedEndUs, isFinish);
                break;
            case DRAG_TYPE.SELECTED_AREA:
                mDragEventListener.onDragMiddle(startUs, limitedEndUs, isFinish);
                break;
        }
    }
    
    /**
     * 处理左侧滑块拖动事件
     */
    private void refreshLeftArea(MotionEvent event) {
        float currEventX = event.getX();
        // The offset is the total since the down point and is applied to the cached margin, so
        // each move is recomputed from the gesture start instead of adding up per-move steps.
        int offset = (int) (currEventX - mTouchDownX);
        int targetMarginLeft = mTmpMarginLeft + offset;
        mMarginLeft = targetMarginLeft;
        // This is an else-if chain: padding first (still kept within the max-width limit), then
        // the min/max width limits.
        if (mMarginLeft < mPaddingLeft) {
            // Example: marginRight 440 and a 500 px maximum give a smallest left margin of 140;
            // max(40, 140) stops the box at 140 rather than the padding.
            mMarginLeft = Math.max(mPaddingLeft, getMinMarginLeft());
        } else if (mMarginLeft < getMinMarginLeft()) {
            mMarginLeft = getMinMarginLeft();
        } else if (mMarginLeft > getMaxMarginLeft()) {
            mMarginLeft = getMaxMarginLeft();
        }
        realRefreshSelectArea();
    }
    
    /**
     * 处理右侧滑块拖动事件
     */
    private void refreshRightArea(MotionEvent event) {
        float currEventX = event.getX();
        int offset = (int) (currEventX - mTouchDownX);
        // Subtracted because a finger moving right shrinks the right margin.
        int targetMarginRight = mTmpMarginRight - offset;
        mMarginRight = targetMarginRight;
        if (mMarginRight < mPaddingRight) {
            // Mirror of the left-handle clamp, with the padding taking effect unless the maximum
            // width demands a larger margin.
            mMarginRight = Math.max(mPaddingRight, getMinMarginRight());
        } else if (mMarginRight < getMinMarginRight()) {
            mMarginRight = getMinMarginRight();
        } else if (mMarginRight > getMaxMarginRight()) {
            mMarginRight = getMaxMarginRight();
        }
        realRefreshSelectArea();
    }
    
    /**
     * 处理中间滑块拖动事件
     */
    private void refreshMiddleArea(MotionEvent event) {
        float currEventX = event.getX();
        int offset = (int) (currEventX - mTouchDownX);
        int targetMarginLeft = mTmpMarginLeft + offset;
        int targetMarginRight = mTmpMarginRight - offset;
        // Both margins move by the same offset, which keeps the width constant. When one side
        // hits its padding, the other side is moved back by the same amount.
        mMarginLeft = targetMarginLeft;
        mMarginRight = targetMarginRight;
        if (mMarginLeft < mPaddingLeft) {
            mMarginRight -= mPaddingLeft - mMarginLeft;
            mMarginLeft = mPaddingLeft;
        }
        // This check runs after the left one, so a shift of the right side made by the left
        // correction is also pulled back within the right padding.
        if (mMarginRight < mPaddingRight) {
            mMarginLeft -= mPaddingRight - mMarginRight;
            mMarginRight = mPaddingRight;
        }
        realRefreshSelectArea();
    }
    
    /**
     * 实际刷新时间轴选择区间
     */
    private void realRefreshSelectArea() {
        // setLayoutParams asks for a new layout, so the box view's width used by the hit tests
        // updates only after that layout pass.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewSelectBg.getLayoutParams();
        lp.setMargins(mMarginLeft, 0, mMarginRight, 0);
        mViewSelectBg.setLayoutParams(lp);
    }
    
    /**
     * 当前左侧滑块位置，右侧滑块允许的最小偏移
     */
    private int getMinMarginRight() {
        // Example: 1080 - (240 + 500) = 340; a smaller right margin would make the box wider than
        // mMaxPxWidth.
        return getWidth() - (mMarginLeft + mMaxPxWidth);
    }
    
    /**
     * 当前左侧滑块位置，右侧滑块允许的最大偏移
     */
    private int getMaxMarginRight() {
        // Example: 1080 - (240 + 100) = 740; a larger right margin would make the box narrower
        // than mMinPxWidth.
        return getWidth() - (mMarginLeft + mMinPxWidth);
    }
    
    /**
     * 当前右侧滑块位置，左侧滑块允许的最小偏移
     */
    private int getMinMarginLeft() {
        return getWidth() - (mMarginRight + mMaxPxWidth);
    }
    
    /**
     * 当前右侧滑块位置，左侧滑块允许的最大偏移
     */
    private int getMaxMarginLeft() {
        return getWidth() - (mMarginRight + mMinPxWidth);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Only touches on a handle zone or inside the box start a gesture; returning false
                // for others means the view receives no further events of that gesture.
                if (isTouchLeftArea(event) || isTouchRightArea(event) || isTouchSelectedArea(event)) {
                    mTouchDownX = event.getX();
                    mTmpMarginLeft = mMarginLeft;
                    mTmpMarginRight = mMarginRight;
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // Classification waits for the first move because the overlap case in
                // parseTouchArea needs a direction.
                if (mDragAreaType == DRAG_TYPE.UNKNOWN_AREA) {
                    parseTouchArea(event);
                    LogUtil.i(TAG, "onTouchEvent: current Drag type: " + mDragAreaType);
                }
                // A move that would push past a limit is dropped whole: no margin change and no
                // callback.
                if (isCouldDrag(mDragAreaType, event)) {
                    refreshSelectArea(mDragAreaType, event);
                    notifyDragListener(mDragAreaType, false);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Reports the final times from the current margins even if the last move was
                // dropped; with UNKNOWN_AREA no callback fires.
                notifyDragListener(mDragAreaType, true);
                mDragAreaType = DRAG_TYPE.UNKNOWN_AREA;
                break;
            }
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports that the view can scroll horizontally both ways, so parents that check this
        // before intercepting leave horizontal drags to it.
        return true;
    }
    
    /**
     * 设置时间轴选择框拖动事件监听器
     */
    public void setDragEventListener(OnDragEventListener dragEventListener) {
        // Only one listener is kept; null is allowed, and notifyDragListener then returns early.
        mDragEventListener = dragEventListener;
    }
    
    /**
     * 时间轴选择框拖动事件监听
     */
    public interface OnDragEventListener {
        
        /**
         * 左侧滑块拖动事件回调
         *
         * @param startUs  滑块落点对应的时间戳
         * @param isFinish 是否已停手
         */
        void onDragLeft(long startUs, boolean isFinish);
        
        /**
         * 右侧滑块拖动事件回调
         *
         * @param endUs    滑块落点对应的时间戳
         * @param isFinish 是否已停手
         */
        void onDragRight(long endUs, boolean isFinish);
        
        /**
         * 选框主体拖动事件回调
         *
         * @param startUs  对应的视频时间戳的起点
         * @param endUs    对应的视频时间戳的终点
         * @param isFinish 是否已停手
         */
        void onDragMiddle(long startUs, long endUs, boolean isFinish);
        
    }
}
