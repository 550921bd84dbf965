/*
 * Drives one GSY/IJK video view. It sets up the view's multi-video manager from a PlayVideoConfig,
 * then starts, pauses, seeks and stops playback and handles the player's callbacks. initPlayView
 * must run before any play or control call, because it creates gsyVideoManager and cacheFile. When
 * playback fails, the code first retries the current URL once, then tries each standby URL in
 * order, then asks an optional controller-switch listener, and only then reports onPlayFailed.
 * Progress callbacks add up played time across loops, and the first rendered frame reports
 * start-up time and clears the retry flags.
 */
package com.brirevan.videoplayer.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brirevan.framework.videoplayer.MultiGSYVideoManager;
import com.brirevan.framework.videoplayer.base.model.VideoOptionModel;
import com.brirevan.framework.videoplayer.cache.CacheFactory;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.listener.GSYVideoProgressListener;
import com.brirevan.framework.videoplayer.listener.VideoRenderFirstFrameListener;
import com.brirevan.framework.videoplayer.player.IjkPlayerManager;
import com.brirevan.framework.videoplayer.player.PlayerFactory;
import com.brirevan.framework.videoplayer.utils.CollectionUtil;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.utils.GSYVideoType;
import com.brirevan.framework.videoplayer.video.base.GSYVideoPlayer;
import com.brirevan.framework.videoplayer.videocache.HttpProxyCacheServer;
import com.brirevan.framework.videoplayer.view.GsyBaseVideoView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.constant.PlayConstant;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.util.PlayVideoMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Description : GSY播放器播放控制
 *
 */
