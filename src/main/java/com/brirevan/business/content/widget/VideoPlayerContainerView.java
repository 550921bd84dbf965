/*
 * Wraps a video player view together with its cover image, buffering indicator, play-state icon
 * and a detail panel, and forwards playback commands to that player. Whenever playback starts, the
 * view registers itself as the current player with the shared VideoPlayerStateManager, and
 * stopPlay clears that registration. startPlay(boolean) reads its URLs from the data given to
 * setVLogDetailBean, so that setter has to run first. Tapping the play-state icon resumes or
 * restarts playback unless setCanNotClickContinue blocks it. Double-click likes add an animated
 * heart overlay, and every tenth heart may open a dialog leading to the detail panel's praise
 * action.
 */
package com.brirevan.business.content.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.business.content.manager.VideoPlayerStateManager;
import com.brirevan.business.content.module.interfaces.IBiuPlayAnimListener;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.VideoControllerUtil;
import com.brirevan.common.weiget.BuffLoadingView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

import java.util.Objects;

/**
 * videoPlayer
 *
 */
public class VideoPlayerContainerView extends FrameLayout implements BuffLoadingView.ViewVisibilityChangeListener {
    private static final String TAG = "VideoPlayerContainerView";
    private Context context;
    private DbProductionData vLogDetailBean;
    private View rootView;
    private XtcVideoPlayer mXtcVideoPlayer;
    private VideoDetailView mVideoDetailView;
    private BuffLoadingView loadingView;
    private ImageView ivPause;
    private ImageView ivCover;
    private VideoPlayerStateManager videoPlayerStateManager;
    /**
     * Counts the hearts played since the last reset; at 0 the next heart appears at a fixed spot,
     * and reaching DOUBLE_CLICK_MAX_COUNT sets it back to 0.
     */
    private int doubleClickCount;
    private static final int DOUBLE_CLICK_MAX_COUNT = 10;
    private IBiuPlayAnimListener biuPlayAnimListener;
    protected static final float FLIP_DISTANCE = 50;
    /**
     * While true, taps on the play-state icon are ignored; only setCanNotClickContinue changes it.
     */
    private boolean canNotClickContinue;

    public VideoPlayerContainerView(Context context) {
        super(context);
        initView(context);
    }

