package com.brirevan.production.weiget.trimvideo.timelineEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brirevan.vlog.business.production.R;

/**
 * 时间轴剪辑器
 */
public class TimelineEditor extends FrameLayout {
    
    private static final String TAG = "TimelineEditor";
    private static final boolean DEBUG = false;
    
    /**
     * 时间轴
     */
    private TimelineSpan mTimelineSpan;
    
    /**
     * 进度遮盖物
     */
    private View mTimelineProgress;
    
    /**
     * 时间轴左侧边距 像素
     */
    private int mPaddingLeft;
    
    /**
     * 时间轴右侧边距 像素
     */
    private int mPaddingRight;
    
    /**
     * 视频总时长
     */
    private long mDuration;
    
    /**
     * 剪辑数据改变监听器
     */
    private OnTrimChangeListener mTrimChangeListener;
    
    public TimelineEditor(Context context) {
        this(context, null);
    }
    
    public TimelineEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TimelineEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_time_line_editor, this, true);
        initView();
    }
    
    private void initView() {
        mTimelineSpan = findViewById(R.id.view_time_line_view_time_span);
        mTimelineProgress = findViewById(R.id.view_time_line_view_progress);
        
        // One padding value is applied to both sides and passed to the span, so both views map
        // time to the same inner track width.
        int paddingPx = getResources().getDimensionPixelSize(R.dimen.time_line_span_padding);
        mPaddingLeft = paddingPx;
        mPaddingRight = paddingPx;
        mTimelineSpan.setSelectedAreaPadding(paddingPx, paddingPx);
        mTimelineSpan.setDragEventListener(new TimelineSpan.OnDragEventListener() {
            @Override
            public void onDragLeft(long startUs, boolean isFinish) {
                if (mTrimChangeListener != null) {
                    mTrimChangeListener.onLeftChange(startUs, isFinish);
                }
            }
            
            @Override
            public void onDragRight(long endUs, boolean isFinish) {
                if (mTrimChangeListener != null) {
                    mTrimChangeListener.onRightChange(endUs, isFinish);
                }
            }
            
            @Override
            public void onDragMiddle(long startUs, long endUs, boolean isFinish) {
                if (mTrimChangeListener != null) {
                    mTrimChangeListener.onMiddleChange(startUs, endUs, isFinish);
                }
            }
        });
    }
    
    /**
     * 设置视频时长并对时间轴选择框进行初始化
     *
     * @param durationUs  视频时长
     * @param minDuration 最小selectedSpan时长
     * @param maxDuration 最大selectedSpan时长
     * @param startTimeUs 初始状态下selectedSpan左侧边距对应的时间戳
     * @param endTimeUs   初始状态下selectedSpan右侧边距对应的时间戳
     */
    public void setDuration(long durationUs, long minDuration, long maxDuration, long startTimeUs, long endTimeUs) {
        // The editor's view must already have a measured width, because the span turns durations
        // into pixels using its own getWidth().
        mDuration = durationUs;
        mTimelineSpan.adjustView(durationUs, minDuration, maxDuration, startTimeUs, endTimeUs);
    }
    
    /**
     * 播放进度变化回调，用于进度指针刷新
     *
     * @param currentTimeUs 当前进度 单位us
     * @param durationUs    视频时长 单位us
     * @param durationMs    视频时长 单位ms
     */
    public void onPlayProgressUpdate(long currentTimeUs, long durationUs, float durationMs) {
        // Pixels along the track per microsecond step: e.g. 10,000,000 us over a 1000 px track
        // gives 10,000 us per px, so 2,500,000 us maps to 250 px. Integer division throws away the
        // remainder; multiplying before dividing keeps precision when durationUs is shorter than
        // the track width. No update is made until a positive duration is known.
        if (durationUs <= 0) {
            return;
        }
        long currentPx = currentTimeUs * getProgressViewWidth() / durationUs;
        // Subtracting the marker's own width keeps its right edge on the play position. The result
        // is floored at 0, so early progress leaves the marker pinned at the left padding.
        int progressOffset = (int) Math.max(currentPx - mTimelineProgress.getWidth(), 0);
        progressOffset += mPaddingLeft;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTimelineProgress.getLayoutParams();
        // If the margin is unchanged, returning early avoids a layout pass on every progress tick.
        if (progressOffset == lp.getMarginStart()) {
            return;
        }
        lp.setMargins(progressOffset, 0, 0, 0);
        mTimelineProgress.setLayoutParams(lp);
        // The marker stays hidden until the first real progress update places it.
        if (mTimelineProgress.getVisibility() != View.VISIBLE) {
            mTimelineProgress.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 获取进度条遮盖可滑动区域长度
     */
    private int getProgressViewWidth() {
        // This is the track width between the paddings that time maps onto. It must stay positive
        // for the marker in onPlayProgressUpdate to move.
        int allPadding = mPaddingLeft + mPaddingRight;
        return getWidth() - allPadding;
    }
    
    /**
     * 设置剪辑数据改变监听器
     *
     * @param trimChangeListener 监听器实例
     */
    public void setTrimChangeListener(OnTrimChangeListener trimChangeListener) {
        mTrimChangeListener = trimChangeListener;
    }
    
    /**
     * 剪辑数据改变监听
     */
    public interface OnTrimChangeListener {
        
        /**
         * 左侧滑块滑动回调
         *
         * @param startUs  对应的视频时间戳
         * @param isFinish 是否已停手
         */
        void onLeftChange(long startUs, boolean isFinish);
        
        /**
         * 右侧滑块滑动回调
         *
         * @param endUs    对应的视频时间戳
         * @param isFinish 是否已停手
         */
        void onRightChange(long endUs, boolean isFinish);
        
        /**
         * 中间滑块滑动回调
         *
         * @param startUs  对应的视频时间戳的起点
         * @param endUs    对应的视频时间戳的终点
         * @param isFinish 是否已停手
         */
        void onMiddleChange(long startUs, long endUs, boolean isFinish);
        
    }
}
