/*
 * A FrameLayout that hosts one of two playback engines, chosen by an integer id: 1 inflates the
 * GSY layout and controllers, and 2 inflates the QiNiu ones. It forwards the IXtcVideoPlayer calls
 * either to an engine controller for playback or to a view controller for the cover, play-state
 * and buffer overlays. setMediaPlayerController(context, id, ...) must run before any playback
 * call, because the forwarding methods dereference both controllers with no null checks. Each
 * engine's state listener maps start, pause, resume, buffering, reset and completion events onto
 * overlay visibility. When the engine calls autoChangeController, the view tears down its layout,
 * builds the other engine, re-attaches the saved listeners and restarts the same url.
 */
package com.brirevan.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.common.StartupManage;
import com.brirevan.audio.util.ThreadCheck;
import com.brirevan.framework.videoplayer.view.GsyBaseVideoView;
import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BaseMediaPlayerViewController;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.R;
import com.brirevan.videoplayer.impl.GsyPlayController;
import com.brirevan.videoplayer.impl.GsyPlayerViewController;
import com.brirevan.videoplayer.impl.QiNiuPlayerController;
import com.brirevan.videoplayer.impl.QiNiuPlayerViewController;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IMediaPlayerViewController;
import com.brirevan.videoplayer.interfaces.IXtcVideoPlayer;

public class XtcVideoPlayer extends FrameLayout implements IMediaPlayerController.OnAutoChangeControllerListener, IXtcVideoPlayer {

    private static final String TAG = "XtcVideoPlayer";

    /**
     * Set by either init method; used as the context for pause and reset covers and for rebuilding
     * the other engine during a switch.
     */
    private Context mContext;
    private View mRootView;
    /**
     * Cast to GsyBaseVideoView or QiNiuBaseVideoView depending on which layout was inflated, so
     * the id must match the layout's view type.
     */
    private View mVideoView;

    private IMediaPlayerViewController mediaPlayerViewController;
    private IMediaPlayerController mediaPlayerController;
    private MediaControlViewContainer mediaControlViewContainer;

    /**
     * Engine id last passed to setMediaPlayerController; autoChangeController reads it to pick the
     * opposite engine. An id other than 1 or 2 is still stored here, but no engine is built for
     * it.
     */
    private int currentController;
    /**
     * Kept so that an engine switch rebuilds the new engine with the same configuration.
     */
    private PlayVideoConfig playVideoConfig;
    /**
     * Cleared by every startPlay and set only after a switch completes, so the engine can be
     * switched at most once until the next outside startPlay.
     */
    private boolean autoChanged;//是否切换过解码器
    /**
     * True only when initPlayerViewController inflated the built-in panel; on a switch that panel
     * is dropped so the new layout inflates its own, while a custom container is kept.
     */
    private boolean defaultControlPanel;//控制面板是否为默认面板

    /**
     * Both listeners are remembered here because a switch detaches them from the old engine and
     * must attach them to the new one.
     */
    private IMediaPlayerController.OnPlayInfoListener playInfoListener;
    private IMediaPlayerController.OnPlayRenderFirstFrameListener playRenderFirstFrameListener;
    /**
     * Fallback cover: shown on pause when no current-frame bitmap can be loaded, and always shown
     * on reset.
     */
    private Object firstVideoFrame;//视频首帧图数据

    public XtcVideoPlayer(Context context) {
        super(context);
    }

    public XtcVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XtcVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置播放引擎（组件自动创建）
     * @param controller - 播放引擎id
     */
    public void setMediaPlayerController(Context context, int controller) {
        // Uses a config built from an empty Builder, so every option keeps the Builder's defaults.
        setMediaPlayerController(context, controller, new PlayVideoConfig.Builder().build());
    }

