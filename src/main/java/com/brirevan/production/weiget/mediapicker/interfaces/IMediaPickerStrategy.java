package com.brirevan.production.weiget.mediapicker.interfaces;

import com.brirevan.common.bean.MediaData;

import java.util.List;

/**
 * 所有的Picker相关类需要实现的接口。
 */
public interface IMediaPickerStrategy {
  /**
   * 初始化mediaData数据，若初始化数据成功，则更新UI视图。
   */
  void initMediaDataAsync();

  /**
   * 初始化mediaDataList数据，可以是图片和视频，也可以是其中一个
   *
   * @return 获取到的结果
   */
  List<MediaData> initMediaData();

  /**
   * 获取分类在selectMedia中的索引。
   *
   * @param mediaData 选中资源
   * @return -1 默认值
   */
  int getMediaIndexInSelectData(MediaData mediaData);

  /**
   * 获取分类在totalMedia中的索引。
   *
   * @param mediaData 选中资源
   * @return -1 默认值
   */
  int getMediaIndexInTotalData(MediaData mediaData);

  /**
   * 获取目前所有的媒体信息列表
   */
  List<MediaData> getTotalDataList();

  /**
   * 获取当前的所有预览数据.
   */
  List<MediaData> getPreviewDataList();

  /**
   * 获取选择得文件数量
   */
  int getSelectCount();

  /**
   * 返回被选择的数据
   *
   * @return 选中媒体文件
   */
  List<MediaData> getSelectedMedia();

  /**
   * 返回选中文件的状态
   *
   * @param mediaData 被选中的数据
   * @return 选中文件的状态
   */
  int getFileSelectState(MediaData mediaData);

  /**
   * 界面滑动变化时回调
   *
   * @param newState 滑动状态
   */
  void onScrollStateChanged(int newState);

  /**
   * 处理点击选择按钮时需要处理的事件，主要包括：点击之后选中、未选择、不能继续选择。
   *
   * @param mediaData 操作的文件。
   */
  boolean dealClickSelectBtn(MediaData mediaData);

  /**
   * 添加选中文件
   *
   * @param mediaData 选中文件
   */
  boolean addSelectMediaData(MediaData mediaData);

  /**
   * 移除选中文件
   *
   * @param mediaData 选中文件
   */
  boolean removeSelectMediaData(MediaData mediaData);

  /**
   * 当初始化数据为空，需要显示空view，结果为异常或内容为空的时候，显示父视图结果
   */
  void showEmptyDataView();

  /**
   * Pauses any video playing in the preview.
   */
  void pause();

  void resume();

  /**
   * After release the strategy no longer holds its context.
   */
  void release();
}
