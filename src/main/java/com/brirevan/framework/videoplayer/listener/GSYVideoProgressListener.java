package com.brirevan.framework.videoplayer.listener;

/**
 * Called regularly while a video plays or buffers.
 */
public interface GSYVideoProgressListener {

    /**
     * @param progress        played share of the video, 0 to 100
     * @param secProgress     buffered share of the video, 0 to 100
     * @param currentPosition position in milliseconds
     * @param duration        duration in milliseconds, 0 while unknown
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
