/*
 * Wraps one PLMediaPlayer at a time in a FrameLayout. setVideoPath, or a start() that must reopen,
 * goes through openVideo: it releases any old player, takes the play scene's manager slot (calling
 * releaseAllVideos when another view holds it), builds a new player with the current options,
 * looping and volume, and prepares it asynchronously. Each player callback is checked against
 * mMediaPlayer, so events from a replaced or released player are dropped; the rest drive the
 * buffering indicator and keep-screen-on before reaching the caller's listeners. The render view's
 * surface is tracked in mSurface and handed to whichever player exists. stopPlayback releases the
 * player, frees the slot and re-adds a texture render view so that it offers a fresh surface.
 */
package com.brirevan.framework.videoplayer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.framework.videoplayer.cache.CacheFactory;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.utils.HandlerUtil;
import com.brirevan.framework.videoplayer.videocache.HttpProxyCacheServer;
import com.brirevan.log.LogUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.common.ViewMeasurer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

/**
 * Base of the QiNiu video views: a FrameLayout that plays one address with a {@link PLMediaPlayer}
 * into the render view its subclass supplies through {@link #getRenderView()}. Each playback takes
 * a slot from {@link MultiQiNiuVideoManager} for the view's play scene; a slot held by another view
 * is freed by stopping that view.
 *
 * <p>Typical use: {@link #setAVOptions}, {@link #setPlayScenes}, {@link #setVideoPath}, then
 * {@link #start()}. With the "cache-dir" option set, http(s) videos are cached in that directory
 * while they play, and {@link #addCache} preloads them there.
 */
public abstract class QiNiuBaseVideoView extends FrameLayout {

    private static final String TAG = "QiNiuBaseVideoView";

    /**
     * Re-exported from ViewMeasurer so callers of setDisplayAspectRatio need not import it.
     */
    public static final int ASPECT_RATIO_ORIGIN = ViewMeasurer.ASPECT_RATIO_ORIGIN;
    public static final int ASPECT_RATIO_FIT_PARENT = ViewMeasurer.ASPECT_RATIO_FIT_PARENT;
    public static final int ASPECT_RATIO_PAVED_PARENT = ViewMeasurer.ASPECT_RATIO_PAVED_PARENT;
    public static final int ASPECT_RATIO_16_9 = ViewMeasurer.ASPECT_RATIO_16_9;
    public static final int ASPECT_RATIO_4_3 = ViewMeasurer.ASPECT_RATIO_4_3;

    /** Share of a video {@link #addCache} preloads. */
    private static final float PRELOAD_PERCENT = 0.1f;

    /** The surface the render view offers, null while it has none. */
    protected Surface mSurface;

    /**
     * Bound to the main looper whatever thread builds the view, so posted open-failure reports
     * always run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The player of the latest opening; openVideo replaces it and releasePlayer sets it to null,
     * and every callback compares its own player with this field to drop late events.
     */
    private PLMediaPlayer mMediaPlayer;
    /**
     * Set by obtainManager and kept after stopPlayback, so getMultiQiNiuVideoManager still returns
     * the last slot.
     */
    private MultiQiNiuVideoManager mVideoManager;
    private AVOptions mAVOptions = new AVOptions();
    private int mPlayScenes;
    private String mVideoPath;
    private Map<String, String> mHeaders;
    private boolean mLooping;
    /**
     * Until setVolume has been called, new players are left at their own default volume instead of
     * being given 1 and 1.
     */
    private boolean mVolumeSet;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private int mDisplayAspectRatio = ASPECT_RATIO_FIT_PARENT;
    private boolean mBufferingEnabled = true;
    private View mBufferingIndicator;
    /** Set once stopped, until a new address is given. */
    private boolean mReleased;
    /** The current player could not be opened. */
    private boolean mOpenFailed;
    /** Counts openings, so a failure posted for an earlier one is dropped. */
    private int mOpenToken;

