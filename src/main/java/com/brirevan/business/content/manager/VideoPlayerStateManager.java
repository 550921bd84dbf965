/*
 * Holds one process-wide reference to the container that is playing, reached through a lazily
 * created singleton. Containers write it with setCurrentVideoPlayer. releaseCurrentVideoPlayer
 * stops the container and forgets it. releaseCachePlayerView first reads the container's play
 * scene, then stops it, then hands that scene to GlobalVideoManager so that the scene's cached
 * players are freed.
 */
package com.brirevan.business.content.manager;

import com.brirevan.business.content.widget.VideoPlayerContainerView;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.util.GlobalVideoManager;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

/**
 * Remembers which video container of the content screens is playing now, so that commands and
 * clean-up can reach it even when the list shows something else (for example the user info page).
 * <p>
 * A container registers itself when it starts playing and clears the registration when it stops.
 * Only the main thread is expected to use it.
 */
public class VideoPlayerStateManager {

    private static final String TAG = "VideoPlayerStateManager";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance and never a half-built one.
     */
    private static volatile VideoPlayerStateManager sInstance;

    /**
     * A strong reference: the container stays reachable until it is cleared or replaced.
     */
    private VideoPlayerContainerView currentVideoPlayer;

    private VideoPlayerStateManager() {
    }

    /**
     * Double-checked locking. The first check runs without the lock, so later calls never wait on
     * it. The second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static VideoPlayerStateManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoPlayerStateManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoPlayerStateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Records the container that plays now; null clears it. The previous container is not stopped.
     */
    public void setCurrentVideoPlayer(VideoPlayerContainerView videoPlayer) {
        this.currentVideoPlayer = videoPlayer;
    }

    /**
     * The container that plays now, or null when none does.
     */
    public VideoPlayerContainerView getCurrentVideoPlayer() {
        return currentVideoPlayer;
    }

    /**
     * Stops the playing container and forgets it. Calling it again does nothing.
     */
    public void releaseCurrentVideoPlayer() {
        // Read into a local so the null check and the stop act on the same container.
        VideoPlayerContainerView player = currentVideoPlayer;
        if (player == null) {
            return;
        }
        LogUtil.i(TAG, "releaseCurrentVideoPlayer");
        // The field is cleared first: stopPlay registers null again, and an exception from the
        // player must not leave a stopped container registered.
        currentVideoPlayer = null;
        player.stopPlay();
    }

    /**
     * Frees every player resource of one play scene.
     *
     * @param playScenes the scene the players were created for
     */
    public void releaseAllVideoManager(int playScenes) {
        LogUtil.i(TAG, "releaseAllVideoManager playScenes: " + playScenes);
        GlobalVideoManager.releaseAllVideoManager(playScenes);
    }

    /**
     * Frees the players cached for the scene of the playing container, for example before another
     * screen (recording, editing) needs the decoders. The playing container is stopped first.
     * Nothing is freed when no container plays.
     */
    public void releaseCachePlayerView() {
        VideoPlayerContainerView player = currentVideoPlayer;
        if (player == null) {
            LogUtil.i(TAG, "releaseCachePlayerView: no video is playing");
            return;
        }
        // -1 means no scene. It stays -1 when the player is null or its scene lookup throws, and
        // the check below then skips the release.
        int playScenes = -1;
        XtcVideoPlayer xtcVideoPlayer = player.getXtcVideoPlayer();
        if (xtcVideoPlayer != null) {
            try {
                playScenes = xtcVideoPlayer.getPlayerUseVideoManagerScenes();
            } catch (RuntimeException e) {
                // A player whose controller was never set up has no scene to release.
                LogUtil.w(TAG, "releaseCachePlayerView: no play scene", e);
            }
        }
        // Runs even when no scene was found, so the playing container is always stopped and
        // unregistered.
        releaseCurrentVideoPlayer();
        // Example: a player that reports scene 0 leads to releaseAllVideoManager(0). A lookup that
        // threw leaves -1, and nothing is freed.
        if (playScenes >= 0) {
            releaseAllVideoManager(playScenes);
        }
    }
}
