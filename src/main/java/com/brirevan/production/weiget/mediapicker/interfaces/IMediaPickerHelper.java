package com.brirevan.production.weiget.mediapicker.interfaces;

import com.brirevan.common.bean.MediaData;

import java.util.List;

/**
 * 帮助图片、视频选择类需要继承的接口。
 */
public interface IMediaPickerHelper {
  /**
   * 初始化媒体数据，可以是图片和视频，也可以是其中一个
   */
  void initMediaData();

  /**
   * 获取用户已选择的图片、视频数据
   *
   * @return 选中的数据
   */
  List<MediaData> getSelectedMediaData();

  /**
   * 获取用户已选择的图片、视频数据的本地路径
   *
   * @return 选中文件的地址
   */
  List<String> getSelectedMediaPath();

  /**
   * 显示空的初始化结果
   */
  void showEmptyDataView();

  /**
   * 结果处理，需要暂停所有的视频播放
   */
  void onGetSelectedMediaData();

  /**
   * 恢复播放
   */
  void resume();

  /**
   * 暂停播放
   */
  void pause();

  /**
   * 释放资源
   */
  void release();
}