    /**
     * 设置播放引擎（组件自动创建）
     * @param controller - 播放引擎id（1 为 IJK，2 为 QINIU）
     * @param playVideoConfig - 播放配置
     */
    public void setMediaPlayerController(Context context, int controller, PlayVideoConfig playVideoConfig) {
        // Stored before the engine is built because the GSY state listener reads this field, not
        // its parameter.
        this.playVideoConfig = playVideoConfig;
        // An unknown id matches no case, so no layout or controller is created and later
        // forwarding calls find null controllers.
        switch (controller) {
            case 1:
                initGsyView(context, playVideoConfig);
                LogUtil.d(TAG, "setMediaPlayerController playController = [" + "IJK" + "]");
                break;
            case 2:
                initQiNiuView(context, playVideoConfig);
                LogUtil.d(TAG, "setMediaPlayerController playController = [" + "QINIU" + "]");
                break;
        }
        // Example: calling with 2 inflates the QiNiu layout, then records 2, so a later
        // autoChangeController switches to 1.
        currentController = controller;
    }

    /**
     * 设置播放引擎（外部创建）
     * @param mediaPlayerController - 播放引擎
     */
    public void setMediaPlayerController(IMediaPlayerController mediaPlayerController) {
        // Only replaces the engine reference; the inflated views, view controller and saved
        // listeners are not moved onto it.
        this.mediaPlayerController = mediaPlayerController;
    }

    /**
     * 自定义 控制面板
     * @param mediaControlViewContainer - 面板参数容器
     */
    public void setMediaControlViewContainer(MediaControlViewContainer mediaControlViewContainer) {
        this.mediaControlViewContainer = mediaControlViewContainer;
        // Takes effect only if set before setMediaPlayerController(context, id, ...), because
        // initPlayerViewController binds whatever container is present at that moment and builds
        // the default only when this is null.
        this.defaultControlPanel = false;
    }

    /**
     * 自定义 播放界面处理适配器
     * @param mediaPlayerViewController - 处理适配器
     */
    public void setMediaPlayerViewController(IMediaPlayerViewController mediaPlayerViewController) {
        // The init methods overwrite this field, so a custom view controller must be set after the
        // engine is created.
        this.mediaPlayerViewController = mediaPlayerViewController;
    }

    /**
     * 获取视频首帧显示内容
     * @return - 返回首帧数据
     */
    public Object getFirstVideoFrame() {
        return firstVideoFrame;
    }

    /**
     * 设置视频首帧显示内容
     * @param firstVideoFrame - 首帧数据
     */
    public void setFirstVideoFrame(Object firstVideoFrame) {
        this.firstVideoFrame = firstVideoFrame;
    }

    @Override
    public void startPlay(String urlHead, String urlTail, boolean isLoop) {
        // Joins the two parts into one url and delegates to the loop-first overload.
        startPlay(isLoop, urlHead + urlTail);
    }

    @Override
    public void startPlay(boolean isLoop, String url) {
        // Unlike the url-first overload, this path does not show the buffer view.
        StartupManage.startMethodStartupTime("播放前置工作");
        mediaPlayerController.startPlay(isLoop, url);
        mediaPlayerViewController.hidePlayStateView();
        // Re-arms automatic engine switching for the new playback.
        autoChanged = false;
    }

    @Override
    public void startPlay(String url, boolean isLoop) {
        StartupManage.startMethodStartupTime("播放前置工作");
        StartupManage.startMethodStartupTime("startPlay");
        mediaPlayerController.startPlay(url, isLoop);
        mediaPlayerViewController.hidePlayStateView();
        // The buffer view stays visible until the engine reports startVideoPlaying, which hides
        // it.
        mediaPlayerViewController.showBufferView();
        StartupManage.endMethodStartupTime("startPlay");
        autoChanged = false;
    }

    @Override
    public void pausePlay() {
        StartupManage.startMethodStartupTime("pausePlay");
        // For play states 5 and 0 the engine is not paused and only the cover is shown. The timing
        // entry is closed on both paths, so each start call stays paired with an end call.
        int playState = getPlayState();
        if (playState == 5 || playState == 0) {
            mediaPlayerViewController.showCoverView();
            LogUtil.i(TAG, "current was pause,but needShowCover");
            StartupManage.endMethodStartupTime("pausePlay");
            return;
        }
        mediaPlayerController.pausePlay();
        StartupManage.endMethodStartupTime("pausePlay");
    }

    @Override
    public void continuePlay() {
        mediaPlayerController.continuePlay();
    }

    @Override
    public void stopPlay() {
        StartupManage.startMethodStartupTime("stopPlay");
        mediaPlayerController.stopPlay();
        StartupManage.endMethodStartupTime("stopPlay");
    }

