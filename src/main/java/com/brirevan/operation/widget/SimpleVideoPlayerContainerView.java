/*
 * Wraps the video player with its cover, pause button, loading view and progress bar, all inflated
 * from one layout. initVideoPlayer hands the cover, pause and loading views to the player as its
 * control views. The start methods register this container as the current player in the shared
 * state manager, and stopPlay clears it. The loading view's visibility callback hides the progress
 * bar while buffering is shown and brings it back otherwise. Playback can start from a given path
 * or from the video of a topic example set beforehand.
 */
package com.brirevan.operation.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.common.bean.TopicExample;
import com.brirevan.common.weiget.BuffLoadingView;
import com.brirevan.common.weiget.NumTipSeekBar;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.manager.SimpleVideoPlayerStateManager;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.business.operation.R;

/**
 * 视频播放器容器类
 */
public class SimpleVideoPlayerContainerView extends FrameLayout implements BuffLoadingView.ViewVisibilityChangeListener {
    private static final String TAG = "SimpleVideoPlayerContainerView";
    protected static final float FLIP_DISTANCE = 50;
    private static final int DOUBLE_CLICK_MAX_COUNT = 10;

    private XtcVideoPlayer mXtcVideoPlayer;
    private BuffLoadingView loadingView;
    private NumTipSeekBar mVideoProgressBar;
    private ImageView ivCover;
    private ImageView ivPause;
    private View rootView;
    /**
     * Source for startPlay(boolean) and, through it, for continuePlay whenever the player is not
     * in state 5.
     */
    private TopicExample mTopicExample;

    private SimpleVideoPlayerStateManager videoPlayerStateManager;
    private Context context;

