/*
 * Describes the container a picker strategy draws into: it takes the thumbnail adapter and scroll
 * listener, scrolls, hosts overlay views such as the preview, and reports item views for
 * positioning animations.
 */
package com.brirevan.production.weiget.mediapicker.interfaces;

import android.view.View;

import com.brirevan.production.weiget.mediapicker.adapter.MediaPickerAdapter;
import com.brirevan.production.weiget.mediapicker.view.MediaPickerView;

/**
 * 选择视图view，需要处理的添加布局、移除布局、初始化数据等操作。
 * 用于Strategy构造切换接口。
 */
public interface IMediaPickerView {
  /**
   * 适配器添加（初始赋值一次）。
   */
  void setAdapter(MediaPickerAdapter absMediaPickerAdapter);

  /**
   * 为MediaPickView设置监听
   */
  void setOnScrollListener(MediaPickerView.OnScrollListener onScrollListener);

  /**
   * 滑动到指定的位置
   */
  void scrollToPosition(int position);

  /**
   * 添加View
   */
  void addView(View view);

  /**
   * 移除View
   */
  void removeView(View view);

  /**
   * 获取指定位置的View，用于获取屏幕的位置。
   */
  View findViewByPosition(int position);

  /**
   * 显示空视图
   */
  void showEmptyDataView();

  /**
   * Defers work to the view; the strategy uses it to remove the preview layout after its close
   * animation finishes.
   */
  void postRunnable(Runnable runnable);
}