    @Override
    public void resetVideo() {
        StartupManage.startMethodStartupTime("resetVideo");
        mediaPlayerController.resetVideo();
        StartupManage.endMethodStartupTime("resetVideo");
    }

    @Override
    public double getCurrentVideoPlayDuration() {
        return mediaPlayerController.getCurrentVideoPlayDuration();
    }

    @Override
    public void clearPlayDurationData() {
        mediaPlayerController.clearPlayDurationData();
    }

    @Override
    public int getPlayState() {
        return mediaPlayerController.getPlayState();
    }

    @Override
    public int getPlayerUseVideoManagerPosition() {
        return mediaPlayerController.getPlayerUseVideoManagerPosition();
    }

    @Override
    public int getPlayerUseVideoManagerScenes() {
        return mediaPlayerController.getPlayerUseVideoManagerScenes();
    }

    @Override
    public void destroyController() {
        mediaPlayerController.destroyController();
    }

    @Override
    public void preLoadPlayResource(String url, float size) {
        mediaPlayerController.preLoadPlayResource(url, size);
    }

    @Override
    public void setStandByPlayData(String... urls) {
        mediaPlayerController.setStandByPlayData(urls);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayerController.setVolume(volume);
    }

    @Override
    public void setCoverContent(Context context, Object coverData) {
        mediaPlayerViewController.setCoverContent(context, coverData);
    }

    @Override
    public void clearCoverContent() {
        mediaPlayerViewController.clearCoverData();
    }

    @Override
    public void hideCoverView() {
        mediaPlayerViewController.hideCoverView();
    }

    @Override
    public void seekTo(long time) {
        mediaPlayerController.seekTo(time);
    }

    @Override
    public void setBufferingEnabled(boolean isOpenBuffering) {
        mediaPlayerController.setBufferingEnabled(isOpenBuffering);
    }

    @Override
    public void setOnPlayInfoListener(IMediaPlayerController.OnPlayInfoListener listener) {
        playInfoListener = listener;
        // Saved as well as forwarded, so that autoChangeController can re-attach it after a
        // switch.
        mediaPlayerController.setOnPlayInfoListener(listener);
    }

    @Override
    public void setOnPlayRenderFirstFrameListener(IMediaPlayerController.OnPlayRenderFirstFrameListener listener) {
        playRenderFirstFrameListener = listener;
        mediaPlayerController.setOnPlayRenderFirstFrameListener(listener);
    }

    public String outputPlayerManagerInfo() {
        // Example: manager position 3 and scenes 1 give "管理器ID [3], 管理器场景分类ID[1]".
        return String.format("管理器ID [%d], 管理器场景分类ID[%d]",
                    getPlayerUseVideoManagerPosition(), getPlayerUseVideoManagerScenes());
    }

