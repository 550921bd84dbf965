/*
 * Implements each AudioPlayer.OnPlayListener callback by writing the event name to the log at info
 * level under one fixed tag and doing nothing else. A caller can hand it in wherever a listener is
 * required, or subclass it and override just the callbacks it needs.
 */
package com.brirevan.video.production.module.edit.interfaces;

import android.media.AudioManager;

import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.log.LogUtil;

public class OnSimplePlayListener implements AudioPlayer.OnPlayListener {

    private static final String TAG = "OnSimplePlayListener";

    @Override
    public void onPlayError(String s) {
        // The error text is appended to the log line; a null value prints as "null".
        LogUtil.i(TAG, "onPlatError :" + s);
    }

    @Override
    public void onPrepared() {
        LogUtil.i(TAG, "onPrepared");
    }

    @Override
    public void onStartPlay(AudioManager audioManager) {
        LogUtil.i(TAG, "onStartPlay");
    }

    @Override
    public void onResumePlay() {
        LogUtil.i(TAG, "onResumePlay");
    }

    @Override
    public void onPausePlay() {
        LogUtil.i(TAG, "onPausePlay");
    }

    @Override
    public void onStopPlay(AudioManager audioManager) {
        LogUtil.i(TAG, "onStopPlay");
    }

    @Override
    public void onCompletePlay(AudioManager audioManager) {
        LogUtil.i(TAG, "onCompletePlay");
    }

    @Override
    public void onPlayerRelease() {
        LogUtil.i(TAG, "onPlayerRelease");
    }

    @Override
    public void onAudioFocusChange(int i) {
        LogUtil.i(TAG, "onAudioFocusChange");
    }
}
