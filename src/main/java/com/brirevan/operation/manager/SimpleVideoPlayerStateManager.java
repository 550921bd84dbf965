/*
 * A process-wide singleton that holds at most one example player container, created lazily on the
 * first getInstance call.
 */
package com.brirevan.operation.manager;

import com.brirevan.operation.widget.SimpleVideoPlayerContainerView;

/**
 * Remembers which example player of the topic screens plays now (see the content module's
 * VideoPlayerStateManager). A container registers itself when it starts playing and clears the
 * registration when it stops. Only the main thread is expected to use it.
 */
public class SimpleVideoPlayerStateManager {

    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built instance.
     */
    private static volatile SimpleVideoPlayerStateManager sInstance;

    /**
     * Holds a strong reference to the view until the container clears it.
     */
    private SimpleVideoPlayerContainerView currentVideoPlayer;

    private SimpleVideoPlayerStateManager() {
    }

    public static SimpleVideoPlayerStateManager getInstance() {
        // The check outside the lock skips locking once the instance exists. The check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (SimpleVideoPlayerStateManager.class) {
                if (sInstance == null) {
                    sInstance = new SimpleVideoPlayerStateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Records the container that plays now; null clears it.
     */
    public void setCurrentVideoPlayer(SimpleVideoPlayerContainerView videoPlayer) {
        this.currentVideoPlayer = videoPlayer;
    }
}
