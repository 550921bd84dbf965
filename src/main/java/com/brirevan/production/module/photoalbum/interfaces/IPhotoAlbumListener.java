/*
 * Callbacks for the end of album creation, with its timeline, and for video generation progress.
 */
package com.brirevan.production.module.photoalbum.interfaces;

import com.meicam.sdk.NvsTimeline;

/**
 * 相册回调监听
 */
public interface IPhotoAlbumListener {
  void onCreatePhotoAlbumFinished(boolean isSuccess, NvsTimeline _timeline);

  void onGenerateVideoProgress(float progress);
}
