/*
 * Declares a video playback controller whose init argument type T is chosen by each
 * implementation, with the same T used for the normal and the run-back preview. Play, pause,
 * resume and seek calls return booleans. Preload, first-frame, position, completion and stop
 * events come back through PlayVideoCallback.
 */
package com.brirevan.video.production.module.preview.interfaces;

import android.graphics.PointF;

import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;

public interface IPreviewVideoController<T> {

    void initPreviewVideo(T param);

    boolean playVideo();

    boolean playVideo(long startTime, long duration);

    boolean pauseVideo();

    boolean resumeVideo();

    boolean seekVideo(long position);

    boolean isPlayPauseState();

    void connectTimelineWithLiveWindowExt();

    void setPlayVideoCallback(PlayVideoCallback callback);

    PointF mapViewToCanonical(PointF view);

    IEffectSdk getEffectHandle();

    IEditVideoController getEditHandle();

    void releaseController();

    void initRunBackPreviewVideo(T backParam);

    void setCurrentRunBackState(boolean isRunBack);

    /**
     * Takes an untyped Object, so a wrong timeline type is only caught inside the implementation,
     * not by the compiler.
     */
    void setBackRunVideoTimeLine(Object backTimeLine);

    interface PlayVideoCallback {

        void onPreLoadVideoComplete();

        void onFirstVideoFrame();

        void onPlaybackPosition(long position, long duration);

        void onPlayComplete();

        void onStopped();

    }

}
