package com.brirevan.production.weiget.mediapicker.interfaces;

import com.brirevan.common.bean.MediaData;

/**
 * 抽象类的回调增强
 */
public interface IOneTypePickerListener extends IAbsMediaPickerListener {
  /**
   * 点击视频文件时回调
   *
   * @param mediaData 视频文件信息
   */
  void onClickVideoData(MediaData mediaData);
}
