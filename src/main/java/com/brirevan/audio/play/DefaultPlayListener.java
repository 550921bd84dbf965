/*
 * Supplies an empty body for every AudioPlayer.OnPlayListener callback, so a subclass overrides
 * only the events it needs.
 */
package com.brirevan.audio.play;

import android.media.AudioManager;

/**
 * Events that are not overridden are ignored, including the error message passed to onPlayError.
 */
public class DefaultPlayListener implements AudioPlayer.OnPlayListener{
    @Override
    public void onPrepared() {

    }

    @Override
    public void onStartPlay(AudioManager audioManager) {

    }

    @Override
    public void onCompletePlay(AudioManager audioManager) {

    }

    @Override
    public void onStopPlay(AudioManager audioManager) {

    }

    @Override
    public void onPausePlay() {

    }

    @Override
    public void onResumePlay() {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onPlayError(String errorMsg) {

    }

    @Override
    public void onPlayerRelease() {

    }
}
