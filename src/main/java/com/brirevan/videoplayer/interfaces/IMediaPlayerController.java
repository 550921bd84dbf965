package com.brirevan.videoplayer.interfaces;

import android.graphics.Bitmap;

import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;

/**
 * 播放视频控制器
 */
public interface IMediaPlayerController {


  /**
   * 初始化公共播放视频容器的view
   *
   * @param config 配置信息
   */
  void initPlayView(PlayVideoConfig config);

  /**
   * 开始播放视频
   *
   * @param url 视频播放地址
   */
  void startPlay(String url, boolean autoPlay);

  /**
   * 开始播放视频
   *
   * @param url 视频播放地址
   */
  void startPlay(String url, String videoId, boolean autoPlay);

  /**
   * 开始播放视频
   *
   * @param autoPlay 是否需要自动播放
   * @param standByData 备用数据源
   */
  void startPlay(boolean autoPlay, String standByData);

  /**
   * 设置自动切换播放器管理工具类的监听
   *
   * @param listener 监听
   */
  void setOnAutoChangeControllerListener(OnAutoChangeControllerListener listener);

  /**
   * Implemented by the owner of several controllers; the controller asks it before starting
   * playback and, on a true result, another controller has taken over the request and this one
   * should not play the url.
   */
  public interface OnAutoChangeControllerListener {
    /**
     * 是否需要自动切换控制器
     *
     * @param url 视频播放地址
     * @param autoPlay 是否需要自动播放
     * @return true、被自动切换，false则当前为有效控制器
     */
    boolean autoChangeController(String url, boolean autoPlay);
  }

  /**
   * 预加载视频资源
   *
   * @param videoId 视频id
   * @param downloadPercent 需要加载视频的大小百分比
   */
  void preLoadPlayResource(String videoId, float downloadPercent);

  /**
   * 设置备用播放链接
   *
   * @param standByData 备用的视频地址
   */
  void setStandByPlayData(String... standByData);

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
   * 清除视频播放时长数据
   */
  void clearPlayDurationData();

  /**
   * 释放播放器
   */
  void destroyController();

  /**
   * 获得播放器的状态
   */
  int getPlayState();

  /**
   * 获得当前视频播放时长
   *
   * @return 当前视频播放时长
   */
  double getCurrentVideoPlayDuration();

  /**
   * 播放视频帧渲染第一帧的信息监听
   */
  interface OnPlayRenderFirstFrameListener {

    /**
     * @param beginFirstFrameInfo 返回渲染第一帧的时候播放时长、解码时间等参数
     */
    void beginRenderFirstFrame(BeginFirstFrameInfo beginFirstFrameInfo);
  }

  /**
   * 播放视频状态监听
   */
  interface OnPlayVideoStateListener {

    /**
     * 播放暂停
     */
    void videoPause();

    /**
     * 播放重置
     */
    void onVideoRest();

    /**
     * 开始播放
     */
    void startVideoPlaying();

    /**
     * 视频缓冲中
     */
    void videoBuffering();

    /**
     *  重新开始播放
     */
    void videoResume();

    /**
     * 自动播放完成
     */
    void onAutoCompletion();
  }

  /**
   * 设置播放视频渲染第一帧的监听
   */
  void setOnPlayRenderFirstFrameListener(OnPlayRenderFirstFrameListener listener);

  /**
   * 设置播放视频播放状态监听
   */
  void setOnPlayVideoStateListener(OnPlayVideoStateListener listener);


  /**
   * 底层播放器提供的监听
   */
  interface OnPlayInfoListener {

    /**
     * @param position 当前播放的位置
     */
    void onPlaying(int position);

    /**
     * @param error 播放出错了的回调
     */
    void onPlayFailed(int error);

  }

  /**
   * 设置播放进度监听
   */
  void setOnPlayInfoListener(OnPlayInfoListener listener);

  /**
   * 设置播放操作的音量
   *
   * @param volume 音量；
   */
  void setVolume(float volume);

  /**
   * 设置seek操作是否时显示缓存图标
   */
  void setBufferingEnabled(boolean enabled);

  /**
   * Playback scene this player registered under with the video manager, the same integer that
   * CommonVideoPlayerManager.releaseAllVideoManager(int) and GlobalVideoManager take to free
   * resources per scene.
   */
  int getPlayerUseVideoManagerScenes();

  /**
   * Position of this player within its scene in the video manager; paired with the scene value
   * above.
   */
  int getPlayerUseVideoManagerPosition();

    /**
     * 加载当前帧图片
     */
    Bitmap loadCurrentFrameBitmap();
/**
   * 跳移到指定的时间位置。
   *
   * @param msec 时间点 (毫秒单位）。
   */
  void seekTo(long msec);

  /**
   * 视频缓冲监听
   */
  interface OnBufferingListener
  {
    /**
     * 更新视频缓冲进度
     */
    void onBufferingUpdate(int percent);
    /**
     * 视频缓冲完成
     */
    void onBufferingFinish(String url);
  }

}
