/*
 * Lets the user pick a sub-range of one video and returns it as a ClipInfo through
 * OnEventListener. showTrimVideoView stores the path and duration limits, then builds an
 * NvsTimeline from the path. It reads the first clip's trim points, caps their span at the
 * maximum, hands them to the TimelineEditor and plays that range in the preview window. Editor
 * drags rewrite mTrimIn and mTrimOut and refresh the duration text, and playback restarts on the
 * new range when a drag ends. Playback positions flow back into the editor to move its progress
 * marker.
 */
package com.brirevan.production.weiget.trimvideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.brirevan.log.LogUtil;
import com.brirevan.production.weiget.trimvideo.interfaces.ITrimVideo;
import com.brirevan.production.weiget.trimvideo.timelineEditor.TimelineEditor;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.veltatix.edit.TimeLineTransition;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.preview.PreviewVideoWindow;
import com.brirevan.video.production.module.preview.interfaces.IPreviewVideoController;
import com.brirevan.vlog.business.production.R;

import java.util.Locale;

public class TrimVideoView extends RelativeLayout implements ITrimVideo, IPreviewVideoController.PlayVideoCallback {

    private static final String TAG = "TrimVideoView";
    private static final boolean DEBUG = true;

    private PreviewVideoWindow mPreviewWindow;
    private TimelineEditor mTimelineEditor;
    private TextView mTvDuration;

    private OnEventListener mOnEventListener;

    /** 剪辑参数 **/
    private String mVideoPath;
    /**
     * The limits are in milliseconds, while the trim values come from the clip; initClipInfo
     * multiplies the limit by 1000 and updateDurationText divides by a million, so trim values are
     * handled as microseconds.
     */
    private long mMinDurationMs;
    private long mMaxDurationMs;
    private long mTrimIn;
    private long mTrimOut;

    public TrimVideoView(Context context) {
        this(context, null);
    }