    //关于gsy播放引擎控制器的初始化在此
    private void initGsyView(Context context, PlayVideoConfig playVideoConfig) {
        mContext = context;

        setBackgroundColor(getResources().getColor(R.color.color_black));
        // With attachToRoot true, inflate returns the root passed in, so mRootView is this
        // FrameLayout and the lookups below search its whole subtree.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_gsy_video_play_view, this, true);
        mVideoView = mRootView.findViewById(R.id.gsy_base_VideoView);

        //创建播放引擎控制器对象
        mediaPlayerController = new GsyPlayController(context, (GsyBaseVideoView) mVideoView);
        //创建播放界面控制器对象
        mediaPlayerViewController =
                new GsyPlayerViewController((GsyBaseVideoView) mVideoView);
        // Must run after mRootView is set and both controllers are built, since it inflates the
        // panel stub from mRootView and binds the panel to the view controller.
        initPlayerViewController();

        //初始化gsy的播放控制器
        mediaPlayerController.initPlayView(playVideoConfig);

        //设置播放状态监听
        mediaPlayerController.setOnPlayVideoStateListener(new IMediaPlayerController.OnPlayVideoStateListener() {
            @Override
            public void startVideoPlaying() {
                mediaPlayerViewController.hidePlayStateView();
                mediaPlayerViewController.hideCoverView();
                mediaPlayerViewController.hideBufferView();

            }

            @Override
            public void videoPause() {
                // The pause cover prefers the frame the engine is showing now and falls back to
                // firstVideoFrame when no bitmap is available.
                Bitmap bitmap = mediaPlayerController.loadCurrentFrameBitmap();
                if (bitmap != null) {
                    mediaPlayerViewController.setCoverContent(mContext, bitmap);
                } else {
                    mediaPlayerViewController.setCoverContent(mContext, firstVideoFrame);
                }
                mediaPlayerViewController.showCoverView();
                mediaPlayerViewController.showPlayStateView();

            }

            @Override
            public void videoResume() {
                mediaPlayerViewController.hidePlayStateView();
                mediaPlayerViewController.hideCoverView();
            }

            @Override
            public void videoBuffering() {
                mediaPlayerViewController.showBufferView();
            }

            @Override
            public void onVideoRest() {
                mediaPlayerViewController.setCoverContent(mContext, firstVideoFrame);
                mediaPlayerViewController.showCoverView();
                // Reads the outer config field with a null check, so a later switch that replaces
                // the field is still honoured.
                if (XtcVideoPlayer.this.playVideoConfig != null
                        && XtcVideoPlayer.this.playVideoConfig.isNeedShowPlayStateViewOnReset()) {
                    mediaPlayerViewController.showPlayStateView();
                }
            }

            @Override
            public void onAutoCompletion() {
                if (XtcVideoPlayer.this.playVideoConfig != null
                        && XtcVideoPlayer.this.playVideoConfig.isNeedShowCoverOnCompletion()) {
                    mediaPlayerViewController.showCoverView();
                }
                // The play-state view is shown on completion whatever the config says; only the
                // cover depends on it.
                mediaPlayerViewController.showPlayStateView();
            }
        });
        // Registers this view, so the engine can ask for a switch through autoChangeController.
        mediaPlayerController.setOnAutoChangeControllerListener(this);
    }

    //关于qiniu播放引擎控制器的初始化在此
    private void initQiNiuView(Context context, PlayVideoConfig playVideoConfig) {
        mContext = context;
        // The black background shows wherever the video surface does not cover the frame.
        setBackgroundColor(getResources().getColor(R.color.color_black));
        // 渲染类型 2 使用 texture 布局，否则使用 surface 布局
        mRootView = LayoutInflater.from(context).inflate(
                playVideoConfig.getRenderType() == 2
                        ? R.layout.layout_qiniu_video_play_view_texture
                        : R.layout.layout_qiniu_video_play_view_suface, this, true);
        // Guards the lookups below; returning here leaves both controllers at their previous
        // values.
        if (null == mRootView) {
            return;
        }
        // The QiNiu texture and surface layouts both have to provide a view with this id.
        mVideoView = mRootView.findViewById(R.id.plVideoView);

        //创建播放引擎控制器对象
        mediaPlayerController = new QiNiuPlayerController(context, (QiNiuBaseVideoView) mVideoView);
        //创建播放界面控制器对象
        mediaPlayerViewController =
                new QiNiuPlayerViewController((QiNiuBaseVideoView) mVideoView);
        initPlayerViewController();

        //初始化qiniu的播放控制器
        mediaPlayerController.initPlayView(playVideoConfig);
        //设置播放状态监听
        mediaPlayerController.setOnPlayVideoStateListener(new IMediaPlayerController.OnPlayVideoStateListener() {
            @Override
            public void startVideoPlaying() {
                mediaPlayerViewController.hidePlayStateView();
                mediaPlayerViewController.hideCoverView();
                mediaPlayerViewController.hideBufferView();

            }

            @Override
            public void videoPause() {
                //处理封面显示
                Bitmap bitmap = mediaPlayerController.loadCurrentFrameBitmap();
                if (bitmap != null) {
                    mediaPlayerViewController.setCoverContent(mContext, bitmap);
                } else {
                    mediaPlayerViewController.setCoverContent(mContext, firstVideoFrame);
                }
                // Cover content is set before the cover view is shown, so the frame never appears
                // with stale content.
                mediaPlayerViewController.showCoverView();
                mediaPlayerViewController.showPlayStateView();

            }

            @Override
            public void videoResume() {
                mediaPlayerViewController.hidePlayStateView();
                mediaPlayerViewController.hideCoverView();
            }

            @Override
            public void videoBuffering() {
                mediaPlayerViewController.showBufferView();
            }

            @Override
            public void onVideoRest() {
                //处理封面显示
                mediaPlayerViewController.setCoverContent(mContext, firstVideoFrame);
                mediaPlayerViewController.showCoverView();

                //回退时，按配置决定是否显示播放按钮视图
                if (playVideoConfig.isNeedShowPlayStateViewOnReset()) {
                    mediaPlayerViewController.showPlayStateView();
                }
            }

            @Override
            public void onAutoCompletion() {
                if (playVideoConfig.isNeedShowCoverOnCompletion()) {
                    mediaPlayerViewController.showCoverView();
                }
                mediaPlayerViewController.showPlayStateView();
            }
        });
        //注册可自动切播放引擎的监听
        mediaPlayerController.setOnAutoChangeControllerListener(this);
    }