    public VideoPlayerContainerView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPlayerContainerView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor, so the child views are always looked up before any public
     * method runs.
     */
    private void initView(Context context) {
        this.context = context;
        videoPlayerStateManager = VideoPlayerStateManager.getInstance();
        // With attachToRoot true, inflate returns this view itself, so the lookups on rootView and
        // the plain findViewById for the cover search the same tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_player_container_view, this, true);
        mXtcVideoPlayer = (XtcVideoPlayer) rootView.findViewById(R.id.videoPlayer);
        mVideoDetailView = (VideoDetailView) rootView.findViewById(R.id.ll_view_detail);
        ivPause = (ImageView) rootView.findViewById(R.id.iv_pause);
        loadingView = (BuffLoadingView) rootView.findViewById(R.id.sl_loading);
        loadingView.setViewVisibilityChangeListener(this);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG,"canNotClickContinue:"+canNotClickContinue);
                // A tap goes through continuePlay, which resumes a paused player or otherwise
                // restarts from the bound data.
                if (!canNotClickContinue) {
                    continuePlay();
                }

            }
        });
    }


    /**
     * 初始化VideoPlayer
     */
    public void initVideoPlayer() {
        initVideoPlayer(new PlayVideoConfig.Builder().build());
    }


    /**
     * 初始化VideoPlayer
     */
    public void initVideoPlayer(PlayVideoConfig playVideoConfig) {
        // Hands this view's loading, cover and play-state views to the player; these fields are
        // set in initView, which every constructor runs first.
        MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer
                .Builder()
                .setBufferView(loadingView)
                .setCoverView(ivCover)
                .setPlayStateView(ivPause)
                .build();
        mXtcVideoPlayer.setMediaControlViewContainer(mediaControlViewContainer);
        // The controller implementation is picked by VideoControllerUtil from the context, and the
        // config carries the playback options; the no-argument overload passes a default-built
        // config.
        mXtcVideoPlayer.setMediaPlayerController(context, VideoControllerUtil.getUseVideoController(context), playVideoConfig);

    }


    @Override
    public void onViewVisibilityChange(int visibility) {
        LogUtil.i(TAG, "loadingView viewVisibilityChange " + "visibility:" + visibility);
        // The detail panel's progress bar is hidden while the buffering indicator is showing and
        // shown again once the indicator is hidden or gone.
        if (visibility == VISIBLE) {
            mVideoDetailView.hideVideoProgressBar();
        } else {
            mVideoDetailView.showVideoProgressBar();
        }
    }
    /*------------------业务层 开始 ----------------------*/

    public XtcVideoPlayer getXtcVideoPlayer() {
        return mXtcVideoPlayer;
    }

    public VideoDetailView getVideoDetailView() {
        return mVideoDetailView;
    }

    public void setVLogDetailBean(DbProductionData vLogDetailBean) {
        this.vLogDetailBean = vLogDetailBean;
        mVideoDetailView.setVLogDetailBean(vLogDetailBean);
    }

    public DbProductionData getVLogDetailBean() {
        return vLogDetailBean;
    }


    /**
     * Plays the given URLs directly without needing bound data, registering this view as the
     * current player first.
     */
    public void startPlay(String defaultUrlPath, String secondUrlPath, boolean toPlay) {
        videoPlayerStateManager.setCurrentVideoPlayer(this);
        mXtcVideoPlayer.startPlay(defaultUrlPath, secondUrlPath, toPlay);
    }

    public void setCanNotClickContinue(boolean canNotClickContinue) {
        LogUtil.i(TAG, "setCanNotClickContinue:" + canNotClickContinue);

        this.canNotClickContinue = canNotClickContinue;
    }

    /**
     * 开始播放视频
     */
    public void startPlay(boolean toPlay) {

        // Playback starts only when both the cover thumbnail URL and the transcoded video URL are
        // non-empty; the original video from getVideo() is not required, and its URL, or null when
        // it is missing, is passed on as the standby source.
        if (vLogDetailBean != null
                && vLogDetailBean.getCoverThum() != null
                && !TextUtils.isEmpty(vLogDetailBean.getCoverThum().getDownloadUrl())
                && vLogDetailBean.getVideoTransfer() != null
                && !TextUtils.isEmpty(vLogDetailBean.getVideoTransfer().getDownloadUrl())
            ) {

            // The transcoded video is the primary source.
            String videoUrlPath = vLogDetailBean.getVideoTransfer().getDownloadUrl();

            // The original upload becomes the standby source; null is passed on when the data has
            // no original video.
            String secondVideoUrlPath = vLogDetailBean.getVideo() != null
                    ? vLogDetailBean.getVideo().getDownloadUrl() : null;

            LogUtil.i(TAG,
                    "开始播放视频 vlogId [" + vLogDetailBean.getVlogId() + "] "
                            + " 播放器信息- " + mXtcVideoPlayer.outputPlayerManagerInfo()
                            + " 视频路径["
                            + videoUrlPath + "]");

            // Registers before starting, so the manager already points at this view when playback
            // begins.
            videoPlayerStateManager.setCurrentVideoPlayer(this);
            mXtcVideoPlayer.startPlay(videoUrlPath,
                    toPlay);
            // The standby source is set only after startPlay has been called with the primary URL.
            mXtcVideoPlayer.setStandByPlayData(secondVideoUrlPath);
        }
    }

    /**
     * 暂停播放视频
     */
    public void pausePlay() {
        // Requires setVLogDetailBean to have been called, because the log line reads the vlog id
        // from the bound data.
        LogUtil.w(TAG,
                "暂停播放视频 "
                        + "vlogId[" + vLogDetailBean.getVlogId() + "] "
                        + "播放器信息- " + mXtcVideoPlayer.outputPlayerManagerInfo());
        mXtcVideoPlayer.pausePlay();
    }


    /**
     * 重置播放视频
     */
    public void resetPlay() {
        // Like pausePlay, this reads the vlog id, so bound data must be set beforehand.
        LogUtil.w(TAG,
                "重置播放视频 "
                        + "vlogId[" + vLogDetailBean.getVlogId() + "] "
                        + "播放器信息- " + mXtcVideoPlayer.outputPlayerManagerInfo());
        mXtcVideoPlayer.resetVideo();
    }

    /**
     * 继续播放视频
     */
    public void continuePlay() {
        // Any state other than paused, such as idle or stopped, falls through to a full restart.
        int currentPlayState = mXtcVideoPlayer.getPlayState();
        LogUtil.i(TAG,
                "need continuePlay current play state:" + currentPlayState);
        // 5: paused
        if (currentPlayState == 5) {
            mXtcVideoPlayer.continuePlay();
        } else {
            LogUtil.i(TAG,
                    "continuePlay but current play state is :" + currentPlayState + " need startPlay");
            // Restarts from the bound data; if that data lacks a cover or transcoded URL,
            // startPlay does nothing and the player stays as it is.
            startPlay(true);
        }
    }

    public void stopPlay() {
        LogUtil.i(TAG,
                "停止视频播放");
        // Clears the manager's current player before stopping, the reverse of the order used in
        // startPlay.
        videoPlayerStateManager.setCurrentVideoPlayer(null);
        mXtcVideoPlayer.stopPlay();
    }


    public int getPlayState() {
        return mXtcVideoPlayer.getPlayState();
    }

    public void destroyController() {
        mXtcVideoPlayer.destroyController();
    }

    public void preLoadPlayResource(String videoUrlPath) {
        mXtcVideoPlayer.preLoadPlayResource(videoUrlPath,0.1f);
    }

    public void showPlayStateView() {
        ivPause.setVisibility(VISIBLE);
    }

    public void hidePlayStateView() {
        ivPause.setVisibility(GONE);
    }


    public void setCoverContent(Context context, Object o) {
        mXtcVideoPlayer.setCoverContent(context, o);
    }

    public void hideCoverView() {
        mXtcVideoPlayer.hideCoverView();
    }

    public void hideLoadingView() {
        loadingView.setVisibility(GONE);
    }

    public void seekTo(long position) {
        mXtcVideoPlayer.hideCoverView();
    }

    public void setBufferingEnabled(boolean enabled) {
        mXtcVideoPlayer.setBufferingEnabled(enabled);
    }

    public void setVideoPlayProgress(int progress) {
        mVideoDetailView.setVideoPlayProgress(progress);
    }

    public void setOnPlayInfoListener(IMediaPlayerController.OnPlayInfoListener listener) {
        mXtcVideoPlayer.setOnPlayInfoListener(listener);
    }

    public void setOnPlayRenderFirstFrameListener(
            IMediaPlayerController.OnPlayRenderFirstFrameListener listener) {
        mXtcVideoPlayer.setOnPlayRenderFirstFrameListener(listener);
    }

    public void setBiuPlayAnimListener(IBiuPlayAnimListener listener) {
        biuPlayAnimListener = listener;
        mVideoDetailView.setBiuPlayAnimListener(listener);
    }

    public void doubleClickLick(MotionEvent e) {
        // Only when the data is already in the liked state is the detail panel asked to show its
        // like animation; the heart overlay plays in every case before clickLike(true).
        if (vLogDetailBean.isLikeState()) {
            mVideoDetailView.setIsNeedShowLikeAnim(true);
        }
        playAnimation(e);
        mVideoDetailView.clickLike(true);
    }

    public void playAnimation(MotionEvent e) {
        final ImageView imageView = new ImageView(context);
        // The heart is 178 by 153 pixels, and its pivot at (89, 76) is its centre, so rotation and
        // scaling happen around that point.
        LayoutParams layoutParams = new LayoutParams(178,153);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
        imageView.setLayoutParams(layoutParams);
        imageView.bringToFront();
        imageView.setPivotX(89);
        imageView.setPivotY(76);
        // The first heart after a reset sits at margins (71, 104) without rotation; later ones
        // follow the touch point.
        if (doubleClickCount == 0) {
            layoutParams.leftMargin = 71;
            layoutParams.topMargin = 104;
            imageView.setRotation(0);
        } else {
            // Centres the heart on the touch point, for example a touch at (200, 300) gives
            // margins (111, 224) and, since 200 is over 160, a 30-degree tilt.
            layoutParams.leftMargin = (int) (e.getX() - 89);
            layoutParams.topMargin = (int) (e.getY() - 76);
            if (e.getX() > 160) {
                imageView.setRotation(30);
            } else {
                imageView.setRotation(-30);
            }
        }
        addView(imageView);
        AnimatorSet heartAnimatorSet = new AnimatorSet();
        // In the first phase the heart grows from half size to full over 400 ms while fading in
        // over 200 ms; after that phase it shrinks back to half over 400 ms and fades out over 250
        // ms after a 200 ms delay.
        heartAnimatorSet.play(scaleAni(imageView,"scaleX",0.5f,1f,400L,0L))
                .with(scaleAni(imageView,"scaleY",0.5f,1f,400L,0L))
                .with(alphaAni(imageView,0f,1f,200L,0L))
                .before(scaleAni(imageView,"scaleY",1f,0.5f,400L,0L))
                .before(scaleAni(imageView,"scaleX",1f,0.5f,400L,0L))
                .before(alphaAni(imageView,1f,0f,250L,200L));
        heartAnimatorSet.start();
        // The listener is added after start, which still works because the animation runs on later
        // frames.
        heartAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each heart removes itself when its animation ends, so rapid double taps do not
                // leave image views behind.
                removeViewInLayout(imageView);
            }
        });
        dealClickCount();
    }

    private void dealClickCount() {
        // For example the tenth call raises the count to 10, which resets it to 0, so the next
        // heart returns to the fixed position.
        doubleClickCount += 1;
        if (doubleClickCount >= DOUBLE_CLICK_MAX_COUNT) {
            // The count is reset before the null and owner checks, so it restarts even when no
            // dialog is shown.
            doubleClickCount = 0;
            if (vLogDetailBean == null) {
                LogUtil.d(TAG, "dealClickCount: vLogDetailBean == null");
                return;
            }
            String watchId = AccountInfoServiceImpl.getInstance(context).getAccountWatchId();
            // Objects.equals tolerates a null vlogger id or watch id; the dialog is skipped when
            // the signed-in account owns this video.
            if (Objects.equals(vLogDetailBean.getVlogerId(), watchId)) {
                LogUtil.d(TAG, "dealClickCount: my video not deal with!");
                return;
            }
            new DoubleClickBiuDialog(context, new DoubleClickBiuDialog.DoubleClickBiuDialogCallback() {
                @Override
                public void clickGoToBiu() {
                    // The detail panel is made visible before clickPraise is triggered on it.
                    mVideoDetailView.setVisibility(VISIBLE);
                    mVideoDetailView.clickPraise();
                }

                @Override
                public void clickCancel() {

                }
            }).show();


        }
    }

    /**
     * The fifth argument sets the animation length and the last one sets its start delay; alphaAni
     * below uses its arguments the same way on the alpha property.
     */
    private ObjectAnimator scaleAni(View view,String type,Float fromValue,Float toValue,Long interpolatNum,Long duration) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view,type,fromValue,toValue);
        scaleAnimator.setInterpolator(new FastOutSlowInInterpolator());
        scaleAnimator.setStartDelay(duration);
        scaleAnimator.setDuration(interpolatNum);
        return scaleAnimator;
    }

    private ObjectAnimator alphaAni(View view,Float fromValue,Float toValue,Long interpolatNum,Long duration) {
        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(view,"alpha",fromValue,toValue);
        alphaObjectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        alphaObjectAnimator.setStartDelay(duration);
        alphaObjectAnimator.setDuration(interpolatNum);
        return alphaObjectAnimator;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the detail panel is not visible, every touch is intercepted, so child views such
        // as the play-state icon receive none and events go to this view's own touch handling
        // instead.
        if (mVideoDetailView.getVisibility() != VISIBLE) {
            return true;
        } else {
            return false;
        }
    }


}
