package com.brirevan.production.weiget.mediapicker.interfaces;

import com.brirevan.production.weiget.mediapicker.data.Constants;

/**
 * 所有的Picker相关类的回调接口.
 */
public interface IAbsMediaPickerListener {
  /**
   * 选中数量改变时回调
   *
   * @param selectedNum  已选择数量
   * @param allMediaSize 所有有效的文件数量
   */
  void onSelectNumChanged(int selectedNum, int allMediaSize);

  /**
   * 选中文件数量超过最大限制时回调
   */
  void onSelectExceedLimit();

  /**
   * 界面滑动时回调
   *
   * @param newState 滑动状态
   */
  void onScrollStateChanged(int newState);

  /**
   * 初始化数据加载完成，可以接受得结果
   * code:1 加载错误，2.数据为空， 3。加载成功
   *
   * @param code 加载结果
   */
  void onInitFinished(@Constants.InitFinishCode int code);

  /**
   * 预览界面状态变化时回调。
   *
   * @param newState preview 界面状态
   */
  void onPreviewStateChanged(int newState);

  /**
   * 判断视频是否应该播放
   */
  boolean isCouldPlayVideo();
}