    //播放视图控制器的控制面板的初始化
    private void initPlayerViewController() {
        if (mediaPlayerController == null) {
            //适配外部 mediaPlayerController 未设置
            mediaPlayerViewController = new BaseMediaPlayerViewController();
        }

        if (mediaControlViewContainer == null) {
            // A ViewStub can be inflated only once, but every init inflates a fresh layout with a
            // new stub, so each engine gets its own default panel.
            View view = ((ViewStub) mRootView.findViewById(R.id.vs_base_controller)).inflate();
            //初始化播放组件的面板
            ImageView coverView = view.findViewById(R.id.iv_cover_view);//视频封面
            ImageView playStateView = view.findViewById(R.id.iv_pause);//暂停播放view
            TextView bufferView = view.findViewById(R.id.tv_loading);//缓冲界面

            mediaControlViewContainer = new MediaControlViewContainer.Builder()
                    .setCoverView(coverView)
                    .setPlayStateView(playStateView)
                    .setBufferView(bufferView)
                    .build();
            // Marks the panel as built-in, so autoChangeController discards it and the next engine
            // inflates a new one.
            defaultControlPanel = true;
        }

        // Both the default and the custom container go through this single binding step.
        mediaPlayerViewController.bindControlView(mediaControlViewContainer);
    }

    @Override
    public boolean autoChangeController(String currentPlayUrl, boolean isLoop) {
        // Returning false tells the engine no switch happened, because one was already done for
        // this playback.
        if (autoChanged) {
            LogUtil.i(TAG, "autoChangeController but already changed，don't need continue execution");
            return false;
        }
        LogUtil.d(TAG, "autoChangeController currentPlayUrl = [" + currentPlayUrl + "], isLoop = [" + isLoop + "] mainThread = ["+ ThreadCheck.isMainThread() + "]");
        // Removes the old engine's layout before the new one is inflated into this view; otherwise
        // both layouts would be stacked.
        removeAllViews();
        // Clearing only the built-in panel makes initPlayerViewController inflate a new one from
        // the new layout, while a custom panel is rebound as it is.
        if (defaultControlPanel) {
            mediaControlViewContainer = null;
        }
        // Detaches the caller's listeners from the old engine, so only the new engine reports to
        // them.
        mediaPlayerController.setOnPlayInfoListener(null);
        mediaPlayerController.setOnPlayRenderFirstFrameListener(null);

        // 1 为 IJK 引擎，2 为 QINIU 引擎，互相切换
        if (currentController == 1) {
            // Example: with currentController 1, the QiNiu engine is built, currentController
            // becomes 2 inside that call, and then the QiNiu managers for the config's play scenes
            // are released.
            setMediaPlayerController(mContext, 2, playVideoConfig);
            MultiQiNiuVideoManager.releaseAllVideoManager(playVideoConfig.getPlayScenes());
        } else if (currentController == 2) {
            setMediaPlayerController(mContext, 1, playVideoConfig);
        }

        // Goes through the public setters, which attach the saved listeners to the new engine and
        // store them again.
        setOnPlayInfoListener(playInfoListener);
        setOnPlayRenderFirstFrameListener(playRenderFirstFrameListener);
        // startPlay clears autoChanged, so the flag must be set after this call or the guard above
        // would never block a second switch.
        startPlay(currentPlayUrl, isLoop);
        autoChanged = true;

        // True tells the engine that a new engine has taken over playback of the same url.
        return true;
    }

}
