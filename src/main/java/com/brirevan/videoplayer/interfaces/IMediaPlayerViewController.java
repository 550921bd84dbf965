package com.brirevan.videoplayer.interfaces;

import android.content.Context;

import com.brirevan.videoplayer.MediaControlViewContainer;

/**
 * 播放控件显示控制器
 */
public interface IMediaPlayerViewController {

  /**
   * 绑定默认控件，封面控件、播发前控件、缓冲控件、进度控件
   */
  void bindControlView(MediaControlViewContainer controlViewContainer);

  /**
   * 清除封面数据
   */
  void clearCoverData();

  /**
   * 设置展示图片信息
   *
   * @param coverImageData 展示的图片
   */
  void setCoverContent(Context context, Object coverImageData);

  /**
   * 显示封面
   */
  void showCoverView();

  /**
   * 隐藏封面控件
   */
  void hideCoverView();

  /**
   * 显示缓冲布局
   */
  void showBufferView();

  /**
   * 隐藏缓冲布局
   */
  void hideBufferView();

  /**
   * 显示播放前控件
   */
  void showPlayStateView();


  /**
   * 隐藏播放前控件
   */
  void hidePlayStateView();


  /**
   * 更新播放进度
   */
  void updatePlayProgress();

}
