/*
 * Plays one local video file at a time onto a given Surface through a single MediaPlayer, with
 * pause, resume and stop. The player is created up front, destroyed by stopVideo and rebuilt
 * lazily by the next playVideo, so stop and play can alternate. The isPause flag records a pause
 * made by pauseVideo. It gates continuePlayVideo and makes the position and duration queries
 * report not-ready. The synchronized methods share the instance lock, so their steps do not
 * interleave across threads.
 */
package com.brirevan.production.weiget.mediapicker.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.brirevan.log.LogUtil;
import com.brirevan.production.weiget.mediapicker.data.Constants;
import com.brirevan.utils.storage.FileUtils;

import java.io.IOException;

/**
 * 视频播放管理类。
 */
public class VideoPlayManager {
  private static final String TAG = "VideoPlayManager";

  private MediaPlayer mMediaPlayer;

  private boolean isPause;

  public VideoPlayManager() {
    mMediaPlayer = new MediaPlayer();
  }

  public synchronized void playVideo(final String filePath, Surface surface, boolean looping) {
    if (!FileUtils.isFileExists(filePath)) {
      LogUtil.e(TAG, "playVideo: filePath not exist. " + filePath);
      return;
    }
    if (surface == null || !surface.isValid()) {
      LogUtil.e(TAG, "playVideo: surface error.");
      return;
    }
    // Needed after stopVideo, which leaves the field null.
    tryInitMediaPlayer();
    try {
      // reset returns the player to its idle state from whatever state the previous clip left it
      // in, which setDataSource requires.
      mMediaPlayer.reset();
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.setDataSource(filePath);
      mMediaPlayer.setSurface(surface);
      mMediaPlayer.setScreenOnWhilePlaying(false);
      mMediaPlayer.setLooping(looping);//是否循环播放
      mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mMediaPlayer.start();
        }
      });//设置监听
      // Preparation runs asynchronously and the listener above starts playback once it is ready,
      // so this method returns before any frame is shown.
      mMediaPlayer.prepareAsync();
    } catch (IOException e) {
      LogUtil.e(TAG, "playVideo: ", e);
    }
  }

  public synchronized void stopVideo() {
    isPause = false;
    if (mMediaPlayer == null) {
      LogUtil.w(TAG, "stopVideo: MediaPlayer is null.");
      return;
    }
    if (mMediaPlayer.isPlaying()) {
      mMediaPlayer.stop();
    }
    mMediaPlayer.release();
    mMediaPlayer = null;
  }

  public synchronized void pauseVideo() {
    if (mMediaPlayer == null) {
      LogUtil.w(TAG, "pauseVideo: MediaPlayer is null.");
      return;
    }
    // isPause is set only when something was actually playing, so a later continuePlayVideo does
    // nothing if the clip had not started yet.
    if (mMediaPlayer.isPlaying()) {
      mMediaPlayer.pause();
      isPause = true;
    }
  }

  public synchronized void continuePlayVideo() {
    if (mMediaPlayer == null) {
      return;
    }
    if (isPause) {
      mMediaPlayer.start();
      isPause = false;
    }
  }

  public boolean isPause() {
    return isPause;
  }

  public synchronized int getCurrentPosition() {
    if (mMediaPlayer == null || isPause) {
      return Constants.PlayState.MEDIA_NOT_READY;
    }
    return mMediaPlayer.getCurrentPosition();
  }

  public synchronized int getDuration() {
    if (mMediaPlayer == null || isPause) {
      return Constants.PlayState.MEDIA_NOT_READY;
    }
    return mMediaPlayer.getDuration();
  }

  private void tryInitMediaPlayer() {
    if (mMediaPlayer == null) {
      mMediaPlayer = new MediaPlayer();
    }
  }
}