public class GsyPlayController implements GSYMediaPlayerListener, VideoRenderFirstFrameListener,
    IMediaPlayerController {

    private static final String TAG = "GsyPlayController";
    /**
     * Set by initPlayView. startPlay reads it for cache play and onError reads it for the
     * auto-change check, so both fail if it has not been set.
     */
    private PlayVideoConfig config;

    /*** 预播放状态（暂停状态） */
    private boolean isPrePlayState;
    /*** 视频视图控制器 */
    private MultiGSYVideoManager gsyVideoManager;
    /*** 视频音量控制状态 */
    private boolean currentVolumeMute = false;
    /*** 上下文 */
    private Context mContext;
    /*** 当前视频播放路径 */
    private String currentPlayUrl;
    /*** 播放时间 用于渲染起时计算 */
    private long playMediaTime;
    /*** 视频缓存文件路径 */
    private File cacheFile;
    /*** 当前视频播放时长 */
    private double currentVideoPlayDuration;
    /*** 当前视频循环播放次数 */
    private int loopCount;

    /*** 播放渲染进度监听 */
    private OnPlayRenderFirstFrameListener mPlayRenderFirstFrameListener;
    /*** 播放状态监听 */
    private OnPlayVideoStateListener onPlayVideoStateListener;
    /*** 播放回调 */
    private OnPlayInfoListener mPlayInfoListener;
    /*** 当前播放视频时是否是切换源播放 */
    private boolean isRetryStandDataPlaying = false;
    /*** 是否是重试播放 */
    private boolean isRetryPlaying = false;

    /*** 视频播放器 */
    private GsyBaseVideoView mPlayerView;

    /** 视频播放器自动切换视频控制器 */
    private OnAutoChangeControllerListener onAutoChangeControllerListener;

    /** 视频备用播放地址分组 */
    private LinkedList<String> standbyData;

    static {
        /** 设置默认的播放器 */
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        /** 设置默认的缓存机制 */
        CacheFactory.setCacheManager(ProxyCacheManager.class);
    }

    /**
     * 播放控制器构造方法
     *
     * @param context    上下文
     * @param playerView 视图
     */
    public GsyPlayController(Context context, GsyBaseVideoView playerView) {
        // standbyData is created here, so setStandByPlayData and destroyController can be called
        // before initPlayView. The manager itself is only fetched in initControllerWithConfig.
        this.mPlayerView = playerView;
        this.mContext = context;
        this.standbyData = new LinkedList<>();
    }

    @Override
    public void initPlayView(PlayVideoConfig config) {
        // The config is stored before setup so that later calls to startPlay and onError read the
        // same instance that configured the manager.
        this.config = config;
        initControllerWithConfig(this.config);
    }

    @Override
    public void startPlay(String filePath,String fileName, boolean isLoop) {
        // Path and name are joined with plain concatenation, so filePath must end with a
        // separator; for example "/sdcard/v/" + "a.mp4" gives "/sdcard/v/a.mp4".
        startPlay(isLoop, filePath + fileName);
    }

    @Override
    public void startPlay(boolean isLoop, String filePath) {
        // Local-file entry point. Passing true restarts the first-frame timer for this new play.
        startPlay(isLoop, filePath, true);
    }

    @Override
    public void startPlay(String playData, boolean isLoop) {
        // URL entry point. This path may use the proxy cache, unlike the local-file path.
        startPlay(playData, isLoop, true);
    }

    @Override
    public void pausePlay() {
        // Pauses only the video that currently has the playing URL as its sign in the manager.
        gsyVideoManager.onPause(currentPlayUrl);
    }

    @Override
    public void continuePlay() {
        gsyVideoManager.onResume();
    }

    @Override
    public void stopPlay() {
        // Pauses first and then releases everything. destroyController also clears the standby
        // list, both retry flags and currentPlayUrl.
        gsyVideoManager.onPause();
        destroyController();
    }

    @Override
    public void resetVideo() {
        mPlayerView.onVideoReset();
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.onVideoRest();
        }
    }

    @Override
    public void setStandByPlayData(String... playData) {
        // Each call replaces the earlier list. Addresses are later tried from the front, so
        // argument order is the order in which they are tried.
        LogUtil.i(TAG, "设置备用重试数据长度 ：" + playData.length);
        standbyData.clear();
        if (playData.length == 0) {
            return;
        }
        standbyData.addAll(Arrays.asList(playData));
    }

    @Override
    public void setVolume(float volume) {
        LogUtil.i(TAG, "setVolume ：" + volume);
        gsyVideoManager.setVolume(volume);
    }

    @Override
    public double getCurrentVideoPlayDuration() {
        // Adds the position in the current pass to one full duration per loop counted in
        // handlePlayingProgress; with duration 10000, 3 loops and 2500 played, the result is 2500
        // + 3 * 10000 = 32500.
        return currentVideoPlayDuration + loopCount * mPlayerView.getDuration();
    }

    @Override
    public void destroyController() {
        // Releases all videos and resets the looped-duration counters, so
        // getCurrentVideoPlayDuration starts again from zero.
        gsyVideoManager.releaseAllVideos();
        clearPlayDurationData();
        standbyData.clear();
        isRetryStandDataPlaying = false;
        isRetryPlaying = false;
        currentPlayUrl = null;
    }

    @Override
    public void preLoadPlayResource(String videoUrl, float speed) {
        LogUtil.d(TAG, "preLoadPlayResource() called with: url = [" + videoUrl + "], " +
            "requestSize = [" + speed + "]");
        // cacheFile is null when the config gave no cache directory. If no preload proxy comes
        // back, the method does nothing. The speed value is passed through unchanged; the log
        // above labels it requestSize.
        HttpProxyCacheServer proxy = ProxyCacheManager.getPreLoadProxy(mContext, cacheFile);
        if (proxy == null) {
            return;
        }
        proxy.startPreLoadCache(videoUrl, speed);
    }

    @Override
    public void seekTo(long seekTime) {
        mPlayerView.seekTo(seekTime);
    }

    @Override
    public int getPlayState() {
        // 将播放视图的状态值转换为 PlayConstant.PlayState
        switch (mPlayerView.getCurrentState()) {
            // Only seven view states are mapped. Any other state falls to default and reports
            // IDLE, so PREPARED, RECONNECTING, PLAYING_CACHE and DESTROYED never come from this
            // method.
            case GSYVideoPlayer.CURRENT_STATE_NORMAL:
                return PlayConstant.PlayState.IDLE;
            case GSYVideoPlayer.CURRENT_STATE_PREPAREING:
                return PlayConstant.PlayState.PREPARING;
            case GSYVideoPlayer.CURRENT_STATE_PLAYING:
                return PlayConstant.PlayState.PLAYING;
            case GSYVideoPlayer.CURRENT_STATE_PAUSE:
                return PlayConstant.PlayState.PAUSED;
            case GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE:
                return PlayConstant.PlayState.COMPLETED;
            case GSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START:
                return PlayConstant.PlayState.BUFFERING;
            case GSYVideoPlayer.CURRENT_STATE_ERROR:
                return PlayConstant.PlayState.ERROR;
            default:
                return PlayConstant.PlayState.IDLE;
        }
    }

    @Override
    public int getPlayerUseVideoManagerPosition() {
        return gsyVideoManager.getManagerIndex();
    }

    @Override
    public int getPlayerUseVideoManagerScenes() {
        return gsyVideoManager.getPlayScenes();
    }

    @Override
    public Bitmap loadCurrentFrameBitmap() {
        return mPlayerView.loadCurrentFrameBitmap();
    }

    @Override
    public void setOnPlayInfoListener(OnPlayInfoListener playInfoListener) {
        this.mPlayInfoListener = playInfoListener;
    }

    /**
     * 设置播放渲染状态监听管理器
     *
     * @param playRenderFirstFrameListener 播放管理器
     */
    @Override
    public void setOnPlayRenderFirstFrameListener(
        OnPlayRenderFirstFrameListener playRenderFirstFrameListener) {
        this.mPlayRenderFirstFrameListener = playRenderFirstFrameListener;
    }

    /**
     * 设置自动切换控制器监听器
     *
     * @param onAutoChangeControllerListener 自动切换控制器监听器
     */
    @Override
    public void setOnAutoChangeControllerListener(OnAutoChangeControllerListener onAutoChangeControllerListener) {
        this.onAutoChangeControllerListener = onAutoChangeControllerListener;
    }

    /**
     * 设置播放状态监听器
     *
     * @param onPlayVideoStateListener 视频播放状态监听器
     */
    @Override
    public void setOnPlayVideoStateListener(OnPlayVideoStateListener onPlayVideoStateListener) {
        this.onPlayVideoStateListener = onPlayVideoStateListener;
    }

    @Override
    public void onRenderFirstFrame() {
        // First-frame callback from the view, registered in initControllerWithConfig.
        handleFirstFrame();
    }

    /**
     * 开始播放
     *
     * @param playUrl         播放地址
     * @param isLoop          是否循环播放
     * @param resetPlayPeriod 是否重置播放周期
     */
    private void startPlay(String playUrl, boolean isLoop, boolean resetPlayPeriod) {
        // Releases every video in the manager so only this one plays. If a pre-play is pending, it
        // resumes that instead and ignores playUrl and isLoop.
        gsyVideoManager.releaseAllVideos();
        if (isPrePlayState) {
            LogUtil.i(TAG, "pre player finish continuePlay");
            continuePlay();
            return;
        }
        // currentPlayUrl is set before starting, so an early onError retries this URL and passes
        // it to the controller-switch listener.
        setPlaySign(playUrl);
        // Retries pass false, so first-frame latency keeps counting from the original start and
        // includes the failed attempts.
        if (resetPlayPeriod) {
            playMediaTime = System.currentTimeMillis();
        }
        mPlayerView.setLooping(isLoop);
        // Network URLs use the proxy cache only when config.isCachePlay() is true, with cacheFile
        // as the directory, which may be null.
        mPlayerView.setUpLazy(playUrl, config.isCachePlay(),
            cacheFile, null, null);
        mPlayerView.startPlayLogic();
        gsyVideoManager.setPlaySign(playUrl);
    }

    /**
     * 开始播放
     *
     * @param fileFullPath    播放地址
     * @param isLoop          是否循环播放
     * @param resetPlayPeriod 是否重置播放周期
     */
    private void startPlay(boolean isLoop, String fileFullPath, boolean resetPlayPeriod) {
        LogUtil.d(TAG, "startPlay: isLoop = [" + isLoop + "], fileFullPath = [" + fileFullPath + "]");
        // Same order as the URL variant: release, pre-play check, record the sign, then set the
        // timer and looping before starting.
        gsyVideoManager.releaseAllVideos();
        if (isPrePlayState) {
            LogUtil.i(TAG, "pre player finish continuePlay");
            continuePlay();
            return;
        }
        setPlaySign(fileFullPath);
        if (resetPlayPeriod) {
            playMediaTime = System.currentTimeMillis();
        }
        mPlayerView.setLooping(isLoop);
        /** asset 资源直接播放，否则转换为文件 Uri 播放 */
        if (fileFullPath.contains(PlayConstant.ASSET_PREFIX)) {
            mPlayerView.setUpLazy(fileFullPath, false, null, null, null);
        } else {
            File firstFile = new File(fileFullPath);
            //转换文件路径
            Uri uri = Uri.fromFile(firstFile);
            String uriPath = uri.toString();
            uriPath = Uri.decode(uriPath);
            mPlayerView.setUpLazy(uriPath, false, null, null, null);
        }
        mPlayerView.startPlayLogic();
        gsyVideoManager.setPlaySign(fileFullPath);
    }

    /**
     * 播放进度回调
     */
    private void handlePlayingProgress() {
        // Runs on each progress callback from the listener registered in initControllerWithConfig.
        int playState = getPlayState();
        // While buffering, only the buffering callback fires. Played time and progress are not
        // updated.
        if (playState == PlayConstant.PlayState.BUFFERING) {
            if (onPlayVideoStateListener != null) {
                onPlayVideoStateListener.videoBuffering();
            }
            return;
        }
        // Terminal states are skipped, so a finished or failed video cannot reset or advance the
        // counters.
        if (playState == PlayConstant.PlayState.COMPLETED
            || playState == PlayConstant.PlayState.DESTROYED
            || playState == PlayConstant.PlayState.ERROR) {
            return;
        }
        long duration = GsyPlayController.this.mPlayerView.getDuration();
        // Floating-point division, so a zero duration gives infinity or NaN instead of throwing.
        // For example, position 2500 and duration 10000 give a ratio of 0.25.
        double ratio = 1.0 * gsyVideoManager.getCurrentPosition() / duration;
        // Scales the ratio back to a position, e.g. 10000 * 0.25 = 2500.
        double playedDuration = duration * ratio;
        // A drop in played time is counted as the looped clip starting over; for example, 9800
        // followed by 200 adds one to loopCount.
        if (currentVideoPlayDuration <= playedDuration) {
            currentVideoPlayDuration = playedDuration;
        } else if (currentVideoPlayDuration > playedDuration) {
            loopCount += 1;
            currentVideoPlayDuration = playedDuration;
        }
        // Truncated percentage, e.g. a ratio of 0.257 gives 25. Negative values are logged and not
        // forwarded.
        int progress = (int) (ratio * 100L);
        if (progress >= 0) {
            if (mPlayInfoListener != null) {
                mPlayInfoListener.onPlaying(progress);
            }
        } else {
            LogUtil.d(TAG, "mVideoView progress less than zero, progress:" + progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * Stores the mute flag that handleFirstFrame reads and passes it on to the manager. It does
     * nothing when there is no view.
     */
    private void setNeedMute(boolean needMute) {
        if (mPlayerView == null) {
            return;
        }
        currentVolumeMute = needMute;
        gsyVideoManager.setNeedMute(needMute);
    }

    @Override
    public void setBufferingEnabled(boolean enabled) {
    }

    @Override
    public void clearPlayDurationData() {
        LogUtil.i(TAG, "clearPlayDurationData");
        // Both counters are reset together, because getCurrentVideoPlayDuration combines them.
        currentVideoPlayDuration = (double) 0;
        loopCount = 0;
    }

    @Override
    public void onPrepared() {
        LogUtil.i(TAG, "onPrepared");
    }

    @Override
    public void onAutoCompletion() {
        LogUtil.i(TAG, "onAutoCompletion");
        // Natural end of a non-looping video, forwarded to the state listener.
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.onAutoCompletion();
        }
    }

    @Override
    public void onCompletion() {
        LogUtil.i(TAG, "onCompletion");
    }

    @Override
    public void onSeekComplete() {
        LogUtil.i(TAG, "onSeekComplete");
    }

    /**
     * 播放错误
     *
     * @param what  错误码
     * @param extra 附加信息
     */
    @Override
    public void onError(int what, int extra) {
        LogUtil.w(TAG, "视频播放失败，错误码：" + what + " extra:" + extra);
        /** 视频播放错误则重试当前播放地址 */
        if (isRetryPlaying) {
            isRetryPlaying = false;
            LogUtil.i(TAG, "重试播放失败");
        } else if (retryPlayData()) {
            LogUtil.i(TAG, "重试播放");
            return;
        }
        /** 如果播放源出错，则进行切换源播放 */
        if (isRetryStandDataPlaying) {
            isRetryStandDataPlaying = false;
            LogUtil.i(TAG, "重试播放备用地址失败");
        }
        // Each error uses up at most one standby address. When the list is empty, control moves on
        // to the controller switch.
        if (retryPlayStandbyData()) {
            LogUtil.i(TAG, "尝试重试备用播放地址");
            return;
        }
        // A false result means the listener could not switch, so failure is reported. With no
        // listener set, control falls through to onPlayFailed below.
        if (config.isAutoChangeController()) {
            if (onAutoChangeControllerListener != null) {
                boolean result = onAutoChangeControllerListener.autoChangeController(currentPlayUrl, mPlayerView.isLooping());
                if (mPlayInfoListener != null && !result) {
                    mPlayInfoListener.onPlayFailed(what);
                }
                return;
            }
        }
        if (mPlayInfoListener != null) {
            mPlayInfoListener.onPlayFailed(what);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        LogUtil.i(TAG, "onInfo what:" + what + " extra:" + extra);
    }

    @Override
    public void onVideoSizeChanged() {
        LogUtil.i(TAG, "onVideoSizeChanged");
    }

    @Override
    public void onBackFullscreen() {
        LogUtil.i(TAG, "onBackFullscreen");
    }

    @Override
    public void onVideoPause() {
        LogUtil.i(TAG, "onVideoPause isRetryPlaying:" + isRetryStandDataPlaying);
        /** 在重试播放时不触发暂停回调 */
        if (isRetryStandDataPlaying) {
            LogUtil.i(TAG, "current state is retry playing");
            return;
        }
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.videoPause();
        }
    }

    @Override
    public void onVideoResume() {
        LogUtil.i(TAG, "onVideoResume");
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.videoResume();
        }
    }

    @Override
    public void onVideoResume(boolean seek) {
        LogUtil.i(TAG, "onVideoResume seek :" + seek);
    }

    /**
     * 设置播放标识
     *
     * @param playSign 播放源
     */
    public void setPlaySign(String playSign) {
        // Public setter for the URL that retries and the controller switch use. It does not change
        // what the view is playing.
        currentPlayUrl = playSign;
    }

    /**
     * 得到首帧
     */
    private void handleFirstFrame() {
        // Time from the last startPlay that reset the timer. Retries keep the original start, so
        // failed attempts are included.
        long mediaPlayTime = System.currentTimeMillis() - playMediaTime;
        int playState = getPlayState();
        // A pending pre-play stops at its first frame and is then cleared, so the next startPlay
        // starts normally.
        if (isPrePlayState) {
            LogUtil.i(TAG, "预播放完成");
            pausePlay();
            isPrePlayState = false;
        }

        if (playState != PlayConstant.PlayState.PREPARING) {
            if (currentVolumeMute) {
                LogUtil.i(TAG, "播放状态恢复音量");
            }
        }
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.startVideoPlaying();
        }
        if (mPlayRenderFirstFrameListener != null) {
            // Per-start report of latency and network speed for the render listener.
            BeginFirstFrameInfo beginFirstFrameInfo = new BeginFirstFrameInfo();
            long netSpeed = mPlayerView.getNetSpeed();
            beginFirstFrameInfo.setBeginTimeConsuming(mediaPlayTime);
            beginFirstFrameInfo.setNetSpeed(netSpeed);
            beginFirstFrameInfo.setNetSpeedFormat(CommonUtil.getTextSpeed(netSpeed));
            // Both flags can be set when a standby address is being retried after its own error.
            // Checking the standby flag first labels that case as a source switch.
            if (isRetryStandDataPlaying) {
                beginFirstFrameInfo.setPlayType("切换源播放");
            } else if (isRetryPlaying) {
                beginFirstFrameInfo.setPlayType("重试播放");
            } else {
                beginFirstFrameInfo.setPlayType("正常播放");
            }
            mPlayRenderFirstFrameListener.beginRenderFirstFrame(beginFirstFrameInfo);
        }
        // The flags are cleared only after the listener has read them, so the play-type label
        // matches this start.
        if (isRetryPlaying) {
            isRetryPlaying = false;
            LogUtil.i(TAG, "重试播放成功");
        }
        if (isRetryStandDataPlaying) {
            isRetryStandDataPlaying = false;
            LogUtil.i(TAG, "重试播放备用地址成功");
        }
        // Always recorded, whether or not a render listener is set.
        PlayVideoMonitor.recordFirstFrameTime(mediaPlayTime, mPlayerView.getNetSpeedText());
    }

    /**
     * 重试播放当前地址
     */
    private boolean retryPlayData() {
        // No retry while paused. retryPlayStandbyData makes the same check, so a paused player
        // goes straight to the controller switch or the failure report.
        if (getPlayState() == PlayConstant.PlayState.PAUSED) {
            LogUtil.i(TAG, "retryPlayData but state is paused");
            return false;
        }
        isRetryPlaying = true;
        // Reuses the view's current looping setting and keeps the original first-frame start time.
        startPlay(currentPlayUrl, mPlayerView.isLooping(), false);
        return true;
    }

    /**
     * 重试播放备用数据
     */
    private boolean retryPlayStandbyData() {
        // No standby addresses left, so the caller moves on to the controller switch.
        if (CollectionUtil.isEmpty(standbyData)) {
            return false;
        }
        if (getPlayState() == PlayConstant.PlayState.PAUSED) {
            LogUtil.i(TAG, "retryPlayStandbyData but state is paused");
            return false;
        }
        isRetryStandDataPlaying = true;
        // removeFirst uses up the address, so each one from setStandByPlayData is tried at most
        // once.
        startPlay(standbyData.removeFirst(), mPlayerView.isLooping(), false);
        return true;
    }

    /**
     * 视频播放快速寻址
     */
    private List<VideoOptionModel> getFastSeekOption() {
        // Returns a new mutable list each call, so initControllerWithConfig can append the
        // fast-play options to it.
        VideoOptionModel optionSeek = new VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1);
        VideoOptionModel optionSeek2 = new VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "fflags",
            "fastseek");
        /** 设置跳帧 */
        VideoOptionModel frame = new VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "framedrop", 1);
        /** 准备完成后不自动开始播放 */
        VideoOptionModel fastOpen = new VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "start-on-prepared", 0);

        List<VideoOptionModel> optionModelList = new ArrayList<>();
        optionModelList.add(optionSeek);
        optionModelList.add(optionSeek2);
        optionModelList.add(frame);
        optionModelList.add(fastOpen);
        return optionModelList;
    }

    /** 视频播放快速开启配置 */
    private List<VideoOptionModel> getFastPlayOption() {
        // Appended only when config.isFastOpen() is true. framedrop = 1 is also in the seek list,
        // so fast open sets it a second time with the same value.
        VideoOptionModel optionModel = new VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_CODEC,
            "skip_loop_filter", 48);
        VideoOptionModel skipFrame = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "analyzeduration", 1);
        VideoOptionModel fastOpen = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "flush_packets", 1);
        VideoOptionModel stream = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "probesize", 1024);
        VideoOptionModel buffering = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "packet-buffering", 1);
        VideoOptionModel drop = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "framedrop", 1);
        VideoOptionModel find = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "find_stream_info", 1);
        VideoOptionModel wait = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "render-wait-start", 1);
        VideoOptionModel maxBuffer = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "max-buffer-size", 1024 * 1024);
        VideoOptionModel frames = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "min-frames", 1000);
        VideoOptionModel highWaterMark = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "first-high-water-mark-ms", 100);
        VideoOptionModel needDnsCache = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "dns_cache_clear", 1);
        VideoOptionModel setTimeoutMs = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "dns_cache_timeout", -1);
        List<VideoOptionModel> optionModelList = new ArrayList<>();
        optionModelList.add(optionModel);
        optionModelList.add(skipFrame);
        optionModelList.add(fastOpen);
        optionModelList.add(stream);
        optionModelList.add(buffering);
        optionModelList.add(drop);
        optionModelList.add(find);
        optionModelList.add(wait);
        optionModelList.add(maxBuffer);
        optionModelList.add(frames);
        optionModelList.add(highWaterMark);
        optionModelList.add(needDnsCache);
        optionModelList.add(setTimeoutMs);
        return optionModelList;
    }

    /**
     * GSY控制器加载配置
     *
     * @param playVideoConfig 播放配置
     */
    private void initControllerWithConfig(PlayVideoConfig playVideoConfig) {
        // Keeps at least two cached players, e.g. a configured 1 becomes 2 and a configured 4
        // stays 4. The limit is set with a call on the class, not on an instance.
        int maxPlayerCount = Math.max(playVideoConfig.getMaxPlayerCount(), 2);
        MultiGSYVideoManager.setMaxCacheCount(maxPlayerCount);
        // The manager must be initialised for the scene before getMultiVideoManager is read from
        // the view.
        mPlayerView.initManager(playVideoConfig.getPlayScenes());
        gsyVideoManager = mPlayerView.getMultiVideoManager();
        // Without a cache directory, cacheFile stays null, and both cache play and preloading
        // receive null.
        if (playVideoConfig.getVideoCacheDir() != null) {
            cacheFile = new File(playVideoConfig.getVideoCacheDir());
        }
        List<VideoOptionModel> fastSeekOption = getFastSeekOption();
        if (playVideoConfig.isFastOpen()) {
            fastSeekOption.addAll(getFastPlayOption());
        }
        // Options are handed to the manager here, before any startPlay builds a player.
        gsyVideoManager.setOptionModelList(fastSeekOption);
        // Registering this object sends errors, completion, pause, resume and first-frame events
        // into the handlers above.
        mPlayerView.setMediaPlayerListener(this);
        mPlayerView.setVideoRenderFirstFrameListener(this);
        mPlayerView.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                handlePlayingProgress();
            }
        });
        // Only the texture render type changes the global render type. Other values leave it as it
        // was.
        if (playVideoConfig.getRenderType() == PlayConstant.PlayRenderType.TEXTURE) {
            GSYVideoType.setRenderType(0);
        }
        // Maps config log levels to IJK levels. An unmatched value leaves the IJK log level as it
        // was.
        if (playVideoConfig.getLogLevel() == PlayConstant.LogLevel.LOG_DEBUG) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        } else if (playVideoConfig.getLogLevel() == PlayConstant.LogLevel.LOG_INFO) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
        } else if (playVideoConfig.getLogLevel() == PlayConstant.LogLevel.LOG_WARN) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_WARN);
        } else if (playVideoConfig.getLogLevel() == PlayConstant.LogLevel.LOG_ERROR) {
            IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        }
        // Maps aspect-ratio constants to GSY show types. An unmatched value leaves the show type
        // as it was.
        if (playVideoConfig.getShowAspectRatio() == PlayConstant.PlayAspectRatio.TYPE_DEFAULT) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        } else if (playVideoConfig.getShowAspectRatio() == PlayConstant.PlayAspectRatio.TYPE_16_9) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
        } else if (playVideoConfig.getShowAspectRatio() == PlayConstant.PlayAspectRatio.TYPE_4_3) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
        } else if (playVideoConfig.getShowAspectRatio() == PlayConstant.PlayAspectRatio.TYPE_FULL_ADAPTIVE) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        } else if (playVideoConfig.getShowAspectRatio() == PlayConstant.PlayAspectRatio.TYPE_MATCH_FULL) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        }
        /* 设置是否开启硬解码 */
        if (playVideoConfig.getDecodeMode() == PlayConstant.DecodeMode.MEDIA_CODEC_SW_DECODE) {
            GSYVideoType.disableMediaCodec();
            GSYVideoType.disableMediaCodec();
        } else if (playVideoConfig.getDecodeMode() == PlayConstant.DecodeMode.MEDIA_CODEC_HW_DECODE) {
            // Hardware mode turns on both MediaCodec and its texture output. Any other decode
            // value changes neither.
            GSYVideoType.enableMediaCodec();
            GSYVideoType.enableMediaCodecTexture();
        }
        // Loads the IJK native libraries with the default loader at the end of setup.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }
}