    public TrimVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_trim_video, this, true);
        initView();
        setClickable(true); // 防止事件穿透
    }

    @Override
    public void showTrimVideoView(String videoPath, long minDuration, long maxDuration) {
        LogUtil.d(TAG, "showTrimVideoView: " + "videoPath = [" + videoPath + "], minDuration = [" + minDuration + "], " +
                "maxDuration = [" + maxDuration + "]");
        mVideoPath = videoPath;
        mMinDurationMs = minDuration;
        mMaxDurationMs = maxDuration;
        setVisibility(VISIBLE);
        // Must follow the field assignments, because playVideo builds the timeline from mVideoPath
        // and caps the trim with mMaxDurationMs.
        playVideo();
    }

    @Override
    public void hideTrimVideoView() {
        setVisibility(GONE);
        // Hides first and then pauses, leaving the controller alive for a later show or for
        // releaseTrimVideoView.
        pauseVideo();
    }

    @Override
    public void releaseTrimVideoView() {
        mPreviewWindow.releaseController();
    }

    @Override
    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void resume() {
        // Resumes only when isPlayPauseState reports true; in any other state, resume leaves
        // playback alone.
        if (mPreviewWindow.isPlayPauseState()) {
            mPreviewWindow.resumeVideo();
        }
    }

    @Override
    public void pause() {
        pauseVideo();
    }

    @Override
    public void onPreLoadVideoComplete() {
        LogUtil.i(TAG, "onPreLoadVideoComplete.");
    }

    @Override
    public void onFirstVideoFrame() {
        LogUtil.i(TAG, "onFirstVideoFrame.");
    }

    @Override
    public void onStopped() {
        LogUtil.i(TAG, "onStopped.");
    }

    @Override
    public void onPlayComplete() {
        LogUtil.i(TAG, "onPlayComplete.");
    }

    @Override
    public void onPlaybackPosition(long position, long duration) {
        // Passes the raw position and duration plus their ratio, so a position of 2,000,000 out of
        // 8,000,000 gives 0.25.
        mTimelineEditor.onPlayProgressUpdate(position, duration, 1.0f * position / duration);
    }

    private void initView() {
        initPreviewWindow();
        initTimelineView();
        initConfirmBtn();
    }

    private void initPreviewWindow() {
        mPreviewWindow = findViewById(R.id.view_trim_video_view_preview);
        mPreviewWindow.setPreviewVideoController(getContext(), 1);
        mPreviewWindow.setPlayVideoCallback(this);
    }

    private void initTimelineView() {
        mTimelineEditor = findViewById(R.id.view_trim_video_timeline_editor);
        mTvDuration = findViewById(R.id.tv_trim_video_view_duration);

        // The listener is a final field set by its initializer, which runs before this constructor
        // body, so it is already non-null here.
        mTimelineEditor.setTrimChangeListener(mOnTrimChangeListener);
    }

    private void initConfirmBtn() {
        DoubleFlatButton confirmBtn = findViewById(R.id.btn_trim_video_view_confirm);
        confirmBtn.getLeftButton().setText(getResources().getString(R.string.cancel));
        confirmBtn.setLeftBgColorIdArray(UiConstants.Color.GRAY2);
        confirmBtn.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onCancel();
                }
            }
        });

        confirmBtn.getRightButton().setText(getResources().getString(R.string.confirm));
        confirmBtn.setRightBgColorIdArray(new int[]{R.color.yellow_btn_start, R.color.yellow_btn_end});
        // Confirm listens on the right area rather than on the right button, while cancel listens
        // on the left button itself.
        confirmBtn.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the trim values at click time, so the result reflects the last drag
                // reported by the editor.
                final ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(mVideoPath);
                clipInfo.setTrimIn(mTrimIn);
                clipInfo.setTrimOut(mTrimOut);

                LogUtil.d(TAG, "onClick: " + clipInfo);

                if (mOnEventListener != null) {
                    mOnEventListener.onConfirm(clipInfo);
                }
            }
        });
    }

    private void playVideo() {
        preparePreviewWindow();
        // preparePreviewWindow sets mTrimIn and mTrimOut first; if no timeline is produced, they
        // keep their previous values.
        mPreviewWindow.playVideo(mTrimIn, mTrimOut);
    }

    private void preparePreviewWindow() {
        TimeLineTransition timeLineTransition = new TimeLineTransition();
        BaseVideoData<NvsTimeline> timeLineVideoData = timeLineTransition.transition(mVideoPath);

        NvsTimeline timeline = timeLineVideoData.getMainVideoData();
        // Without a timeline, the trim state, the editor and the preview are all left untouched.
        if (timeline == null) {
            return;
        }
        // 初始化剪辑相关参数
        initClipInfo(timeline);
        // 初始化轨道，并应用到UI
        initTimelineViewByTimeline(timeline);
        // 更新剪辑内容的时长
        updateDurationText();
        // 初始化Sdk视频预览
        mPreviewWindow.initPreviewVideo(timeLineVideoData.getMainVideoData());
    }

    private void initClipInfo(@NonNull NvsTimeline timeline) {
        // Only the first clip of the first track is read; if either is missing, the earlier trim
        // values stay.
        NvsVideoTrack leastRightTrack = timeline.getVideoTrackByIndex(0);
        if (leastRightTrack == null) {
            return;
        }

        NvsVideoClip leastRightClip = leastRightTrack.getClipByIndex(0);
        if (leastRightClip == null) {
            return;
        }

        mTrimIn = leastRightClip.getTrimIn();
        mTrimOut = leastRightClip.getTrimOut();

        // Caps the span at the maximum: trim 0..20,000,000 with a 15,000 ms limit becomes
        // 0..15,000,000.
        if (mTrimOut - mTrimIn > mMaxDurationMs * 1000) {
            mTrimOut = mTrimIn + mMaxDurationMs * 1000;
        }

        if (DEBUG) {
            LogUtil.i(TAG, "updateClipInfo: mTrimIn: " + mTrimIn + ", mTrimOut: " + mTrimOut);
        }
    }

    private void initTimelineViewByTimeline(@NonNull final NvsTimeline timeline) {
        if (DEBUG) {
            LogUtil.i(TAG, "adjustTimelineView: "
                    + "TotalDuration: " + timeline.getDuration()
            );
        }

        // Runs later on the editor's message queue; the trim fields are read when the runnable
        // runs, not when it is posted.
        mTimelineEditor.post(new Runnable() {
            @Override
            public void run() {
                mTimelineEditor.setDuration(timeline.getDuration(), mMinDurationMs, mMaxDurationMs, mTrimIn, mTrimOut);
            }
        });
    }

    private void pauseVideo() {
        mPreviewWindow.pauseVideo();
    }

    private void onDragEnd() {
        continuePlayVideo();
        updateDurationText();
    }

    private void updateDurationText() {
        // Converts to seconds with a floor of 1 and rounds, so a 2,600,000 span shows 3 and a
        // 300,000 span shows 1.
        double durationDouble = 1.0f * (mTrimOut - mTrimIn) / 1000 / 1000;
        if (durationDouble < 1) {
            durationDouble = 1;
        }
        String durationStr = String.format(Locale.getDefault(), getResources().getString(R.string.trim_video_duration), Math.round(durationDouble));
        mTvDuration.setText(durationStr);
    }

    private void continuePlayVideo() {
        // Replays the current trim range with the same call as playVideo, but without rebuilding
        // the timeline.
        mPreviewWindow.playVideo(mTrimIn, mTrimOut);
    }

    private final TimelineEditor.OnTrimChangeListener mOnTrimChangeListener = new TimelineEditor.OnTrimChangeListener() {
        @Override
        public void onLeftChange(long timeStamp, boolean isDragEnd) {
            LogUtil.d(TAG, "onLeftChange: " + "timeStamp = [" + timeStamp + "], isDragEnd = [" + isDragEnd + "]");
            mTrimIn = timeStamp;
            updateDurationText();
            // The text updates on every move, but playback restarts only when isDragEnd is true.
            if (isDragEnd) {
                onDragEnd();
            }
        }

        @Override
        public void onRightChange(long timeStamp, boolean isDragEnd) {
            LogUtil.d(TAG, "onRightChange: " + "timeStamp = [" + timeStamp + "], isDragEnd = [" + isDragEnd + "]");
            mTrimOut = timeStamp;
            updateDurationText();
            if (isDragEnd) {
                onDragEnd();
            }
        }

        @Override
        public void onMiddleChange(long startStamp, long endStamp, boolean isDragEnd) {
            LogUtil.d(TAG, "onMiddleChange: " + "startStamp = [" + startStamp + "], endStamp = [" + endStamp + "], " +
                    "isDragEnd = [" + isDragEnd + "]");
            // Both ends are set from one event, so the range never pairs an old end with a new
            // one.
            mTrimIn = startStamp;
            mTrimOut = endStamp;
            updateDurationText();
            if (isDragEnd) {
                onDragEnd();
            }
        }
    };

    /**
     * Cancel carries no data; confirm receives the path and trim range of the current selection.
     */
    public interface OnEventListener {
        void onCancel();

        void onConfirm(ClipInfo clipInfo);
    }
}