    public SimpleVideoPlayerContainerView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleVideoPlayerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleVideoPlayerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        videoPlayerStateManager = SimpleVideoPlayerStateManager.getInstance();
        // Inflating with attach set to true returns this FrameLayout, so rootView and this find
        // the same children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_simple_video_player_container_view, this, true);
        mXtcVideoPlayer = rootView.findViewById(R.id.videoPlayer);
        ivPause = rootView.findViewById(R.id.iv_pause);
        loadingView = rootView.findViewById(R.id.sl_loading);
        // Registers this container so that onViewVisibilityChange toggles the progress bar.
        loadingView.setViewVisibilityChangeListener(this);
        ivCover = findViewById(R.id.iv_cover);
        mVideoProgressBar = rootView.findViewById(R.id.ns_progress_bar);
        /**
         * 点击暂停按钮
         */
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "canNotClickContinue:" + canNotClickContinue);
                // While canNotClickContinue is set, taps on the pause button are ignored and
                // playback is not resumed from it.
                if (!canNotClickContinue) {
                    continuePlay();
                }
            }
        });
    }

    /**
     * Uses the same control views as the overload below, but sets up the controller without a
     * PlayVideoConfig.
     */
    public void initVideoPlayer() {
        MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()//配置播放控制View信息
                .setBufferView(loadingView)//设置缓冲View
                .setCoverView(ivCover)//设置封面View
                .setPlayStateView(ivPause)//设置播放状态View
                .build();
        mXtcVideoPlayer.setMediaControlViewContainer(mediaControlViewContainer);
        mXtcVideoPlayer.setMediaPlayerController(context, 1);
    }

    public void initVideoPlayer(PlayVideoConfig config) {
        MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()//配置播放控制View信息
                .setBufferView(loadingView)//设置缓冲View
                .setCoverView(ivCover)//设置封面View
                .setPlayStateView(ivPause)//设置播放状态View
                .build();
        mXtcVideoPlayer.setMediaControlViewContainer(mediaControlViewContainer);
        mXtcVideoPlayer.setMediaPlayerController(context, 1, config);
    }


    @Override
    public void onViewVisibilityChange(int visibility) {
        LogUtil.i(TAG, "loadingView viewVisibilityChange visibility:" + visibility);
        // Any state other than VISIBLE, such as GONE or INVISIBLE, shows the progress bar, so the
        // bar and the loading view alternate.
        if (visibility == VISIBLE) {
            mVideoProgressBar.setVisibility(GONE);
        } else {
            mVideoProgressBar.setVisibility(VISIBLE);
        }
    }

    public XtcVideoPlayer getXtcVideoPlayer() {
        return mXtcVideoPlayer;
    }

    /**
     * Registers this container before starting, so the state manager refers to the player that is
     * now playing.
     */
    public void startPlay(String videoPath, String vlogId, boolean isSystemImage) {
        videoPlayerStateManager.setCurrentVideoPlayer(this);
        mXtcVideoPlayer.startPlay(videoPath, vlogId, isSystemImage);
    }

    /**
     * False by default, so the pause button resumes playback until a caller blocks it.
     */
    private boolean canNotClickContinue;

    public void setCanNotClickContinue(boolean canNotClickContinue) {
        LogUtil.i(TAG, "setCanNotClickContinue:" + canNotClickContinue);
        this.canNotClickContinue = canNotClickContinue;
    }

    /**
     * 开始播放视频
     */
    public void startPlay(boolean isSystemImage) {
        // Plays only when a topic example with a non-empty video URL was set through
        // setTopicExample; otherwise it logs and does nothing.
        if (mTopicExample != null && !TextUtils.isEmpty(mTopicExample.getVideo())) {
            String videoUrl = mTopicExample.getVideo();
            LogUtil.i(TAG, " 视频路径[" + videoUrl + "]");
            videoPlayerStateManager.setCurrentVideoPlayer(this);
            mXtcVideoPlayer.startPlay(videoUrl, isSystemImage);
        } else {
            LogUtil.d(TAG, "startPlay mTopicExample = " + mTopicExample);
        }
    }

    public void startPlay(boolean isSystemImage, String videoPath, String standbyData) {
        // Both the path and the standby data must be non-empty, or the call returns without
        // playing. The standby data is handed over after playback starts.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(standbyData)) {
            return;
        }
        LogUtil.i(TAG, "开始播放视频 vlogId [" + "]  播放器信息- " + mXtcVideoPlayer.outputPlayerManagerInfo() + " 视频路径[" + videoPath + "]");
        videoPlayerStateManager.setCurrentVideoPlayer(this);
        mXtcVideoPlayer.startPlay(videoPath, isSystemImage);
        mXtcVideoPlayer.setStandByPlayData(standbyData);
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        LogUtil.w(TAG, "暂停播放视频 vlogId[" + "播放器信息- "
                + mXtcVideoPlayer.outputPlayerManagerInfo());
        mXtcVideoPlayer.pausePlay();
    }

    public void resetPlay() {
        LogUtil.w(TAG, "重置播放视频 vlogId[" + "]" + " 播放器信息- "
                + mXtcVideoPlayer.outputPlayerManagerInfo());
        mXtcVideoPlayer.resetVideo();
    }

    /**
     * 继续播放
     */
    public void continuePlay() {
        int currentPlayState = mXtcVideoPlayer.getPlayState();
        LogUtil.i(TAG, "need continuePlay current play state:" + currentPlayState);
        // 已暂停则继续播放，否则重新开始播放
        if (currentPlayState == 5) {
            mXtcVideoPlayer.continuePlay();
        } else {

            LogUtil.i(TAG, "continuePlay but current play state is :" + currentPlayState + " need startPlay");
            startPlay(true);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        LogUtil.i(TAG, "停止视频播放");
        // Clears the current player before stopping, so the state manager no longer refers to this
        // container.
        videoPlayerStateManager.setCurrentVideoPlayer(null);
        mXtcVideoPlayer.stopPlay();
    }

    public void setTopicExample(TopicExample topicExample) {
        mTopicExample = topicExample;
    }


    /**
     * 获取视频的播放状态
     */
    public int getPlayState() {
        return mXtcVideoPlayer.getPlayState();
    }

    /**
     * 销毁视频控制器
     */
    public void destroyController() {
        mXtcVideoPlayer.destroyController();
    }

    /**
     * 预加载视频资源
     */
    public void preLoadPlayResource(String videoPath) {
        // Preloading always passes the fixed 0.1f argument; callers cannot change it.
        mXtcVideoPlayer.preLoadPlayResource(videoPath, 0.1f);
    }

    /**
     * 设置封面
     */
    public void setCoverContent(Context context, Object url) {
        mXtcVideoPlayer.setCoverContent(context, url);
    }

    /**
     * 隐藏封面
     */
    public void hideCoverView() {
        mXtcVideoPlayer.hideCoverView();
    }

    /**
     * 隐藏loading
     */
    public void hideLoadingView() {
        // Only the loading view is hidden here; the progress bar changes only if BuffLoadingView
        // reports the change through onViewVisibilityChange.
        loadingView.setVisibility(GONE);
    }

    public void seekTo(long progress) {
        mXtcVideoPlayer.hideCoverView();
    }

    public void setBufferingEnabled(boolean enabled) {
        mXtcVideoPlayer.setBufferingEnabled(enabled);
    }


    /**
     * Moves only the seek bar's displayed position; the playback position is not changed here.
     */
    public void setVideoPlayProgress(int progress) {
        mVideoProgressBar.setSelectProgress(progress);
    }

    public void setOnPlayInfoListener(IMediaPlayerController.OnPlayInfoListener onBufferingListener) {
        mXtcVideoPlayer.setOnPlayInfoListener(onBufferingListener);
    }


    /**
     * 设置缩放动画
     */
    private ObjectAnimator scaleAni(View targetView, String propertyName, Float startValue, Float endValue, Long duration, Long startDelay) {
        // Example: scaleAni(view, "scaleX", 1f, 1.2f, 300L, 0L) widens the view by a fifth over
        // 300 ms with no delay, easing out. The boxed arguments are unboxed, so a null value
        // throws.
        ObjectAnimator scaleAni = ObjectAnimator.ofFloat(targetView, propertyName, startValue, endValue);
        scaleAni.setInterpolator(new FastOutSlowInInterpolator());
        scaleAni.setStartDelay(startDelay);
        scaleAni.setDuration(duration);
        return scaleAni;
    }

    /**
     * 设置渐变动画
     */
    private ObjectAnimator alphaAni(View targetView, Float startValue, Float endValue, Long duration, Long startDelay) {
        // Set up the same way as scaleAni but fixed to the alpha property; for example, 0f to 1f
        // fades the view in.
        ObjectAnimator scaleAni = ObjectAnimator.ofFloat(targetView, "alpha", startValue, endValue);
        scaleAni.setInterpolator(new FastOutSlowInInterpolator());
        scaleAni.setStartDelay(startDelay);
        scaleAni.setDuration(duration);
        return scaleAni;
    }

}
