/*
 * Base video view that binds itself to a shared video manager and mirrors the manager's callbacks
 * in mCurrentState. prepareVideo makes this view the manager's listener, sending onCompletion to
 * any previous one, then adds a TextureView and starts preparation. The TextureView's texture is
 * wrapped in a Surface, which goes to the manager whenever this view is the current listener.
 * Callbacks such as onPrepared, onInfo, onError and onAutoCompletion move the state, and
 * setStateAndUi ties the screen-on flag and a 500 ms progress poll to it. Pause, resume, seek and
 * position calls check ownership first, so a displaced view leaves the manager alone.
 */
package com.brirevan.framework.videoplayer.video.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.listener.GSYVideoProgressListener;
import com.brirevan.framework.videoplayer.render.view.listener.IGSYSurfaceListener;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.utils.GSYVideoType;
import com.brirevan.framework.videoplayer.utils.MeasureHelper;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Base of the GSY video views: a FrameLayout that plays one address through the video manager
 * returned by {@link #getGSYVideoManager()}, drawing it into a TextureView below the layout of
 * {@link #getLayoutId()}. The view is the manager's listener while it plays; a view that starts on
 * a manager used by another view first tells that view {@link #onCompletion()}.
 *
 * <p>Typical use: {@link #setUpLazy}, then {@link #startPlayLogic()}; {@link #onVideoPause()} and
 * {@link #onVideoResume()} pause and go on. States are the CURRENT_STATE_ values.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener, IGSYSurfaceListener {

    private static final String TAG = "GSYVideoPlayer";

    /**
     * The values skip 4, so states are compared one by one, never by range.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Period of the progress callback while playing. */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * Changed only through setStateAndUi in this class, which keeps the screen-on flag and the
     * progress poll in step with it; writing the field directly skips both.
     */
    protected int mCurrentState = CURRENT_STATE_NORMAL;

    /** State before buffering started, restored when it ends; -1 when not buffering. */
    protected int mBackUpPlayingBufferState = -1;

    /**
     * Fixed at construction. It is true only when the two-argument constructor receives
     * Boolean.TRUE; a null flag counts as false.
     */
    protected boolean mIfCurrentIsFullscreen;

    protected boolean mLooping;

    protected boolean mCache;

    protected File mCachePath;

    protected Map<String, String> mMapHeadData;

    /**
     * setUpLazy gives both fields the same address. mUrl is what prepareVideo plays, and
     * mOriginUrl is what onError clears from the cache and logs.
     */
    protected String mOriginUrl;

    protected String mUrl;

    protected String mTitle;

    /** Position saved at pause, in milliseconds; 0 once playback goes on or restarts. */
    protected long mCurrentPosition;

    /** Position to seek to once prepared, -1 for none. */
    protected long mSeekOnStart = -1;

    /**
     * True from onPrepared until the next prepare, completion or reset; seekTo uses it to choose
     * between seeking now and deferring to mSeekOnStart.
     */
    protected boolean mHadPrepared;

    /** A pause asked for while preparing, carried out once prepared. */
    protected boolean mPauseBeforePrepared;

    /**
     * The last non-zero buffer percentage reported after preparing; reset to 0 when playback
     * restarts or ends.
     */
    protected int mBufferPoint;

    /** The last frame taken from the texture view by {@link #initCover()}. */
    protected Bitmap mFullPauseBitmap;

    /** Holds the texture view, below the layout of {@link #getLayoutId()}. */
    protected FrameLayout mTextureViewContainer;

    /** The view the video is drawn into, null while nothing is playing. */
    protected TextureView mTextureView;

    /**
     * Wraps the current TextureView's texture. It is null before the texture becomes available and
     * after onSurfaceDestroyed releases it.
     */
    protected Surface mSurface;

    protected AudioManager mAudioManager;

    protected GSYVideoProgressListener mGSYVideoProgressListener;

    /**
     * The progress poll runs on this handler, so the progress listener is always called on the
     * main thread.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Focus changes are only logged; losing focus neither pauses nor lowers playback here. The
     * same instance is passed to both request and abandon, which is why it is a field.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogUtil.d(TAG, "audio focus change " + focusChange);
                }
            };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Leaving the playing states ends the loop without reposting. setStateAndUi also
            // removes any pending task on every state change, so at most one poll is queued.
            if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
                return;
            }
            // The ownership check keeps this view from reporting the playback of another view that
            // shares the manager.
            if (mGSYVideoProgressListener != null && isCurrentMediaListener()) {
                GSYVideoViewBridge manager = getGSYVideoManager();
                long position = manager.getCurrentPosition();
                long duration = manager.getDuration();
                // For example, position 45000 of duration 180000 gives 45000 * 100 / 180000 = 25.
                // A duration that is 0 or less reports 0 rather than dividing by zero. Position
                // and duration are cast to int milliseconds for the callback.
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                mGSYVideoProgressListener.onProgress(progress, manager.getBufferedPercentage(),
                        (int) position, (int) duration);
            }
            mMainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor here, so it runs before any subclass constructor body or field
     * initializer. getLayoutId is called at that point and must not depend on subclass fields.
     */
    protected void init(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mTextureViewContainer = new FrameLayout(context);
        // Added first, so the video container sits below the inflated layout in drawing order and
        // the controls draw over the picture.
        addView(mTextureViewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Inflating with this view as the root appends the layout's views as later children,
            // above the container.
            View.inflate(context, layoutId, this);
        }
    }

    /**
     * @return the layout shown over the video, 0 for none
     */
    public abstract int getLayoutId();

    /**
     * @return the video manager this view plays through
     */
    public abstract GSYVideoViewBridge getGSYVideoManager();

    /**
     * Sets what to play without starting; {@link #startPlayLogic()} starts it.
     *
     * @param url           address or path to play
     * @param cacheWithPlay whether to play through the video cache (http(s) only)
     * @param cachePath     cache directory, null for the default one
     * @param mapHeadData   extra http headers, may be null
     * @param title         title, may be null
     * @return true
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath,
                             Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData;
        mTitle = title;
        // A view that already owns the manager keeps its state, so setting up the same view again
        // does not interrupt its playback; any other view goes back to CURRENT_STATE_NORMAL.
        if (!isCurrentMediaListenerSafe()) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /**
     * Starts preparing and playing the address given to {@link #setUpLazy}.
     */
    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        if (mUrl == null) {
            LogUtil.w(TAG, "startPlayLogic without url");
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        // Only one view reports per manager. The previous listener is sent onCompletion before
        // this view takes over; for a view of this class, that resets its state and removes its
        // texture view.
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        requestAudioFocus();
        // Per-play state is cleared, but mSeekOnStart is kept, so a seekTo made before
        // startPlayLogic still applies once the video is prepared.
        mHadPrepared = false;
        mPauseBeforePrepared = false;
        mCurrentPosition = 0;
        mBackUpPlayingBufferState = -1;
        mBufferPoint = 0;
        addTextureView();
        // The state is set to preparing before prepare is called, so onPrepared, which ignores
        // every other state, is accepted even if it arrives straight away.
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl, mMapHeadData, mLooping, mCache, mCachePath);
        // A reused texture view already has its surface, and onSurfaceTextureAvailable does not
        // fire again, so the surface is handed over here. A new texture view delivers its surface
        // later through onSurfaceAvailable.
        if (mSurface != null) {
            manager.setDisplay(mSurface);
        }
    }

    /**
     * @return whether this view is the one its manager reports to
     */
    protected boolean isCurrentMediaListener() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        // An identity comparison: ownership means the manager's current listener is this very
        // view.
        return manager != null && manager.listener() == this;
    }

    /**
     * Like {@link #isCurrentMediaListener()}, but false instead of failing when the manager is not
     * set up yet.
     */
    private boolean isCurrentMediaListenerSafe() {
        try {
            return isCurrentMediaListener();
        } catch (RuntimeException e) {
            return false;
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        // Every change cancels the pending poll, and only the two playing states post a new one
        // after a full interval, so two polls never run side by side.
        mMainHandler.removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mMainHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
                setKeepScreenOn(true);
                break;
            case CURRENT_STATE_PREPAREING:
                // The screen is kept on while preparing and playing, and allowed to turn off in
                // every other state, pause and error included.
                setKeepScreenOn(true);
                break;
            default:
                setKeepScreenOn(false);
                break;
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    protected void addTextureView() {
        // A texture view that is still attached is reused and only laid out again, keeping its
        // surface and the frame it shows.
        if (mTextureView != null && mTextureView.getParent() == mTextureViewContainer) {
            mTextureView.requestLayout();
            return;
        }
        // Detaching an old child destroys its texture, and that view's listener then releases
        // mSurface through onSurfaceDestroyed.
        mTextureViewContainer.removeAllViews();
        mTextureView = new RenderTextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Each new texture gets a new Surface, which replaces the field and is released in
                // onSurfaceDestroyed.
                mSurface = new Surface(surfaceTexture);
                onSurfaceAvailable(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                onSurfaceSizeChanged(mSurface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return onSurfaceDestroyed(mSurface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                onSurfaceUpdated(mSurface);
            }
        });
        mTextureViewContainer.addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected void removeTextureView() {
        // Removing the view destroys its surface at once, through onSurfaceDestroyed.
        mTextureViewContainer.removeAllViews();
        // Cleared so that the next prepare builds a new view and initCover finds nothing to
        // capture.
        mTextureView = null;
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        // A view that does not own the manager leaves its surface unused, so it cannot take the
        // display from the owning view.
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        if (surface != null) {
            // Runs whether or not this view owns the manager; the manager gets the Surface through
            // releaseSurface before surface.release is called on it.
            getGSYVideoManager().releaseSurface(surface);
            surface.release();
        }
        // The field is cleared only when it still holds this surface, so a newer surface set in
        // the meantime is kept.
        if (mSurface == surface) {
            mSurface = null;
        }
        // Returning true lets the TextureView release its SurfaceTexture after this call.
        return true;
    }

    /**
     * Called for every frame drawn into the texture view.
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
    }

    /**
     * Takes the frame now shown into {@link #mFullPauseBitmap}; left unchanged when there is no
     * texture view or it has no size.
     */
    protected void initCover() {
        if (mTextureView == null || mTextureView.getWidth() <= 0 || mTextureView.getHeight() <= 0) {
            return;
        }
        // A new bitmap is made on every call and replaces the previous one. RGB_565 uses 2 bytes
        // per pixel, so a 1080x608 view needs about 1.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(mTextureView.getWidth(), mTextureView.getHeight(),
                Bitmap.Config.RGB_565);
        mFullPauseBitmap = mTextureView.getBitmap(bitmap);
    }

    @Override
    public void onPrepared() {
        // A prepared callback is dropped once a reset, completion or error has moved the state
        // away from preparing.
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        // Playback always starts first, and a pending seek and pause are applied on top. A pause
        // requested during preparation therefore leaves the video paused at its start or at the
        // seek target.
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        // Only a positive target is sought and then cleared, so it applies once.
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = -1;
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    @Override
    public void onAutoCompletion() {
        LogUtil.d(TAG, "onAutoCompletion");
        // The texture view stays, so the last frame remains on screen; only the state changes and
        // audio focus is given up.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mCurrentPosition = 0;
        abandonAudioFocus();
    }

    @Override
    public void onCompletion() {
        LogUtil.d(TAG, "onCompletion state:" + mCurrentState);
        // Unlike onAutoCompletion, this also removes the texture view and so destroys the surface;
        // prepareVideo sends it to the view that loses the manager.
        setStateAndUi(CURRENT_STATE_NORMAL);
        mCurrentPosition = 0;
        mHadPrepared = false;
        mPauseBeforePrepared = false;
        mBufferPoint = 0;
        removeTextureView();
        abandonAudioFocus();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Zero percentages, and those reported before preparation finishes, are ignored, so a late
        // 0 does not erase the last known value.
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING && percent != 0) {
            mBufferPoint = percent;
        }
    }

    @Override
    public void onSeekComplete() {
        LogUtil.d(TAG, "onSeekComplete");
    }

    /**
     * Errors -38 and 38 (a call in the wrong state) are ignored; any other marks the playback
     * failed and drops what the cache holds of the address, since a damaged cache file would fail
     * again.
     */
    @Override
    public void onError(int what, int extra) {
        if (what == 38 || what == -38) {
            LogUtil.w(TAG, "ignored error " + what + " " + extra);
            return;
        }
        LogUtil.w(TAG, "onError " + what + " " + extra + " url:" + mOriginUrl);
        // The error state stops the progress poll and lets the screen turn off, and it lasts until
        // the next prepare; StandardGSYVideoPlayer refuses seek swipes in it.
        setStateAndUi(CURRENT_STATE_ERROR);
        // The cache is cleared only for cached playback with a known address; mCachePath may be
        // null, meaning the default directory.
        if (mCache && mOriginUrl != null) {
            getGSYVideoManager().clearCache(mOriginUrl, mCachePath);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering that starts while preparing, completed or already buffering saves nothing.
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                // The state is saved even when paused, so the matching BUFFERING_END finds a saved
                // state and clears it without changing the pause.
                mBackUpPlayingBufferState = mCurrentState;
                // A paused video keeps its pause state; buffering matters only while playing.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                }
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1) {
                // The saved state is restored only while still buffering, so a pause made during
                // buffering stays in place.
                if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setStateAndUi(mBackUpPlayingBufferState);
                }
                mBackUpPlayingBufferState = -1;
            }
        }
    }

    @Override
    public void onVideoSizeChanged() {
        if (mTextureView != null) {
            // A new video size changes the measured box, so the layout request makes
            // RenderTextureView measure again.
            mTextureView.requestLayout();
        }
    }

    @Override
    public void onBackFullscreen() {
    }

    @Override
    public void onVideoPause() {
        // A pause during preparation is remembered and carried out by onPrepared; a resume before
        // then cancels it.
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        // A view that has lost the manager does not pause another view's playback.
        if (!isCurrentMediaListener()) {
            return;
        }
        // Pausing from any state other than playing or buffering does nothing.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            // The position is read before pausing; it is then returned by
            // getCurrentPositionWhenPlaying and used by a resume that seeks.
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        resume(false);
    }

    @Override
    public void onVideoResume(boolean seek) {
        resume(seek);
    }

    private void resume(boolean seek) {
        mPauseBeforePrepared = false;
        // Resume works only from pause. After completion or an error, the video has to be started
        // again with startPlayLogic.
        if (mCurrentState != CURRENT_STATE_PAUSE || !isCurrentMediaListener()) {
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        // Seeking back is optional, and a saved position of 0 is not sought.
        if (seek && mCurrentPosition > 0) {
            manager.seekTo(mCurrentPosition);
        }
        manager.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        requestAudioFocus();
        // The saved position is dropped once playing, since the live position is read from the
        // manager again.
        mCurrentPosition = 0;
    }

    /**
     * Ends the playback and returns to the initial state; the last frame stays on screen. Playing
     * again starts from the beginning.
     */
    public void onVideoReset() {
        // The player is released only when this view owns the manager, so resetting one view never
        // stops another view's playback.
        if (isCurrentMediaListenerSafe()) {
            getGSYVideoManager().releaseMediaPlayer();
        }
        mCurrentPosition = 0;
        mHadPrepared = false;
        mPauseBeforePrepared = false;
        mBufferPoint = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        abandonAudioFocus();
    }

    /**
     * Seeks now when prepared, otherwise once prepared.
     */
    public void seekTo(long position) {
        // Before preparation, or when another view owns the manager, the position goes to
        // mSeekOnStart for onPrepared; a later call replaces an earlier one.
        if (mHadPrepared && isCurrentMediaListener()) {
            getGSYVideoManager().seekTo(position);
        } else {
            mSeekOnStart = position;
        }
    }

    /**
     * @return duration in milliseconds, 0 when unknown or when another view uses the manager
     */
    public long getDuration() {
        return isCurrentMediaListenerSafe() ? getGSYVideoManager().getDuration() : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        // While paused, the position saved at pause is returned instead of asking the manager.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            return mCurrentPosition;
        }
        return isCurrentMediaListenerSafe() ? getGSYVideoManager().getCurrentPosition() : 0;
    }

    /**
     * Takes effect from the next {@link #startPlayLogic()}.
     */
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    /**
     * @return download speed in bytes per second, 0 when unknown
     */
    public long getNetSpeed() {
        return isCurrentMediaListenerSafe() ? getGSYVideoManager().getNetSpeed() : 0;
    }

    public String getNetSpeedText() {
        return CommonUtil.getTextSpeed(getNetSpeed());
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mGSYVideoProgressListener = videoProgressListener;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    @SuppressWarnings("deprecation")
    protected void requestAudioFocus() {
        if (mAudioManager != null) {
            // Asks for lasting focus on the music stream through the older AudioManager calls. The
            // result is not checked, so playback goes on whether focus is granted or not.
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @SuppressWarnings("deprecation")
    protected void abandonAudioFocus() {
        if (mAudioManager != null) {
            // Passes the same listener instance that was used for the request.
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * TextureView that sizes itself after the video and the show type of {@link GSYVideoType}.
     */
    private class RenderTextureView extends TextureView {
        /**
         * One helper per texture view. It reads the video parameters only while this view owns the
         * manager, so another view's video never sizes this one.
         */
        private final MeasureHelper measureHelper;

        RenderTextureView(Context context) {
            super(context);
            measureHelper = new MeasureHelper(this, new MeasureHelper.MeasureFormVideoParamsListener() {
                @Override
                public int getCurrentVideoWidth() {
                    // A size of 0 makes MeasureHelper fall back to the default size from the
                    // specs.
                    return isCurrentMediaListenerSafe() ? getGSYVideoManager().getVideoWidth() : 0;
                }

                @Override
                public int getCurrentVideoHeight() {
                    return isCurrentMediaListenerSafe() ? getGSYVideoManager().getVideoHeight() : 0;
                }

                @Override
                public int getVideoSarNum() {
                    return isCurrentMediaListenerSafe() ? getGSYVideoManager().getVideoSarNum() : 0;
                }

                @Override
                public int getVideoSarDen() {
                    return isCurrentMediaListenerSafe() ? getGSYVideoManager().getVideoSarDen() : 0;
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // getRotation is a float in degrees and the cast drops fractions. A rotation of 90.5
            // therefore counts as 90, while -90 and 450 do not swap the specs.
            measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
            // The show type is read on every measure, so a change in GSYVideoType applies from the
            // next layout pass.
            measureHelper.doMeasure(GSYVideoType.getShowType(), widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
        }
    }
}