    private PLOnPreparedListener mOnPreparedListener;
    private PLOnInfoListener mOnInfoListener;
    private PLOnErrorListener mOnErrorListener;
    private PLOnCompletionListener mOnCompletionListener;
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener;
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLOnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Keeps mSurface in step with the render view and passes it to the live player; a player
     * created later picks it up in openVideo.
     */
    private final IRenderCallback mRenderCallback = new IRenderCallback() {
        @Override
        public void onSurfaceCreated(Surface surface, int width, int height) {
            mSurface = surface;
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceChanged(Surface surface, int width, int height) {
            // A change that brings a new surface object is treated as a creation so the player
            // moves to it; the same surface only changing size needs nothing.
            if (surface != null && surface != mSurface) {
                onSurfaceCreated(surface, width, height);
            }
        }

        @Override
        public void onSurfaceDestroyed(Surface surface) {
            // The player is detached before mSurface is cleared, so it does not keep a surface the
            // render view is giving up.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            mSurface = null;
        }
    };

    public QiNiuBaseVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public QiNiuBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public QiNiuBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    @TargetApi(21)
    public QiNiuBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    /**
     * Adds the render view as the first child and listens to its surface. Subclasses create their
     * render view before calling this.
     */
    protected void initVideoView(Context context) {
        IRenderView renderView = getRenderView();
        // Constructors call this before subclass fields are initialized, so a getRenderView that
        // reads a subclass field returns null here; the early return leaves the subclass to call
        // initVideoView again once its view exists.
        if (renderView == null) {
            return;
        }
        renderView.setRenderCallback(mRenderCallback);
        // Index 0 keeps the video beneath every other child, so overlays added later draw on top.
        addView(renderView.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * @return the view the video is drawn into
     */
    protected abstract IRenderView getRenderView();

    /**
     * Options for the players made from now on; "cache-dir" turns on caching of http(s) videos.
     */
    public void setAVOptions(AVOptions options) {
        // Null becomes empty options, so mAVOptions is never null for the getString calls that
        // read the cache directory.
        mAVOptions = options != null ? options : new AVOptions();
    }

    public void setPlayScenes(int playScenes) {
        // Takes effect at the next opening, when obtainManager compares it with the current slot's
        // scene.
        mPlayScenes = playScenes;
    }

    public int getPlayScenes() {
        return mPlayScenes;
    }

    /**
     * @return the slot of the current or last playback, or null before the first one
     */
    public MultiQiNiuVideoManager getMultiQiNiuVideoManager() {
        return mVideoManager;
    }

    /**
     * Opens the address and starts preparing it; {@link #start()} plays it.
     *
     * @param path an http(s), file or content address, a local path, or an asset address such as
     *             "assets:/a.mp4"
     */
    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    public void setVideoPath(String path, Map<String, String> headers) {
        mVideoPath = path;
        mHeaders = headers;
        // A new address ends the stopped state, so getPlayerState no longer reports DESTROYED.
        mReleased = false;
        openVideo();
    }

    private MultiQiNiuVideoManager obtainManager() {
        // MultiQiNiuVideoManager.create is called on first use and whenever the play scene differs
        // from the current slot's; otherwise the same slot is reused across openings.
        if (mVideoManager == null || mVideoManager.getPlayScenes() != mPlayScenes) {
            mVideoManager = MultiQiNiuVideoManager.create(getContext(), mPlayScenes);
        }
        return mVideoManager;
    }

    private void openVideo() {
        // A null or empty path returns before releasePlayer, leaving any current player untouched.
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        // Releasing first means this view never holds two players; the old one's callbacks are
        // then ignored because it is no longer mMediaPlayer.
        releasePlayer();
        MultiQiNiuVideoManager manager = obtainManager();
        QiNiuBaseVideoView boundView = manager.getQiNiuBaseVideoView();
        // The slot goes to this view: the other view bound to it is dealt with through
        // releaseAllVideos before this view binds itself below.
        if (boundView != null && boundView != this) {
            LogUtil.i(TAG, "slot " + manager.getManagerIndex() + " taken over from another view");
            manager.releaseAllVideos();
        }
        // Example: opening A gets token 1 and fails, posting a report; if setVideoPath(B) runs
        // before the post is handled, the token becomes 2 and A's report is dropped.
        final int token = ++mOpenToken;
        mOpenFailed = false;
        // Looping and the saved volume are applied to each new player, because settings made on a
        // released player do not carry over.
        PLMediaPlayer player = new PLMediaPlayer(getContext(), mAVOptions);
        mMediaPlayer = player;
        bindPlayerListeners(player);
        player.setLooping(mLooping);
        if (mVolumeSet) {
            player.setVolume(mLeftVolume, mRightVolume);
        }
        // The slot is bound before the data source is set, so even a failed opening holds the slot
        // until stopPlayback clears it.
        manager.bindQiNiuBaseVideoView(this);
        manager.setMediaPlayer(player);
        try {
            // Asset addresses are played from a descriptor of the packaged file; every other
            // address goes through resolvePlayUrl together with the headers.
            String assetName = CommonUtil.getAssetName(mVideoPath);
            if (assetName != null) {
                AssetFileDescriptor afd = getContext().getAssets().openFd(assetName);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // The descriptor is closed whether setDataSource returns or throws.
                    afd.close();
                }
            } else {
                player.setDataSource(resolvePlayUrl(mVideoPath), mHeaders);
            }
            // A surface already offered by the render view is attached now; one that arrives later
            // is attached by mRenderCallback.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
            // Stays visible until a rendered first frame, a buffering end, the preparation of a
            // sound-only stream, an error or a stop hides it.
            showBufferingIndicator(true);
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "open failed: " + mVideoPath, e);
            // The half-opened player stays as mMediaPlayer, but this flag makes getPlayerState
            // report ERROR, which start() takes as its cue to open again.
            mOpenFailed = true;
            showBufferingIndicator(false);
            // An IOException, such as an asset that openFd cannot find, maps to the IO error code;
            // any runtime failure maps to the open-failed code.
            final int code = e instanceof IOException
                    ? PLOnErrorListener.ERROR_CODE_IO_ERROR : PLOnErrorListener.ERROR_CODE_OPEN_FAILED;
            final String message = e.toString();
            // Reported later so the caller of setVideoPath has finished first.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (token == mOpenToken && mOnErrorListener != null) {
                        mOnErrorListener.onError(code, message);
                    }
                }
            });
        }
    }

    private String resolvePlayUrl(String path) {
        String cacheDir = mAVOptions.getString(AVOptions.KEY_CACHE_DIR);
        // Without a cache directory, or for an address ProxyCacheManager does not count as
        // cacheable, the path is played as given; otherwise the cache manager supplies the address
        // to play for that directory.
        if (TextUtils.isEmpty(cacheDir) || !ProxyCacheManager.isCacheable(path)) {
            return path;
        }
        return CacheFactory.getCacheManager().getPlayUrl(getContext(), path, new File(cacheDir));
    }

    /**
     * Each listener captures its own player and returns early once that player is no longer
     * mMediaPlayer, so events arriving after a replacement or stop neither touch the view nor
     * reach the caller.
     */
    private void bindPlayerListeners(final PLMediaPlayer player) {
        player.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                if (player != mMediaPlayer) {
                    return;
                }
                LogUtil.d(TAG, "prepared in " + preparedTime + " ms");
                if (player.getVideoWidth() <= 0) {
                    // Sound only: no first frame will hide the indicator.
                    showBufferingIndicator(false);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(preparedTime);
                }
            }
        });
        player.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra, Object extraData) {
                if (player != mMediaPlayer) {
                    return;
                }
                if (what == MEDIA_INFO_BUFFERING_START) {
                    showBufferingIndicator(true);
                } else if (what == MEDIA_INFO_BUFFERING_END || what == MEDIA_INFO_VIDEO_RENDERING_START) {
                    showBufferingIndicator(false);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, extra, extraData);
                }
            }
        });
        player.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode, Object extraData) {
                if (player != mMediaPlayer) {
                    // A stale player's error returns true without reaching the caller's listener.
                    return true;
                }
                showBufferingIndicator(false);
                setKeepScreenOn(false);
                // With no listener set, true is returned; otherwise the caller's answer is passed
                // back to the player.
                return mOnErrorListener == null || mOnErrorListener.onError(errorCode, extraData);
            }
        });
        player.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (player != mMediaPlayer) {
                    return;
                }
                setKeepScreenOn(false);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        player.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (player == mMediaPlayer && mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (player != mMediaPlayer) {
                    return;
                }
                IRenderView renderView = getRenderView();
                // Only positive sizes reach the render view; the caller's listener still gets
                // every size, zeros included.
                if (renderView != null && width > 0 && height > 0) {
                    renderView.setVideoSize(width, height);
                }
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnSeekCompleteListener(new PLOnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (player == mMediaPlayer && mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /**
     * Plays, or goes on after a pause or the end. Called while preparing, playback starts once
     * prepared; after a stop or a failure the address is opened again.
     */
    public void start() {
        // A missing player (before any opening or after stopPlayback) or one in ERROR, which
        // includes a failed opening, means the kept address is opened again; a paused, prepared or
        // preparing player is just started.
        if (mMediaPlayer == null || getPlayerState() == PlayerState.ERROR) {
            if (TextUtils.isEmpty(mVideoPath)) {
                LogUtil.w(TAG, "start without a video path");
                return;
            }
            mReleased = false;
            openVideo();
        }
        // If the reopening failed at once, mOpenFailed keeps start from being called on a player
        // that could not be opened; the error report follows through the posted runnable.
        if (mMediaPlayer != null && !mOpenFailed) {
            mMediaPlayer.start();
            setKeepScreenOn(true);
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        setKeepScreenOn(false);
    }

    /**
     * Stops and releases the player and frees the view's slot; the address is kept, so
     * {@link #start()} opens it again.
     */
    public void stopPlayback() {
        // Bumping the token drops any failure report still queued from the last opening, so a stop
        // silences it.
        mOpenToken++;
        releasePlayer();
        mReleased = true;
        mOpenFailed = false;
        showBufferingIndicator(false);
        setKeepScreenOn(false);
        // The slot is cleared only if this view still holds it; a slot taken over by another view
        // is left alone.
        if (mVideoManager != null && mVideoManager.getQiNiuBaseVideoView() == this) {
            mVideoManager.clearManagerData();
        }
        renewTextureRenderView();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            // mMediaPlayer is set to null before stop and release, so any callback the old player
            // fires during them fails the player == mMediaPlayer check.
            PLMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.stop();
            player.release();
        }
    }

    /**
     * A texture render view gives up its SurfaceTexture when playback stops, and only offers a new
     * one after being attached again; re-adding it now (if shown) makes it offer one straight away.
     */
    private void renewTextureRenderView() {
        IRenderView renderView = getRenderView();
        View view = renderView != null ? renderView.getView() : null;
        if (!(view instanceof TextureView)) {
            return;
        }
        // Cleared even when the view is not re-added below, so a later openVideo waits for a fresh
        // surface from mRenderCallback instead of using the given-up one.
        mSurface = null;
        // A render view that is not this view's direct child, or a view off-window, is left as is;
        // it offers a surface when it is attached later.
        if (view.getParent() != this || !isAttachedToWindow()) {
            return;
        }
        // The same index and layout params are reused so the render view keeps its place beneath
        // the other children.
        int index = indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        removeView(view);
        addView(view, index, params);
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            // Ignored without a player, so a seek before setVideoPath or after stopPlayback is
            // lost.
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * @return the duration in milliseconds, 0 when unknown
     */
    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * @return the position in milliseconds
     */
    public long getCurrentPosition() {
        // Also 0 after stopPlayback, even though the address is kept for a restart.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * @return the player's state; IDLE before the first address, DESTROYED after a stop
     */
    public PlayerState getPlayerState() {
        if (mMediaPlayer != null) {
            // mOpenFailed overrides the player's own state, so a failed opening reads as ERROR.
            return mOpenFailed ? PlayerState.ERROR : mMediaPlayer.getPlayerState();
        }
        return mReleased ? PlayerState.DESTROYED : PlayerState.IDLE;
    }

    public void setLooping(boolean looping) {
        // Stored so that the next player built in openVideo gets it too.
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return mLooping;
    }

    /**
     * @param leftVolume  0 (silent) to 1 (full)
     * @param rightVolume 0 (silent) to 1 (full)
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Stored and flagged so that every later player gets the same volume in openVideo.
        mVolumeSet = true;
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * @param ratio one of the ASPECT_RATIO_ values
     */
    public void setDisplayAspectRatio(int ratio) {
        // Only stored here and returned by getDisplayAspectRatio; the layout requests make both
        // the render view and this view measure again.
        mDisplayAspectRatio = ratio;
        IRenderView renderView = getRenderView();
        if (renderView != null) {
            renderView.getView().requestLayout();
        }
        requestLayout();
    }

    public int getDisplayAspectRatio() {
        return mDisplayAspectRatio;
    }

    /**
     * Kept for callers: MediaPlayer always buffers as it needs, so this has no effect on playback.
     */
    public void setBufferingEnabled(boolean enabled) {
        LogUtil.d(TAG, "setBufferingEnabled " + enabled);
        mBufferingEnabled = enabled;
    }

    public boolean isBufferingEnabled() {
        return mBufferingEnabled;
    }

    /**
     * A view shown while the video is opening or buffering and hidden otherwise.
     */
    public void setBufferingIndicator(View bufferingIndicator) {
        // A replaced indicator is hidden so it does not stay on screen once this view stops
        // updating it.
        if (mBufferingIndicator != null && mBufferingIndicator != bufferingIndicator) {
            mBufferingIndicator.setVisibility(View.GONE);
        }
        mBufferingIndicator = bufferingIndicator;
        PlayerState state = getPlayerState();
        // The new indicator gets the visibility that matches the current state, so setting it
        // during preparation shows it at once.
        showBufferingIndicator(state == PlayerState.PREPARING || state == PlayerState.BUFFERING);
    }

    private void showBufferingIndicator(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @return the frame now shown, or null when there is none or the render view cannot be read
     * (only a TextureView can be)
     */
    public Bitmap loadCurrentFrameBitmap() {
        IRenderView renderView = getRenderView();
        // Only a TextureView can be read back as a bitmap, so any other render view gives null.
        if (mMediaPlayer == null || renderView == null || !(renderView.getView() instanceof TextureView)) {
            return null;
        }
        TextureView textureView = (TextureView) renderView.getView();
        // getBitmap gives null while no SurfaceTexture is available and builds a bitmap of the
        // view's size, which fails for a zero width or height, so both cases return null first.
        if (!textureView.isAvailable() || textureView.getWidth() <= 0 || textureView.getHeight() <= 0) {
            return null;
        }
        return textureView.getBitmap();
    }

    /**
     * Warms up the connection to a video about to be played: looks up its host in the background
     * and starts the cache proxy when caching is on.
     */
    public void addIOCache(String url) {
        // Only addresses CommonUtil.isHttpUrl accepts are warmed up; others return at once.
        if (!CommonUtil.isHttpUrl(url)) {
            return;
        }
        final String host = Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host)) {
            // The lookup runs off the calling thread because InetAddress.getByName blocks on the
            // network; its result is discarded, and failures, UnknownHostException included, are
            // only logged.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        InetAddress.getByName(host);
                    } catch (IOException e) {
                        LogUtil.d(TAG, "pre-resolve of " + host + " failed: " + e.getMessage());
                    }
                }
            });
        }
        String cacheDir = mAVOptions.getString(AVOptions.KEY_CACHE_DIR);
        if (!TextUtils.isEmpty(cacheDir)) {
            // Called only for its effect of getting the preload proxy for this directory running;
            // the proxy it returns is not needed here.
            ProxyCacheManager.getPreLoadProxy(getContext(), new File(cacheDir));
        }
    }

    /**
     * Preloads the start of a video into the cache directory, when caching is on.
     */
    public void addCache(String url) {
        String cacheDir = mAVOptions.getString(AVOptions.KEY_CACHE_DIR);
        if (TextUtils.isEmpty(cacheDir) || !ProxyCacheManager.isCacheable(url)) {
            LogUtil.d(TAG, "addCache skipped, caching off or not cacheable: " + url);
            return;
        }
        HttpProxyCacheServer proxy = ProxyCacheManager.getPreLoadProxy(getContext(), new File(cacheDir));
        if (proxy != null) {
            // Passes PRELOAD_PERCENT, 0.1, as the share to preload; when no proxy is returned
            // nothing is preloaded and nothing is logged.
            proxy.startPreLoadCache(url, PRELOAD_PERCENT);
        }
    }

    /**
     * Listeners are read when each event arrives, so one set after setVideoPath still gets the
     * later events of the current player.
     */
    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
