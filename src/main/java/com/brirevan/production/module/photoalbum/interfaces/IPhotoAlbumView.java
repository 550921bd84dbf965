package com.brirevan.production.module.photoalbum.interfaces;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.production.module.template.interfaces.ITemplateView;

/**
 * PhotoAlbum view 接口
 */
public interface IPhotoAlbumView extends ITemplateView {
  /**
   * 相册制作完成回调
   */
  void onCreatePhotoAlbumFinish(boolean isSuccess, NvsTimeline timeline);
}
