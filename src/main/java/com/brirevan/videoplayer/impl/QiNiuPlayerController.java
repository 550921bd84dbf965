/*
 * Drives a Qiniu PLDroid video view through the IMediaPlayerController interface. initPlayView
 * turns a PlayVideoConfig into AVOptions and display settings. The startPlay overloads record the
 * address and start time, set the looping flag and start the view. Most of the logic sits in the
 * error and info callbacks registered by setBasePlayerListener, which are installed again before
 * starts and resumes. On an error the current address is retried once, then standby addresses are
 * used in order, and only then is the failure reported or handed to an auto-change listener.
 * initPlayView must run first, because the error callback reads playVideoConfig.
 */
package com.brirevan.videoplayer.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PlayerState;
import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.framework.videoplayer.utils.CollectionUtil;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.view.QiNiuBaseTextureView;
import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.util.PlayVideoMonitor;

import java.util.Arrays;
import java.util.LinkedList;

public class QiNiuPlayerController implements IMediaPlayerController {

    private static final String TAG = "QiNiuPlayerController";
    /**
     * Volume levels passed to both channels; currentVolume records the last level applied through
     * setPlayerVolume, so the first frame can lift a mute.
     */
    private static final int MUTE_VOLUME = 0;
    private static final int NORMAL_VOLUME = 1;
    private int currentVolume = NORMAL_VOLUME;
    private QiNiuBaseVideoView mPlayerView;
    private PlayVideoConfig playVideoConfig;
    private Context mContext;
    private AVOptions videoOptions;
    private OnPlayVideoStateListener onPlayVideoStateListener;
    private OnAutoChangeControllerListener onAutoChangeControllerListener;
    /**
     * Fallback addresses from setStandByPlayData, taken from the front by retryPlayStandbyData
     * once retries of the current address have failed.
     */
    private LinkedList<String> standbyData;
    /**
     * Last seen play position within the current pass; a drop below it is counted as a wrap into
     * loopCount.
     */
    private double currentVideoPlayDuration;
    private int loopCount;
    /**
     * Address now playing, set by every start and reused by retryPlayData and the auto-change
     * listener.
     */
    private String currentPlayUrl;
    /**
     * While true, getPlayState reports 1 whatever the view says; every start resets it to false.
     */
    private boolean isPrePlayState = false;
    /**
     * Retry flags: isRetryStandDataPlaying marks a standby attempt and isRetryPlaying a retry of
     * the same address. The error and first-frame handlers read and clear them to choose the next
     * step and to label the play type.
     */
    private boolean isRetryStandDataPlaying = false;
    private boolean isRetryPlaying = false;
    private OnPlayInfoListener mPlayInfoListener;
    private OnPlayRenderFirstFrameListener mPlayRenderFirstFrameListener;
    /**
     * Wall-clock start time in milliseconds, used by handleFirstFrame to measure the time to the
     * first frame.
     */
    private long playMediaTime;

    public QiNiuPlayerController(Context mContext, QiNiuBaseVideoView mPlayerView) {
        this.mPlayerView = mPlayerView;
        this.mContext = mContext;
        standbyData = new LinkedList<>();
    }

    @Override
    public void initPlayView(PlayVideoConfig config) {
        playVideoConfig = config;
        MultiQiNiuVideoManager.setMaxCacheCount(config.getMaxPlayerCount());
        // playVideoConfig must already be assigned above, because getDefaultOptions reads the log
        // level from the field rather than from its argument.
        videoOptions = getDefaultOptions(config);
        // When hardware decoding was chosen (decode mode 2 sets mediacodec to 1) and the view is a
        // texture view, a fixed orientation value is applied before the options.
        if (videoOptions.getInteger("mediacodec") == 1 && mPlayerView instanceof QiNiuBaseTextureView) {
            ((QiNiuBaseTextureView) mPlayerView).setDisplayOrientation(360);
        }
        // Config ratio codes 1 to 5 map to view values 0, 3, 4, 2 and 1, so code 4 sets 2; any
        // other code leaves the view's aspect setting unchanged.
        if (config.getShowAspectRatio() == 1) {
            mPlayerView.setDisplayAspectRatio(0);
        } else if (config.getShowAspectRatio() == 2) {
            mPlayerView.setDisplayAspectRatio(3);
        } else if (config.getShowAspectRatio() == 3) {
            mPlayerView.setDisplayAspectRatio(4);
        } else if (config.getShowAspectRatio() == 4) {
            mPlayerView.setDisplayAspectRatio(2);
        } else if (config.getShowAspectRatio() == 5) {
            mPlayerView.setDisplayAspectRatio(1);
        }

        mPlayerView.setAVOptions(videoOptions);
        mPlayerView.setPlayScenes(config.getPlayScenes());
        setBasePlayerListener();
    }

