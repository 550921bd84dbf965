/*
 * Wraps a single IjkMediaPlayer through its life. initVideoPlayer builds a new player, applies the
 * hardware-decoding options when GSYVideoType asks for them, then the caller's options, then opens
 * the data source (from an asset descriptor or a parsed Uri) and sets looping. Controls and
 * getters check for a player and otherwise do nothing or return defaults. release sets a one-way
 * flag, after which initVideoPlayer throws. The log level is static and shared by all instances.
 */
package com.brirevan.framework.videoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;

import com.brirevan.framework.videoplayer.base.model.VideoOptionModel;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.utils.GSYVideoType;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Owns one IjkMediaPlayer for one playback: sets it up with options and a data source, then passes
 * on the controls. Every control is a no-op once released or before {@link #initVideoPlayer}.
 * Instances are made by {@link PlayerFactory}, so subclasses need a public no-argument constructor.
 */
public class IjkPlayerManager {

    private static final String TAG = "IjkPlayerManager";

    /**
     * Only mirrors the last value given to setLogLevel, for getLogLevel to read back.
     */
    private static int sLogLevel = IjkMediaPlayer.IJK_LOG_DEFAULT;

    private IjkMediaPlayer mediaPlayer;

    /**
     * One-way: once set, initVideoPlayer refuses to build a new player.
     */
    private boolean released;

    /**
     * Sets the log level of all IJK players, one of IjkMediaPlayer's IJK_LOG_ values.
     */
    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
        // A static native call, so the level is not tied to any one instance.
        IjkMediaPlayer.native_setLogLevel(logLevel);
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * @return the player, null before {@link #initVideoPlayer} and after {@link #release}
     */
    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Creates the player and gives it its options and data source; the caller sets listeners and
     * calls prepareAsync.
     *
     * @param url     an http(s), file, content or android.resource address, a plain path, or an
     *                asset address such as "file:///android_asset/a.mp4" or "assets:/a.mp4"
     * @param headers extra request headers for http(s), may be null
     * @param options player options, may be null
     * @throws IOException when the data source cannot be opened
     */
    public void initVideoPlayer(Context context, String url, Map<String, String> headers, boolean looping,
                                List<VideoOptionModel> options) throws IOException {
        if (released) {
            // IllegalStateException is unchecked, so a caller catching only IOException will not
            // catch it; GSYVideoBaseManager catches Exception.
            throw new IllegalStateException("player manager already released");
        }
        // Calling init twice releases the earlier player first, so one manager never holds two
        // players.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new IjkMediaPlayer();
        // These defaults are set before the caller's options, which are then applied in list
        // order.
        if (GSYVideoType.isMediaCodec()) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        }
        if (options != null) {
            for (VideoOptionModel option : options) {
                // Dispatches on valueType: anything that is not an int goes to the string
                // overload, including a null value.
                if (option.getValueType() == VideoOptionModel.VALUE_TYPE_INT) {
                    mediaPlayer.setOption(option.getCategory(), option.getName(), option.getValueInt());
                } else {
                    mediaPlayer.setOption(option.getCategory(), option.getName(), option.getValueString());
                }
            }
        }
        // A non-null name means the url points to an asset, which is opened as a file descriptor
        // from AssetManager instead of as a Uri.
        String assetName = CommonUtil.getAssetName(url);
        if (assetName != null) {
            AssetFileDescriptor afd = context.getAssets().openFd(assetName);
            try {
                // The offset and length limit reading to the asset's span inside the packaged
                // file.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // Closed in finally, so a throwing setDataSource does not leak the descriptor.
                afd.close();
            }
        } else {
            // Headers are passed only on this path; asset playback ignores them.
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        }
        mediaPlayer.setLooping(looping);
        LogUtil.d(TAG, "initVideoPlayer url:" + url + " looping:" + looping);
    }

    /**
     * Sets or clears (null) the surface the video is drawn on.
     */
    public void showDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public int getVideoSarNum() {
        // Without a player the ratio defaults to 1:1, while width and height give 0.
        return mediaPlayer != null ? mediaPlayer.getVideoSarNum() : 1;
    }

    public int getVideoSarDen() {
        return mediaPlayer != null ? mediaPlayer.getVideoSarDen() : 1;
    }

    /**
     * @return download speed in bytes per second as the player reports it, 0 when unknown
     */
    public long getNetSpeed() {
        return mediaPlayer != null ? mediaPlayer.getTcpSpeed() : 0;
    }

    /**
     * Releases the player; safe to call more than once.
     */
    public void release() {
        // The flag is set before anything else, so even a manager that never had a player is
        // marked and can no longer be set up.
        released = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so the null checks make every control a no-op and a second release does
            // nothing.
            mediaPlayer = null;
        }
    }

    public boolean isReleased() {
        return released;
    }
}
