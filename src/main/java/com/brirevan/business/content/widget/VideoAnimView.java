/*
 * Hosts an alpha-video animation. initPlayerController builds a PlayerController bound to a
 * lifecycle owner, attaches it to this layout, and adapts its action and monitor events to an
 * optional VideoAnimationListener. startAnimation and setLooping act only after that call and
 * before releasePlayerController, which detaches, releases and clears the controller; outside that
 * window they do nothing. Playback is described by a DataSource that uses one file for both
 * orientations.
 */
package com.brirevan.business.content.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.controller.IPlayerController;
import com.brirevan.anim.alphaplayer.controller.PlayerController;
import com.brirevan.anim.alphaplayer.model.Configuration;
import com.brirevan.anim.alphaplayer.model.DataSource;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.log.LogUtil;

/**
 * description: 动画View
 *
 * @see VideoAnimView.VideoAnimationListener
 */
public class VideoAnimView extends LinearLayout {

    private static final String TAG = "VideoAnimView";

    /**
     * Null before initPlayerController and after releasePlayerController; every method except
     * initPlayerController checks it before use.
     */
    private IPlayerController mPlayerController;

    public VideoAnimView(Context context) {
        super(context);
    }

    public VideoAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化播放器控制器
     */
    public void initPlayerController(Context context, LifecycleOwner owner, VideoAnimationListener listener) {
        // The listener may be null, because each adapter below checks it on every event.
        mPlayerController = PlayerController.Companion.get(new Configuration(context, owner), null);
        mPlayerController.setPlayerAction(initPlayerAction(listener));
        mPlayerController.setMonitor(initMonitor(listener));
        mPlayerController.showFirstFrameAtEnd(true);
        // Attaches this layout to the controller; releasePlayerController undoes this before
        // releasing.
        mPlayerController.attachAlphaView(this);
    }

    /**
     * 开启动画
     *
     * @param filePath 视频动画文件所在目录
     * @param animName 视频动画文件名
     */
    public void startAnimation(String filePath, String animName) {
        // Only an empty directory is rejected; animName is passed on without a check.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.w(TAG, "startAnimation error, filePath is empty!");
            return;
        }
        LogUtil.d(TAG, "startAnimation: "+ filePath+animName);
        DataSource dataSource = new DataSource();
        dataSource.baseDir = filePath;
        // The same file name and ScaleAspectFitCenter are used for both portrait and landscape, so
        // orientation does not change what plays.
        dataSource.setPortraitPath(animName, ScaleType.ScaleAspectFitCenter.ordinal());
        dataSource.setLandscapePath(animName, ScaleType.ScaleAspectFitCenter.ordinal());
        startDataSource(dataSource);
    }

    /**
     * 设置视频动画的循环
     *
     * @param isLooping 是否循环播放
     */
    public void setLooping(boolean isLooping) {
        if (mPlayerController == null) {
            return;
        }
        // A value of true maps to a looper count of -1, and false maps to 0.
        if (isLooping) {
            mPlayerController.setLooperCount(-1);
        } else {
            mPlayerController.setLooperCount(0);
        }
    }

    /**
     * 开启播放动画
     *
     * @param dataSource DataSource
     */
    private void startDataSource(DataSource dataSource) {
        if (mPlayerController != null) {
            mPlayerController.start(dataSource);
        }
    }

    /**
     * 释放动画播放器
     */
    public void releasePlayerController() {
        if (mPlayerController != null) {
            LogUtil.d(TAG, "releasePlayerController");
            mPlayerController.detachAlphaView(this);
            // Detach comes before release, and the field is then set to null, so a second call
            // does nothing and so do later startAnimation calls.
            mPlayerController.release();
            mPlayerController = null;
        }
    }

    private IPlayerAction initPlayerAction(final VideoAnimationListener listener) {

        // Events are forwarded only when a listener exists. Size changes are ignored, and
        // startAction is only logged.
        return new IPlayerAction() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType) {
            }

            @Override
            public void onPlayProcess(int position) {
                if (listener != null) {
                    listener.onPlayProcess(position);
                }
            }

            @Override
            public void onPlayerReady() {
                if (listener != null) {
                    listener.onPlayerReady();
                }
            }

            @Override
            public void onFirstFrameStart() {
                if (listener != null) {
                    listener.onFirstFrame();
                }
            }

            @Override
            public void startAction(int duration) {
                Log.d(TAG, "startAction() called with: duration = [" + duration + "]");
            }

            @Override
            public void endAction() {
                LogUtil.i(TAG, "the listener end action :" + String.valueOf(listener));
                if (listener != null) {
                    listener.onEnd();
                }
            }
        };
    }

    private IMonitor initMonitor(final VideoAnimationListener listener) {

        return new IMonitor() {
            @Override
            public void monitor(boolean result, String errorMsg, int what, int extra, String errorInfo) {
                // Only failed reports reach onError, with the monitor's message and codes;
                // successful reports are dropped.
                if (!result && listener != null) {
                    // 如果 result 为 true，视频播放正常；反之则视频播放错误
                    listener.onError(errorMsg, what, extra, errorInfo);
                }
            }
        };
    }

    /**
     * description: 监听视频播放
     */
    public interface VideoAnimationListener {

        /**
         * 文件未找到
         */
        int ERROR_FILE_NOT_FOUND = -1;

        /**
         * 播放进度回调
         *
         * @param position 播放进度
         * @see IPlayerAction#onPlayProcess(int)
         */
        void onPlayProcess(int position);

        /**
         * 播放器准备完毕
         */
        void onPlayerReady();

        /**
         * 第一帧开始播放时回调
         *
         * @see IPlayerAction#onFirstFrameStart()
         */
        void onFirstFrame();

        /**
         * 播放结束
         *
         * @see IPlayerAction#endAction()
         */
        void onEnd();

        /**
         * 播放出错时回调
         *
         * @see IMonitor#monitor(boolean, String, int, int, String)
         */
        void onError(String errorMsg, int what, int extra, String errorInfo);

    }
}
