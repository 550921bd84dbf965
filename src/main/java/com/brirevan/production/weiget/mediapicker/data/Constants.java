/*
 * Groups the integer codes shared across the picker: per-item selection states, media kinds, a
 * playback readiness flag and the outcome of the first data load. Each annotation only carries
 * constants and is kept at source level, so nothing of it exists at run time.
 */
package com.brirevan.production.weiget.mediapicker.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 公共常量类
 */
public interface Constants {
  /**
   * view选择模式，普通无选择标志,选中,无法选择，无法选择(此条目后无法再选中其他数据)
   */
  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.SOURCE)
  @interface SELECT_STATE {
    int NORMAL = 1;
    int SELECTED = 2;
    int CANNOT_SELECT = 3;
    int CANNOT_SELECT_MORE = 4;
  }

  /**
   * 媒体资源类型，包含图片与视频
   */
  @Target({ElementType.PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.SOURCE)
  @interface MediaType {
    int NONE = 0;
    int PHOTO = 1;
    int VIDEO = 2;
    int LIVE_PHOTO = 3;
  }

  /**
   * 零时数据类型，媒体未准备就绪，媒体准备就绪。
   */
  @Target(ElementType.METHOD)
  @Retention(RetentionPolicy.SOURCE)
  @interface PlayState {
    /**
     * Returned as -1 by VideoPlayManager's position and duration queries when there is no player
     * or playback is paused.
     */
    int MEDIA_NOT_READY = -1;
    int READY = 1;
  }

  /**
   * 第一次进行数据初始化完成回掉类型
   */
  @Target({ElementType.PARAMETER})
  @Retention(RetentionPolicy.SOURCE)
  @interface InitFinishCode {
    int INIT_ERROR = 1;
    int DATA_EMPTY = 2;
    int INIT_DATA_SUCCESS = 3;
  }
}
