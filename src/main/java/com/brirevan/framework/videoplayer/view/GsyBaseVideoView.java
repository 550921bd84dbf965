/*
 * Video view built on StandardGSYVideoPlayer that plays through a MultiGSYVideoManager picked by
 * player type. It turns off full-screen swipe gestures and all touch input, and passes player
 * callbacks on to one GSYMediaPlayerListener. Most callbacks run the superclass first, then call
 * the listener directly on the main thread or post it there from other threads. Buffering, info,
 * size-change and back-from-fullscreen callbacks call the listener on whatever thread delivers
 * them. startPlayLogic arms a one-shot flag so that the first surface update while playing reports
 * the first rendered frame. initManager must run before either manager getter, since the manager
 * field is only set there.
 */
package com.brirevan.framework.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.brirevan.framework.videoplayer.MultiGSYVideoManager;
import com.brirevan.framework.videoplayer.R;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.listener.VideoRenderFirstFrameListener;
import com.brirevan.framework.videoplayer.utils.HandlerUtil;
import com.brirevan.common.StartupManage;
import com.brirevan.audio.util.ThreadCheck;
import com.brirevan.framework.videoplayer.video.StandardGSYVideoPlayer;
import com.brirevan.framework.videoplayer.video.base.GSYVideoViewBridge;
import com.brirevan.log.LogUtil;

public class GsyBaseVideoView extends StandardGSYVideoPlayer {

    private static final String TAG = "GsyBaseVideoView";

    /**
     * Set only by initManager and null until then; each getter dereferences it.
     */
    private MultiGSYVideoManager videoManager;

    private GSYMediaPlayerListener mediaPlayerListener;

    private VideoRenderFirstFrameListener videoRenderFirstFrameListener;

    /**
     * True from startPlayLogic until the first surface update seen in the playing state, so the
     * first-frame listener fires at most once per start.
     */
    private boolean isHandleFirstFrame;

    public GsyBaseVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GsyBaseVideoView(Context context) {
        super(context);
    }