    @Override
    public void startPlay(String basePath, String fileName, boolean showFirstFrame) {
        // The showFirstFrame argument is not passed on: this overload always starts with looping
        // on and records the start time.
        setBasePlayerListener();
        startPlay(true, basePath + fileName);
    }

    @Override
    public void startPlay(boolean showFirstFrame, String videoPath) {
        setBasePlayerListener();
        // Here showFirstFrame becomes the view's looping flag.
        startPlay(showFirstFrame, videoPath, true);
    }

    @Override
    public void startPlay(String videoPath, boolean showFirstFrame) {
        setBasePlayerListener();
        // Uses the overload that also logs buffering progress.
        startPlay(videoPath, showFirstFrame, true);
    }

    @Override
    public void setOnPlayVideoStateListener(OnPlayVideoStateListener listener) {
        onPlayVideoStateListener = listener;
    }

    /**
     * Installs new error and info callbacks on the view. Callers run it again before starts and
     * resumes, and when the view reports the destroyed state (10).
     */
    private void setBasePlayerListener() {
        mPlayerView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode, Object extraData) {
                LogUtil.w(TAG, "视频播放失败，错误码：" + errorCode + " extra:" + extraData);
                // Recovery order with one standby B for address A: error one retries A, error two
                // switches to B, error three retries B, and error four, with no standby left,
                // reports failure.
                if (isRetryPlaying) {
                    isRetryPlaying = false;
                    LogUtil.i(TAG, "重试播放失败");
                } else {
                    // retryPlayData refuses in the paused state (5), and so does the standby step,
                    // so a paused player goes straight to failure handling.
                    if (retryPlayData()) {
                        LogUtil.i(TAG, "重试播放");
                        return false;
                    }

                }
                // Reaching here means the same-address retry was used up or refused, so a pending
                // standby attempt is counted as failed before the next one is tried.
                if (isRetryStandDataPlaying) {
                    isRetryStandDataPlaying = false;
                    LogUtil.i(TAG, "重试播放备用地址失败");
                }
                if (retryPlayStandbyData()) {
                    LogUtil.i(TAG, "尝试重试备用播放地址");
                    return false;
                }
                // With auto-change on, the listener gets the failed address and the looping flag.
                // The failure is reported only if the listener declines the change, and this
                // controller is stopped and reset either way.
                if (playVideoConfig.isAutoChangeController() && onAutoChangeControllerListener != null) {
                    boolean isChangeState = onAutoChangeControllerListener.autoChangeController(currentPlayUrl, mPlayerView.isLooping());
                    if (mPlayInfoListener != null && !isChangeState) {
                        mPlayInfoListener.onPlayFailed(errorCode);
                    }
                    mPlayerView.stopPlayback();
                    destroyController();

                } else {
                    if (mPlayInfoListener != null) {
                        mPlayInfoListener.onPlayFailed(errorCode);
                    }

                }
                // Every path returns false, including after a retry has started.
                return false;
            }
        });

        mPlayerView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra, Object extraData) {
                // Progress is refreshed on every info event.
                handlePlayingProgress();
                // Only the rendering-start event runs first-frame handling, after progress has
                // already been refreshed for that same event.
                if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 画面首次显示
                    handleFirstFrame();
                }
            }
        });
    }

    /**
     * Only records the address that retries and the auto-change listener use; it does not start
     * playback.
     */
    public void setPlaySign(String playSign) {
        this.currentPlayUrl = playSign;
    }

    private void handleFirstFrame() {
        // Time from the recorded start to the first rendered frame; for example, a start at 1000
        // and a frame at 1450 give 450 ms.
        long firstFrameTime = System.currentTimeMillis() - playMediaTime;
        // A mute set through setPlayerVolume is lifted once a frame shows, unless the state reads
        // as preparing (1).
        if (getPlayState() != 1 && currentVolume == MUTE_VOLUME) {
            LogUtil.i(TAG, "播放状态恢复音量");
            setPlayerVolume(NORMAL_VOLUME);
        }

        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.startVideoPlaying();
        }

        if (mPlayRenderFirstFrameListener != null) {
            BeginFirstFrameInfo firstFrameInfo = new BeginFirstFrameInfo();
            firstFrameInfo.setBeginTimeConsuming(firstFrameTime);
            // Network speed is not measured here, so zero is reported.
            firstFrameInfo.setNetSpeed(0L);
            firstFrameInfo.setNetSpeedFormat(CommonUtil.getTextSpeed(0L));
            // The play-type label follows the retry flags, standby first; both flags are cleared
            // only after this report, so the label still sees them.
            if (isRetryStandDataPlaying) {
                firstFrameInfo.setPlayType("切换源播放");

            } else if (isRetryPlaying) {
                firstFrameInfo.setPlayType("重试播放");

            } else {
                firstFrameInfo.setPlayType("正常播放");

            }
            mPlayRenderFirstFrameListener.beginRenderFirstFrame(firstFrameInfo);
        }

        if (isRetryPlaying) {
            isRetryPlaying = false;
            LogUtil.i(TAG, "重试播放成功");
        }

        if (isRetryStandDataPlaying) {
            isRetryStandDataPlaying = false;
            LogUtil.i(TAG, "重试播放备用地址成功");

        }

        // Recorded for every first frame, whether or not it came from a retry.
        PlayVideoMonitor.recordFirstFrameTime(firstFrameTime, null);
    }

    private void handlePlayingProgress() {
        // Buffering (4) only notifies the listener; completed (6), error (7) and destroyed (10)
        // leave progress and loop tracking unchanged.
        int playState = getPlayState();

        if (playState == 4) {
            // buffer
            if (onPlayVideoStateListener != null) {
                onPlayVideoStateListener.videoBuffering();
            }
            return;
        } else if (playState == 6 ||
                playState == 10 ||
                playState == 7) {
            return;
        }

        long totalDuration = mPlayerView.getDuration();
        double currentDuration = mPlayerView.getCurrentPosition();
        // Percent of the total, so 2500 of 10000 gives 25. With a zero duration the double
        // division yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (currentDuration * 1.0 / totalDuration * 100);
        // Works out to the current position itself, up to floating-point rounding.
        double playDuration = currentDuration * 1.0 / totalDuration * totalDuration;
        // A position lower than the last one counts as a wrap to the start of a looped video, so
        // 9800 followed by 200 raises loopCount to 1 and stores 200. A backward seek is counted
        // the same way.
        if (currentVideoPlayDuration <= playDuration) {
            currentVideoPlayDuration = playDuration;

        } else if (currentVideoPlayDuration > playDuration) {
            loopCount++;
            currentVideoPlayDuration = playDuration;

        }
        // Negative progress is only logged and never sent to the listener.
        if (progress >= 0) {
            if (mPlayInfoListener != null) {
                mPlayInfoListener.onPlaying(progress);
            }

        } else {
            LogUtil.d(TAG, "mVideoView progress less than zero, progress:" + progress);
        }
    }

    @Override
    public void pausePlay() {
        mPlayerView.pause();
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.videoPause();
        }
    }

    @Override
    public void continuePlay() {
        setBasePlayerListener();
        mPlayerView.start();
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.videoResume();
        }
    }

    @Override
    public void stopPlay() {
        // Duration tracking is cleared before the stop, and the listener hears onAutoCompletion
        // even though the caller requested this stop.
        clearPlayDurationData();
        // stop播放
        mPlayerView.stopPlayback();
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.onAutoCompletion();
        }
    }

    @Override
    public void resetVideo() {
        // Only pauses the view; the position is not moved back.
        mPlayerView.pause();
        if (onPlayVideoStateListener != null) {
            onPlayVideoStateListener.onVideoRest();
        }
    }

    @Override
    public void setStandByPlayData(String... playUrls) {
        // Each call replaces the whole list; a call with no addresses just empties it.
        LogUtil.i(TAG, "设置备用重试数据长度 ：" + playUrls.length);
        standbyData.clear();
        if (playUrls.length == 0) {
            return;
        }
        standbyData.addAll(Arrays.asList(playUrls));
    }

    @Override
    public void setVolume(float volume) {
        mPlayerView.setVolume(volume, volume);
    }

    @Override
    public double getCurrentVideoPlayDuration() {
        // Total watched time across loops; for example, position 200 after one wrap of a 10000
        // duration gives 10200.
        return currentVideoPlayDuration + loopCount * mPlayerView.getDuration();
    }

    @Override
    public void destroyController() {
        // Resets only controller-side state: the view is not stopped here, and the standby list
        // and retry flags start empty for the next video.
        currentVideoPlayDuration = 0;
        clearPlayDurationData();
        standbyData.clear();
        isRetryStandDataPlaying = false;
        isRetryPlaying = false;
        currentPlayUrl = null;

    }

    @Override
    public void preLoadPlayResource(String path, float maxSize) {
        LogUtil.i(TAG, "开始预加载资源 url:" + path);
        // The path is handed to both the view's IO cache and its cache.
        mPlayerView.addIOCache(path);
        mPlayerView.addCache(path);
    }

    @Override
    public void seekTo(long mSecond) {
        mPlayerView.seekTo(mSecond);
    }

    @Override
    public int getPlayState() {
        PlayerState playerState = mPlayerView.getPlayerState();
        // The pre-play flag overrides the view and reports preparing (1).
        if (isPrePlayState) {
            return 1;
        }
        // Maps PlayerState to the numeric codes compared elsewhere in this class, from 0 for idle
        // to 10 for destroyed; an unlisted state falls through to 0.
        switch (playerState) {
            case IDLE:
                return 0;
            case PREPARING:
                return 1;
            case PREPARED:
                return 2;
            case PLAYING:
                return 3;
            case BUFFERING:
                return 4;
            case PAUSED:
                return 5;
            case COMPLETED:
                return 6;
            case ERROR:
                return 7;
            case RECONNECTING:
                return 8;
            case PLAYING_CACHE:
                return 9;
            case DESTROYED:
                return 10;
        }
        return 0;
    }

    @Override
    public int getPlayerUseVideoManagerPosition() {
        MultiQiNiuVideoManager multiQiNiuVideoManager = mPlayerView.getMultiQiNiuVideoManager();
        // -1 means the view has no manager.
        if (multiQiNiuVideoManager == null) {
            return -1;

        } else {
            return multiQiNiuVideoManager.getManagerIndex();

        }
    }

    @Override
    public int getPlayerUseVideoManagerScenes() {
        MultiQiNiuVideoManager multiQiNiuVideoManager = mPlayerView.getMultiQiNiuVideoManager();
        // Gives the same -1 when no manager is attached.
        if (multiQiNiuVideoManager == null) {
            return -1;

        } else {
            return multiQiNiuVideoManager.getPlayScenes();

        }
    }

    @Override
    public Bitmap loadCurrentFrameBitmap() {
        return mPlayerView.loadCurrentFrameBitmap();
    }

    @Override
    public void setOnPlayInfoListener(OnPlayInfoListener playInfoListener) {
        mPlayInfoListener = playInfoListener;
    }

    @Override
    public void setOnPlayRenderFirstFrameListener(OnPlayRenderFirstFrameListener playRenderFirstFrameListener) {
        mPlayRenderFirstFrameListener = playRenderFirstFrameListener;
    }

    @Override
    public void setOnAutoChangeControllerListener(OnAutoChangeControllerListener listener) {
        onAutoChangeControllerListener = listener;
    }

    @Override
    public void setBufferingEnabled(boolean isEnable) {
        mPlayerView.setBufferingEnabled(isEnable);
    }

    @Override
    public void clearPlayDurationData() {
        LogUtil.i(TAG, "clearPlayDurationData");
        // Resets the position baseline and the loop count; runs on each start, stop and destroy.
        currentVideoPlayDuration = 0;
        loopCount = 0;
    }

    /**
     * Start path without a buffering listener. It resets duration tracking, re-registers callbacks
     * if the view reports destroyed (10), and records the address and, when asked, the start time.
     * It then sets the path before the looping flag.
     */
    private void startPlay(boolean showFirstFrame, String videoPath, boolean isSetPlayMediaTime) {
        LogUtil.i(TAG, "开始播放视频 视频路径:" + videoPath);
        clearPlayDurationData();
        if (getPlayState() == 10) {
            setBasePlayerListener();
        }
        setPlaySign(videoPath);
        if(isSetPlayMediaTime) {
            playMediaTime = System.currentTimeMillis();
        }
        // Installs a completion callback with an empty body on every start.
        mPlayerView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {

            }
        });
        mPlayerView.setVideoPath(videoPath);
        mPlayerView.setLooping(showFirstFrame);
        mPlayerView.start();
        // Cleared after the start, so getPlayState follows the view again.
        isPrePlayState = false;
    }

    /**
     * Start path used by the retries; it also logs buffering progress and sets looping before the
     * path.
     */
    private void startPlay(String videoPath, boolean showFirstFrame, boolean isSetPlayMediaTime) {
        LogUtil.i(TAG, "开始播放视频 视频路径:" + videoPath);
        clearPlayDurationData();
        if (getPlayState() == 10) {
            setBasePlayerListener();
        }
        setPlaySign(videoPath);
        // The timestamp is written again below without a condition, last just before start, so
        // here first-frame time counts from that final write whatever the flag says.
        if(isSetPlayMediaTime) {
            playMediaTime = System.currentTimeMillis();
        }
        playMediaTime = System.currentTimeMillis();
        mPlayerView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {

            }
        });
        PLOnBufferingUpdateListener plOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {
                LogUtil.i(TAG, "边下边播缓存进度:" + i);
            }
        };
        mPlayerView.setOnBufferingUpdateListener(plOnBufferingUpdateListener);
        mPlayerView.setLooping(showFirstFrame);
        mPlayerView.setVideoPath(videoPath);
        playMediaTime = System.currentTimeMillis();
        mPlayerView.start();
        isPrePlayState = false;
    }

    private AVOptions getDefaultOptions(PlayVideoConfig config) {

        // Builds a new AVOptions object and also stores it in the videoOptions field.
        videoOptions = new AVOptions();
        // 是否开启本地缓存
        if (config.isCachePlay()) {
            videoOptions.setString("cache-dir", config.getVideoCacheDir());
        }
        // 解码方式：1 软解，2 硬解，其他使用默认
        if (config.getDecodeMode() == 1) {
            videoOptions.setInteger("mediacodec", 0);
        } else if (config.getDecodeMode() == 2) {
            videoOptions.setInteger("mediacodec", 1);
        }
        // 日志等级
        videoOptions.setInteger("log-level", playVideoConfig.getLogLevel());

        // 设置为1,实现直播秒开
        if (config.isFastOpen()) {
            videoOptions.setInteger("fast-open", 1);
        }
        // 首选播放格式
        if (config.getPreferFormat() != 0) {
            // Passed through only when non-zero.
            videoOptions.setInteger("prefer-format", config.getPreferFormat());
        }

        // 设置重试次数为3
        videoOptions.setInteger("open-retry-times", 3);
        videoOptions.setInteger("accurate-seek", 1);

        // 设置缓存最小值200，最大值201
        videoOptions.setInteger("cache-buffer-duration", 200);
        videoOptions.setInteger("max-cache-buffer-duration", 201);
        return videoOptions;
    }

    private void setPlayerVolume(int volumeMode) {
        // Returns without recording the mode when there is no view.
        if (mPlayerView == null) {
            return;
        }
        currentVolume = volumeMode;
        // The same int mode goes to both channels; within this class only 0 and 1 are passed.
        mPlayerView.setVolume(currentVolume, currentVolume);
    }

    /**
     * 重试播放当前地址
     *
     * @return 是否已开始重试播放
     */
    private boolean retryPlayData() {
        // A paused player is not retried, and the caller moves on to the next recovery step.
        if (getPlayState() == 5) {
            LogUtil.i(TAG, "retryPlayData but state is paused");
            return false;
        }
        isRetryPlaying = true;
        // Restarts the recorded address with the view's current looping flag.
        startPlay(currentPlayUrl, mPlayerView.isLooping(), false);
        return true;
    }

    private boolean retryPlayStandbyData() {
        // An empty or used-up list means there is no standby attempt.
        if (CollectionUtil.isEmpty(standbyData)) {
            return false;
        }

        if (getPlayState() == 5) {
            LogUtil.i(TAG, "retryPlayStandbyData but state is paused");
            return false;
        }

        isRetryStandDataPlaying = true;
        // removeFirst consumes the address, so each standby is picked once. startPlay also makes
        // it the current address, so retryPlayData can retry it once more.
        startPlay(standbyData.removeFirst(), mPlayerView.isLooping(), false);
        return true;
    }
}
