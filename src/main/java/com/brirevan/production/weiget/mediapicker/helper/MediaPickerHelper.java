/*
 * Front object for a media picker that forwards its calls to one strategy chosen through its
 * builder, adding only path extraction and image memory clearing. A caller gets it from builder(),
 * sets a context and a strategy, then calls build(), which throws until both are set. After that,
 * initMediaData starts loading and pause and resume drive preview playback. release should come
 * last because it drops the context.
 */
package com.brirevan.production.weiget.mediapicker.helper;

import android.content.Context;

import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * helper类，负责封装初始数据加载以及数据管理事项。
 */
public class MediaPickerHelper implements IMediaPickerHelper {
  private static final String TAG = "MediaPickerHelper";

  private IMediaPickerStrategy mMediaPickerStrategy;

  private Context mContext;

  /**
   * Private so instances come only through Builder, which fills the fields directly.
   */
  private MediaPickerHelper() {
  }

  @Override
  public void initMediaData() {
    mMediaPickerStrategy.initMediaDataAsync();
  }

  @Override
  public List<MediaData> getSelectedMediaData() {
    return mMediaPickerStrategy.getSelectedMedia();
  }

  @Override
  public List<String> getSelectedMediaPath() {
    // Paths come out in selection order; an empty selection gives an empty list.
    List<MediaData> selectedMediaData = getSelectedMediaData();
    List<String> paths = new ArrayList<>();
    for (MediaData mediaData : selectedMediaData) {
      paths.add(mediaData.getLocalPath());
    }
    return paths;
  }

  @Override
  public void showEmptyDataView() {
    mMediaPickerStrategy.showEmptyDataView();
  }

  @Override
  public void onGetSelectedMediaData() {
    // Collecting results only pauses playback; the selection stays as it is.
    mMediaPickerStrategy.pause();
  }

  @Override
  public void resume() {
    mMediaPickerStrategy.resume();
  }

  @Override
  public void pause() {
    mMediaPickerStrategy.pause();
  }

  @Override
  public void release() {
    // The strategy is released before the context is cleared, because the image cache clear below
    // still needs the context.
    mMediaPickerStrategy.release();
    //回收Bitmap
    ImageGlideUtil.clearMemory(mContext);
    mContext = null;
  }


  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    /**
     * One helper per builder: every build() call on the same builder hands back this same
     * instance.
     */
    private final MediaPickerHelper mMediaPickerHelper = new MediaPickerHelper();

    public Builder setContext(Context context) {
      mMediaPickerHelper.mContext = context;
      return this;
    }

    public Builder setStrategy(IMediaPickerStrategy strategy) {
      mMediaPickerHelper.mMediaPickerStrategy = strategy;
      return this;
    }

    public IMediaPickerHelper build() throws NullPointerException {
      checkObjectNull(mMediaPickerHelper.mContext, "Context should not be null!");
      checkObjectNull(mMediaPickerHelper.mMediaPickerStrategy, "MediaPickerStrategy should not be null!");
      return mMediaPickerHelper;
    }

    private void checkObjectNull(Object object, String message) throws NullPointerException {
      if (object == null) {
        throw new NullPointerException(message);
      }
    }
  }
}
