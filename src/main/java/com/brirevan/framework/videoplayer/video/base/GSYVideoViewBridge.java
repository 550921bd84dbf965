/*
 * Declares what a video view needs from the manager that owns its media player. The view sets
 * itself as listener, asks the manager to prepare an address and attaches its drawing surface. It
 * then drives playback and reads position, size and buffering through the manager, while player
 * events come back through the listener.
 */
package com.brirevan.framework.videoplayer.video.base;

import android.view.Surface;

import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.util.Map;

/**
 * What a {@link GSYVideoPlayer} needs from the video manager it plays through. A manager has one
 * player at a time and reports its events to one listener, the view currently using it.
 */
public interface GSYVideoViewBridge {

    /**
     * @return the view currently using the manager, or null
     */
    GSYMediaPlayerListener listener();

    /**
     * Replaces the one listener the manager reports to, so a view that is replaced no longer
     * receives events.
     */
    void setListener(GSYMediaPlayerListener listener);

    /**
     * Releases any current player and starts preparing a new one for the address. Events follow
     * through {@link #listener()}, on the main thread.
     *
     * @param mapHeadData extra http headers, may be null
     * @param cache       whether to play through the video cache
     * @param cachePath   cache directory, null for the default one
     */
    void prepare(String url, Map<String, String> mapHeadData, boolean loop, boolean cache, File cachePath);

    void releaseMediaPlayer();

    /**
     * Sets or clears (null) the surface the video is drawn on.
     */
    void setDisplay(Surface surface);

    /**
     * Detaches the surface if it is the one set; call when a surface is destroyed.
     */
    void releaseSurface(Surface surface);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * The sample aspect ratio as numerator and denominator; pixels are not square when they
     * differ.
     */
    int getVideoSarNum();

    int getVideoSarDen();

    /**
     * @return buffered share of the video, 0 to 100
     */
    int getBufferedPercentage();

    /**
     * @return current download speed in bytes per second, 0 when unknown
     */
    long getNetSpeed();

    /**
     * Deletes what the cache holds of the address, for example after it failed to play.
     */
    void clearCache(String url, File cachePath);
}