    public GsyBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier manager with a new one for the given player type; call it before
     * playback starts.
     */
    public void initManager(int playerType) {
        videoManager = MultiGSYVideoManager.create(playerType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_control_video;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Passes the application context, not the view's own context, on every fetch, so the call
        // is repeated each time rather than done once.
        videoManager.initContext(getContext().getApplicationContext());
        return videoManager;
    }

    public MultiGSYVideoManager getMultiVideoManager() {
        videoManager.initContext(getContext().getApplicationContext());
        return videoManager;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Super runs first; clearing its flags afterwards cancels any seek, volume or brightness
        // change it chose for this move.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // 屏蔽滑动
        mChangePosition = false;
        // 屏蔽声音
        mChangeVolume = false;
        // 屏蔽亮度
        mBrightness = false;
    }

    public void setMediaPlayerListener(GSYMediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    public void setVideoRenderFirstFrameListener(VideoRenderFirstFrameListener videoRenderFirstFrameListener) {
        this.videoRenderFirstFrameListener = videoRenderFirstFrameListener;
    }

    @Override
    public void startPlayLogic() {
        // Armed before super starts playback, so the first frame can be reported from
        // onSurfaceUpdated.
        isHandleFirstFrame = true;
        super.startPlayLogic();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        // The listener is called on the main thread; calls from other threads are posted. The
        // posted task calls the listener that was set when the callback arrived.
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPrepared();
                }
            });
        } else {
            mediaPlayerListener.onPrepared();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAutoCompletion();
                }
            });
        } else {
            mediaPlayerListener.onAutoCompletion();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Clears the cached pause frame when playback completes, as both resume paths also do.
        mFullPauseBitmap = null;
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCompletion();
                }
            });
        } else {
            mediaPlayerListener.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        super.onBufferingUpdate(percent);
        // Unlike the pause, resume, completion, seek and error relays, this one, onInfo,
        // onVideoSizeChanged and onBackFullscreen call the listener on the calling thread without
        // posting.
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSeekComplete();
                }
            });
        } else {
            mediaPlayerListener.onSeekComplete();
        }
    }

    @Override
    public void onError(final int what, final int extra) {
        super.onError(what, extra);
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(what, extra);
                }
            });
        } else {
            mediaPlayerListener.onError(what, extra);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onInfo(what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoSizeChanged();
        }
    }

    @Override
    public void onBackFullscreen() {
        super.onBackFullscreen();
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onBackFullscreen();
        }
    }

    /**
     * A pause while already paused returns before super and the listener run, so the listener sees
     * one onVideoPause per pause.
     */
    @Override
    public void onVideoPause() {
        // 5 为暂停状态
        if (getCurrentState() == CURRENT_STATE_PAUSE) {
            LogUtil.w(TAG, "onVideoPause but current state is pause ,don't deal");
            return;
        }
        super.onVideoPause();
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPause();
                }
            });
        } else {
            mediaPlayerListener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        // Example: paused with mCurrentPosition 12000 resumes through super and notifies the
        // listener; paused at position 0, or any other state, goes to startPlayLogic instead.
        int currentState = getCurrentState();
        // 仅在暂停状态(5)且已有播放进度时恢复，否则重新开始播放
        if (currentState == CURRENT_STATE_PAUSE && mCurrentPosition > 0) {
            super.onVideoResume();
            mFullPauseBitmap = null;
            final GSYMediaPlayerListener listener = mediaPlayerListener;
            if (listener == null) {
                return;
            }
            if (!ThreadCheck.isMainThread()) {
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoResume();
                    }
                });
            } else {
                mediaPlayerListener.onVideoResume();
            }
        } else {
            LogUtil.w(TAG, "onVideoResume but current state is not pause or currentPosition is 0 , currentState:" + currentState
                    + " mCurrentPosition :" + mCurrentPosition + " so need start play video");
            // Restarting re-arms first-frame reporting, and the listener's onVideoResume is not
            // called on this path.
            startPlayLogic();
        }
    }

    /**
     * This overload skips the state check and always resumes through super, then relays the seek
     * flag to the listener.
     */
    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        mFullPauseBitmap = null;
        final GSYMediaPlayerListener listener = mediaPlayerListener;
        if (listener == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoResume(seek);
                }
            });
        } else {
            mediaPlayerListener.onVideoResume(seek);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        // Surface updates that arrive before the playing state leave the flag armed, so reporting
        // waits for the first update after playback has started.
        super.onSurfaceUpdated(surface);
        // 播放器状态是play(2)的时候回调首帧渲染成功
        if (getCurrentState() == CURRENT_STATE_PLAYING && isHandleFirstFrame) {
            if (videoRenderFirstFrameListener != null) {
                videoRenderFirstFrameListener.onRenderFirstFrame();
            }
            // Cleared even when no listener is set, so later surface updates in the same playback
            // do not report again.
            isHandleFirstFrame = false;
        }
    }

    /**
     * 加载当前暂停的bitmap缓存
     *
     * @return 当前暂停的bitmap缓存
     */
    public Bitmap loadCurrentFrameBitmap() {
        // Opens a timing span named loadRenderFrameBitmap around the capture.
        StartupManage.startMethodStartupTime("loadRenderFrameBitmap");
        try {
            // Captures only when the texture view exists and has a non-zero laid-out size;
            // otherwise the method returns null.
            if (mTextureView != null && mTextureView.getWidth() > 0 && mTextureView.getHeight() > 0) {
                // initCover runs and the field mFullPauseBitmap is returned, so the result is
                // whatever initCover leaves in that field.
                initCover();
                StartupManage.endMethodStartupTime("loadRenderFrameBitmap");
                return mFullPauseBitmap;
            } else {
                LogUtil.w(TAG, "loadCurrentFrameBitmap but textureView not ready");
            }
        } catch (Exception e) {
            // Any exception is logged at info level and becomes a null result.
            LogUtil.i(TAG, "loadCurrentFrameBitmap fail", e);
            StartupManage.endMethodStartupTime("loadRenderFrameBitmap");
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false without calling super, so neither this view nor its children receive touch
        // events.
        return false;
    }
}
