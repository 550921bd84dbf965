package com.brirevan.production.weiget.trimvideo.interfaces;

import com.brirevan.production.weiget.trimvideo.TrimVideoView;

/**
 * a interface to trim video
 */
public interface ITrimVideo {
    /**
     * show the trim video view.
     *
     * @param videoPath      video path
     * @param startTimeMs    trim view start position
     * @param endTimeMs      trim view end position
     */
    void showTrimVideoView(String videoPath, long startTimeMs, long endTimeMs);
    
    /**
     * set the event callback.
     *
     * @param eventListener  callback
     */
    void setOnEventListener(TrimVideoView.OnEventListener eventListener);
    
    /**
     * hide the trim video view.
     */
    void hideTrimVideoView();

    /**
     * pause
     */
    void pause();

    /**
     * resume
     */
    void resume();

    /**
     * is the trim view is showing
     */
    boolean isShowing();

    /**
     * release
     */
    void releaseTrimVideoView();
}
