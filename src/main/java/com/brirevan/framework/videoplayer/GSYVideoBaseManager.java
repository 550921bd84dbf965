/*
 * Drives one IJK player for whichever view is listening. prepare releases any previous player,
 * picks a play address (possibly a proxy address from the cache manager), gets a player from
 * PlayerFactory for the current scene, registers itself for every player callback and starts
 * asynchronous preparation. Player callbacks update the stored size and buffering values and are
 * relayed to the weakly held listener. Controls are forwarded while a player exists and do nothing
 * otherwise. init must run before prepare, because prepare and postError both use the main-thread
 * handler.
 */
package com.brirevan.framework.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.brirevan.framework.videoplayer.base.model.VideoOptionModel;
import com.brirevan.framework.videoplayer.cache.CacheFactory;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.player.IjkPlayerManager;
import com.brirevan.framework.videoplayer.player.PlayerFactory;
import com.brirevan.framework.videoplayer.video.base.GSYVideoViewBridge;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video manager: owns one player at a time (made by {@link PlayerFactory} for the manager's play
 * scene) and passes its events to the view using it, on the main thread. The view is held weakly,
 * so a manager kept in a static pool does not keep a finished screen alive.
 */
public abstract class GSYVideoBaseManager implements GSYVideoViewBridge, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "GSYVideoBaseManager";

    protected Context context;

    /**
     * Made by init; prepare re-posts itself through it when called off the main thread, and
     * postError delivers failures through it.
     */
    protected Handler mainThreadHandler;

    /**
     * Null between releaseMediaPlayer and the next prepare, and every control checks for that.
     * postError compares against it to tell whether the failing playback is still the current one.
     */
    protected IjkPlayerManager playerManager;

    protected List<VideoOptionModel> optionModelList;

    /**
     * Held weakly, so the listener can be collected; listener() then returns null and events are
     * dropped.
     */
    protected WeakReference<GSYMediaPlayerListener> listener;

    /**
     * Kept so that a player made later by prepare receives a surface that was set before the
     * player existed.
     */
    protected Surface surface;

    /**
     * The same key is used to get a player from PlayerFactory and to hand it back, so changing it
     * while a player exists means the release uses the new value.
     */
    protected int playScenes;

    protected boolean needMute;

    /**
     * Clamped to 0..1 by setVolume and kept while muted, so unmuting restores it.
     */
    protected float volume = 1f;

    protected int bufferPoint;

    protected int currentVideoWidth;

    protected int currentVideoHeight;

    /**
     * Sample aspect ratio from the last size change; both values are 0 until the first change and
     * after a release.
     */
    protected int videoSarNum;

    protected int videoSarDen;

    /** Cache directory of the current playback when it goes through the cache, otherwise null. */
    protected File playCacheDir;

    /**
     * True only when the cache manager returned an address different from the url, meaning
     * playback actually goes through the proxy; getNetSpeed then reads the proxy's speed instead
     * of the player's.
     */
    protected boolean playThroughCache;

    /**
     * Must be called by subclass constructors.
     */
    protected void init() {
        // Bound to the main looper whatever thread calls init, so anything posted through it runs
        // on the main thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the context players are made with; the application context is kept.
     */
    public void initContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so no activity is held past its life; a null
            // argument leaves the previous context in place.
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener != null ? listener.get() : null;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        // Null clears the listener, so later events are dropped.
        this.listener = listener != null ? new WeakReference<>(listener) : null;
    }

    public void setPlayScenes(int playScenes) {
        this.playScenes = playScenes;
    }

    public int getPlayScenes() {
        return playScenes;
    }

    /**
     * Options given to every player this manager makes from now on.
     */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    @Override
    public void prepare(final String url, final Map<String, String> mapHeadData, final boolean loop,
                        final boolean cache, final File cachePath) {
        // Off the main thread the same call is posted with the same arguments and this call
        // returns at once, so preparation starts later than the caller expects.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The player reports on the thread it was made on; keep that the main thread.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepare(url, mapHeadData, loop, cache, cachePath);
                }
            });
            return;
        }
        // The previous player is handed back and all size, buffer and cache values are reset
        // before anything can fail, so nothing from the last playback carries over even when this
        // prepare fails.
        releaseMediaPlayer();
        if (context == null) {
            LogUtil.e(TAG, "prepare without context, call initContext first");
            // playerManager is null after the release above, so this posted error reaches the
            // listener unless another prepare sets a player first.
            postError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        String playUrl = url;
        // HLS and non-http addresses skip the cache, and the cache fields stay as the release left
        // them.
        if (cache && ProxyCacheManager.isCacheable(url)) {
            playUrl = CacheFactory.getCacheManager().getPlayUrl(context, url, cachePath);
            // When no proxy can be obtained, getPlayUrl returns the url unchanged, so this stays
            // false and the speed comes from the player.
            playThroughCache = !playUrl.equals(url);
            playCacheDir = cachePath;
        }
        LogUtil.i(TAG, "prepare scenes:" + playScenes + " url:" + url + " play:" + playUrl + " loop:" + loop);
        IjkPlayerManager manager = PlayerFactory.getPlayManager(playScenes);
        // Assigned before setup, so a failure inside the try is reported with this manager, which
        // postError then recognises as current.
        playerManager = manager;
        try {
            manager.initVideoPlayer(context, playUrl, mapHeadData, loop, optionModelList);
            IjkMediaPlayer mediaPlayer = manager.getMediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Applied to the new player so that mute and volume set before prepare take effect.
            applyVolume();
            // An invalid surface is skipped; a later setDisplay attaches a valid one.
            if (surface != null && surface.isValid()) {
                manager.showDisplay(surface);
            }
            // All listeners are attached before this call, so no event of this preparation goes
            // unheard.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, "prepare failed for " + url, e);
            // The failed manager stays as playerManager until the next release, and the error goes
            // through the handler instead of being delivered inline.
            postError(manager, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * Reports a failure to the listener later, so the caller of prepare has finished first; dropped
     * if another playback has started meanwhile.
     */
    private void postError(final IjkPlayerManager failedManager, final int what, final int extra) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: prepare A fails and posts its error, then prepare B sets its own
                // manager before the post runs; playerManager is then B's, so A's error is
                // dropped.
                if (playerManager != failedManager) {
                    return;
                }
                GSYMediaPlayerListener current = listener();
                if (current != null) {
                    current.onError(what, extra);
                }
            }
        });
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            LogUtil.d(TAG, "releaseMediaPlayer scenes:" + playScenes);
            // The player goes back to PlayerFactory under the current scene key rather than being
            // released here.
            PlayerFactory.releasePlayManager(playScenes, playerManager);
            playerManager = null;
        }
        // Reset even when there was no player, so the getters give 0 and getNetSpeed goes back to
        // asking the player.
        bufferPoint = 0;
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        videoSarNum = 0;
        videoSarDen = 0;
        playThroughCache = false;
        playCacheDir = null;
    }

    @Override
    public void setDisplay(Surface surface) {
        // Stored even without a player so prepare can apply it later; null detaches the current
        // surface.
        this.surface = surface;
        if (playerManager != null) {
            playerManager.showDisplay(surface);
        }
    }

    @Override
    public void releaseSurface(Surface surface) {
        // Only detaches when the given surface is the one in use, so a view releasing an old
        // surface does not blank a newer one.
        if (surface != null && surface == this.surface) {
            setDisplay(null);
        }
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    public void stop() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playerManager != null ? playerManager.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return playerManager != null ? playerManager.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return currentVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return currentVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return videoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return videoSarDen;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPoint;
    }

    @Override
    public long getNetSpeed() {
        // playCacheDir may be null here; ProxyCacheManager maps a null directory to its default
        // one.
        if (playThroughCache) {
            return CacheFactory.getCacheManager().getNetSpeed(context, playCacheDir);
        }
        return playerManager != null ? playerManager.getNetSpeed() : 0;
    }

    @Override
    public void clearCache(String url, File cachePath) {
        // Without a context from initContext nothing is cleared.
        if (context != null) {
            CacheFactory.getCacheManager().clearCache(context, cachePath, url);
        }
    }

    /**
     * Mutes or unmutes; the volume set with {@link #setVolume} comes back on unmute.
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /**
     * @param volume 0 (silent) to 1 (full)
     */
    public void setVolume(float volume) {
        // Example: 1.5 is stored as 1 and -0.2 as 0.
        this.volume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
    }

    public float getVolume() {
        return volume;
    }

    private void applyVolume() {
        if (playerManager != null) {
            // Muting sends 0 to the player without changing the stored volume.
            playerManager.setVolume(needMute ? 0f : volume);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Stored before notifying, so the listener can read getBufferedPercentage inside its
        // callback.
        bufferPoint = percent;
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onSeekComplete();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LogUtil.w(TAG, "player error what:" + what + " extra:" + extra);
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onError(what, extra);
        }
        // Returning true tells the player the error was handled here.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Stored before notifying, so the listener reads the new size and aspect ratio through the
        // getters.
        currentVideoWidth = width;
        currentVideoHeight = height;
        videoSarNum = sarNum;
        videoSarDen = sarDen;
        GSYMediaPlayerListener current = listener();
        if (current != null) {
            current.onVideoSizeChanged();
        }
    }
}
