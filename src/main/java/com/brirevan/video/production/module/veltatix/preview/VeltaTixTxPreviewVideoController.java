/*
 * Drives the preview of Meicam timelines in a live window and switches between a main timeline and
 * a background-composited timeline. The isCurrentRunBack flag decides which timeline play, seek
 * and reconnect act on. The init methods store a timeline and, if it has video tracks, register
 * this object as playback and engine callback receiver on the shared streaming context and connect
 * the timeline to the window. Engine events are forwarded to an optional PlayVideoCallback.
 * releaseController removes that registration and both timelines.
 */
package com.brirevan.video.production.module.veltatix.preview;

import android.content.Context;
import android.graphics.PointF;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.effect.VeltaTixEffectSdk;
import com.brirevan.video.production.module.preview.interfaces.IPreviewVideoController;

/**
 * 预览视频controller
 *
 */
public class VeltaTixTxPreviewVideoController implements
        NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.PlaybackCallback2,
        NvsStreamingContext.StreamingEngineCallback,
        IPreviewVideoController<NvsTimeline> {

    private static final String TAG = "VeltaTixTxPreviewVideoController";

    private Context context;

    private IEffectSdk effectSdk;

    private EditVideoHelper editVideoHelper;

    /** 媒体时间线 */
    private NvsTimeline mTimeline;

    /** 背景合成媒体时间线 */
    private NvsTimeline mRunBackTimeline;

    /** 美摄streaming 引擎 */
    private NvsStreamingContext mStreamingContext;

    /** 预览窗口 */
    private NvsLiveWindowExt mPreviewWindow;

    /** 视频播放回调 */
    private PlayVideoCallback mPlayVideoCallback;

    /** 预览时的代理缩放比例 */
    private  NvsRational videoSizeMode;

    /** 标记，当前预览视频是否是背景编辑的时间线 */
    private boolean isCurrentRunBack;

    public VeltaTixTxPreviewVideoController(Context mContext,NvsLiveWindowExt previewWindow) {
        this.mPreviewWindow = previewWindow;
        this.context = mContext;
        mStreamingContext = NvsStreamingContext.getInstance();
        effectSdk = VeltaTixEffectSdk.getInstance(mContext);
        editVideoHelper = EditVideoHelper.getInstance();
        // Proxy scale of 1/2 that is passed to every playback and seek call below.
        videoSizeMode = new NvsRational(1, 2);
    }

    @Override
    public void initPreviewVideo(NvsTimeline timeline) {
        if (timeline == null) {
            return;
        }
        this.mTimeline = timeline;
        // The timeline is stored even when it has zero video tracks, but in that case callbacks
        // are not registered and the window is not connected.
        if (mTimeline.videoTrackCount() == 0) {
            return;
        }
        // The streaming context is a shared singleton, so these calls make this controller the
        // receiver of its callbacks and replace any earlier receiver; releaseController sets them
        // back to null.
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);
        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.connectTimelineWithLiveWindowExt(mTimeline, mPreviewWindow);
    }

    @Override
    public void initRunBackPreviewVideo(NvsTimeline timeline) {
        if (timeline == null) {
            return;
        }
        this.mRunBackTimeline = timeline;
        if (mRunBackTimeline.videoTrackCount() == 0) {
            return;
        }
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);
        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.connectTimelineWithLiveWindowExt(mRunBackTimeline, mPreviewWindow);
    }

    @Override
    public void connectTimelineWithLiveWindowExt() {
        // If the chosen timeline was never set, nothing is reconnected and the window keeps
        // whatever it showed before.
        if (isCurrentRunBack) {
            if (mRunBackTimeline != null) {
                mStreamingContext.connectTimelineWithLiveWindowExt(mRunBackTimeline, mPreviewWindow);
            }
        } else {
            if (mTimeline != null) {
                mStreamingContext.connectTimelineWithLiveWindowExt(mTimeline, mPreviewWindow);
            }
        }
    }

    @Override
    public void setCurrentRunBackState(boolean isBackRun) {
        // Only stores the flag; the window stays on its current timeline until
        // connectTimelineWithLiveWindowExt is called.
        isCurrentRunBack = isBackRun;
    }

    @Override
    public boolean playVideo() {
        LogUtil.i(TAG, "playVideo:" + isCurrentRunBack);
        boolean playResult;
        if (isCurrentRunBack) {
            long position = mStreamingContext.getTimelineCurrentPosition(mRunBackTimeline);
            // Playback resumes from the current position unless that position has reached the end.
            // With a duration of 10000000 and a position of 10000000 the check holds, so playback
            // restarts from 0, and a replay after EOF starts over.
            if (mRunBackTimeline.getDuration() <= position) {
                LogUtil.w(TAG, "timeline current duration < play position reset position = 0");
                position = 0;
            }
            LogUtil.i(TAG, "current time line position:" + position);
            playResult = mStreamingContext.playbackTimeline(mRunBackTimeline, position, -1, videoSizeMode, true, 8);
        } else {
            long position = mStreamingContext.getTimelineCurrentPosition(mTimeline);
            if (mTimeline.getDuration() <= position) {
                LogUtil.w(TAG, "timeline current duration < play position reset position = 0");
                position = 0;
            }
            LogUtil.i(TAG, "current time line position:" + position);
            playResult = mStreamingContext.playbackTimeline(mTimeline, position, -1, videoSizeMode, true, 8);
        }
        return playResult;
    }

    @Override
    public boolean playVideo(long startTime, long endTime) {
        if (isCurrentRunBack) {
            return mStreamingContext.playbackTimeline(mRunBackTimeline, startTime, endTime, videoSizeMode, true, 0);
        } else {
            return mStreamingContext.playbackTimeline(mTimeline, startTime, endTime, videoSizeMode, true, 0);
        }
    }

    @Override
    public boolean seekVideo(long timestamp) {
        if (isCurrentRunBack) {
            // The caller's timestamp is multiplied by 1000 before the seek, so 1500 becomes
            // 1500000; the two-argument playVideo passes its times through unscaled.
            return mStreamingContext.seekTimeline(mRunBackTimeline, timestamp * 1000, videoSizeMode, 0);
        } else {
            return mStreamingContext.seekTimeline(mTimeline, timestamp * 1000, videoSizeMode, 0);
        }
    }


    @Override
    public boolean pauseVideo() {
        return mStreamingContext.pausePlayback();
    }

    @Override
    public boolean resumeVideo() {
        return mStreamingContext.resumePlayback();
    }

    @Override
    public boolean isPlayPauseState() {
        return mStreamingContext.isPlaybackPaused();
    }

    @Override
    public IEffectSdk getEffectHandle() {
        return effectSdk;
    }

    @Override
    public IEditVideoController getEditHandle() {
        return editVideoHelper;
    }

    @Override
    public PointF mapViewToCanonical(PointF pointF) {
        // Converts a point in the window's view coordinates into the live window's canonical
        // coordinate space.
        return mPreviewWindow.mapViewToCanonical(pointF);
    }

    @Override
    public void releaseController() {
        mStreamingContext.setPlaybackCallback(null);
        mStreamingContext.setPlaybackCallback2(null);
        mStreamingContext.setStreamingEngineCallback(null);
        // Removes the timelines from the shared context and clears its cached resources, so
        // playing again needs new timelines passed in through the init methods.
        mStreamingContext.removeTimeline(mTimeline);
        if (mRunBackTimeline != null) {
            mStreamingContext.removeTimeline(mRunBackTimeline);
        }
        mStreamingContext.clearCachedResources(false);
    }

    @Override
    public void setPlayVideoCallback(PlayVideoCallback callback) {
        this.mPlayVideoCallback = callback;
    }

    @Override
    public void setBackRunVideoTimeLine(Object timeLine) {
        // Throws ClassCastException for anything other than an NvsTimeline. Unlike
        // initRunBackPreviewVideo, it neither registers callbacks nor connects the window.
        mRunBackTimeline = (NvsTimeline) timeLine;
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        // Each engine callback below is dropped while no PlayVideoCallback is set.
        if (null == mPlayVideoCallback) {
            return;
        }
        // Preloading of a timeline with no video tracks is logged and not reported.
        if (nvsTimeline.videoTrackCount() <= 0) {
            LogUtil.e(TAG, "onPlaybackPreloadingCompletion but videoTrackCount <= 0");
            return;
        }
        mPlayVideoCallback.onPreLoadVideoComplete();
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        if (null == mPlayVideoCallback) {
            return;
        }
        mPlayVideoCallback.onStopped();
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        if (null == mPlayVideoCallback) {
            return;
        }
        mPlayVideoCallback.onPlayComplete();
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long position) {
        if (null == mPlayVideoCallback) {
            return;
        }
        // Reports the position together with the duration of the timeline that sent it, so the
        // receiver can compute a progress ratio.
        mPlayVideoCallback.onPlaybackPosition(position, nvsTimeline.getDuration());
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {
        // Engine state changes are only logged, never forwarded.
        LogUtil.d(TAG, "onStreamingEngineStateChanged: state = [" + state + "]");
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
        if (null == mPlayVideoCallback) {
            return;
        }
        mPlayVideoCallback.onFirstVideoFrame();
    }
}
