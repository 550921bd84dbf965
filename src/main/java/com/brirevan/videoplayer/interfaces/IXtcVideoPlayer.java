package com.brirevan.videoplayer.interfaces;

import android.content.Context;

/**
 * 播放器
 */
public interface IXtcVideoPlayer {

  /**
   * 设置播放地址并且开始播放
   *
   * @param videoId 视频id
   * @param videoUrl 视频播放地址
   * @param hiddenLoading 是否隐藏loading
   */
  void startPlay(String videoId, String videoUrl, boolean hiddenLoading);

  /**
   * 设置播放地址并且开始播放
   *
   * @param videoId 视频id
   * @param autoPlay 是否需要自动播放
   */
  void startPlay(String videoId, boolean autoPlay);

  /**
   * 开始播放视频
   *
   * @param autoPlay 是否需要自动播放
   * @param standByUrl 备用的视频地址
   */
  void startPlay(boolean autoPlay, String standByUrl);

  /**
   * 预加载视频资源
   *
   * @param videoId 视频id
   * @param downloadPercent 需要加载视频的大小百分比
   */
  void preLoadPlayResource(String videoId, float downloadPercent);

  /**
   * 设置备用的视频地址
   *
   * @param standByUrlS 备用的视频地址
   */
  void setStandByPlayData(String... standByUrlS);

  /**
   * 恢复播放
   */
  void continuePlay();

  /**
   * 暂停播放
   */
  void pausePlay();

  /**
   * 停止播放
   */
  void stopPlay();

  /**
   * 重置视频
   */
  void resetVideo();

  /**
   * 设置展示图片信息
   *
   * @param coverImage 展示的图片
   */
  void setCoverContent(Context context, Object coverImage);

  /**
   * 清除封面内容
   */
  void clearCoverContent();

  /**
   * 隐藏封面控件
   */
  void hideCoverView();

  /**
   * 清除播放视频时长数据
   */
  void clearPlayDurationData();

  /**
   * 释放播放器
   */
  void destroyController();

  /**
   * 获得当前视频播放时长
   *
   * @return 当前视频播放时长
   */
  double getCurrentVideoPlayDuration();

  /**
   * 获得当前播放的状态
   */
  int getPlayState();

  /**
   * Scene identifier handed through to the controller; passing it to
   * GlobalVideoManager.releaseAllVideoManager(int) frees every player sharing this scene, not just
   * this one.
   */
  int getPlayerUseVideoManagerScenes();

  /**
   * Position of this player inside its scene, as reported by the underlying controller.
   */
  int getPlayerUseVideoManagerPosition();

  /**
   * 设置播放视频渲染第一帧的监听
   */
  void setOnPlayRenderFirstFrameListener(IMediaPlayerController.OnPlayRenderFirstFrameListener playInfoListener);

  /**
   * 设置播放进度监听
   */
  void setOnPlayInfoListener(IMediaPlayerController.OnPlayInfoListener playInfoListener);

  /**
   * 设置播放操作的音量
   *
   * @param volume 音量
   */
  void setVolume(float volume);

  /**
   * 设置seek操作是否时显示缓存图标
   */
  void setBufferingEnabled(boolean enabled);
  /**
   * 跳移到指定的时间位置。
   *
   * @param msec 时间点 (毫秒单位）。
   */
  void seekTo(long msec);

}
