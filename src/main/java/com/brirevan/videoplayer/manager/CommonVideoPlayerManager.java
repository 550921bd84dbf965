/*
 * Tracks one current XtcVideoPlayer at a time: setting replaces the reference without stopping the
 * old player, releasing stops and forgets it, and scene-wide release is handed to
 * GlobalVideoManager.
 */
package com.brirevan.videoplayer.manager;

import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.util.GlobalVideoManager;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

/**
 * 播放视频管理
 */
public class CommonVideoPlayerManager {


  private static final String TAG = "CommonVideoPlayerManager";
  private XtcVideoPlayer currentVideoPlayer;

  /**
   * 设置当前的播放的界面
   */
  public void setCurrentVideoPlayer(XtcVideoPlayer videoPlayer) {
    this.currentVideoPlayer = videoPlayer;
  }

  public XtcVideoPlayer getCurrentVideoPlayer() {
    return currentVideoPlayer;
  }

  /**
   * 释放当前正在播放视频
   */
  public void releaseCurrentVideoPlayer() {
    // With nothing tracked there is nothing to stop, so repeated release calls do nothing.
    if (currentVideoPlayer == null) {
      return;
    }
    LogUtil.i(TAG, "releaseCurrentVideoPlayer");
    currentVideoPlayer.stopPlay();
    // Clearing the field after stopPlay keeps a second release from stopping the same player
    // again.
    currentVideoPlayer = null;
  }

  /**
   * 释放对应播放场景的视频播放资源
   *
   * @param playScenes 播放场景
   */
  public void releaseAllVideoManager(int playScenes) {
    LogUtil.i(TAG, "releaseCachePlayerView playScenes：" + playScenes);
    GlobalVideoManager.releaseAllVideoManager(playScenes);
  }
}
