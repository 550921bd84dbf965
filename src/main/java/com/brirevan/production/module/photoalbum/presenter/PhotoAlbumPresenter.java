/*
 * Connects the photo album view to a PhotoAlbumManager. initData creates the manager and
 * subscribes this presenter to it, and later calls are forwarded to it. Finish results go back to
 * the view, while progress updates are ignored.
 */
package com.brirevan.production.module.photoalbum.presenter;

import android.content.Context;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumListener;
import com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumManager;
import com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumView;
import com.brirevan.production.module.photoalbum.manager.PhotoAlbumManager;
import com.brirevan.production.module.template.presenter.AbsTemplatePresenter;

import java.util.List;

/**
 * Presenter 类定义
 */
public class PhotoAlbumPresenter extends AbsTemplatePresenter<IPhotoAlbumView> implements
        IPhotoAlbumListener {

  private static final String TAG = "PhotoAlbumPresenter";
  private Context mContext;
  private IPhotoAlbumManager mPhotoAlbumManager;

  public PhotoAlbumPresenter(Context context) {
    super(context);
    mContext = context;
  }

  /**
   * Must run before createPhotoAlbum, getPhotosAlbumReplaceMax or release, which use the manager
   * created here; each call makes a new manager.
   */
  public void initData(String sdkName, String mPhotoAlbumDataStr) {
    mPhotoAlbumManager = new PhotoAlbumManager();
    mPhotoAlbumManager.init(mContext, sdkName, mPhotoAlbumDataStr);
    mPhotoAlbumManager.setPhotoAlbumListener(this);
  }

  public void createPhotoAlbum(List<String> mediaDataPaths) {
    mPhotoAlbumManager.createPhotoAlbum(mediaDataPaths);
  }

  public long getPhotosAlbumReplaceMax() {
    return mPhotoAlbumManager.getPhotosAlbumReplaceMax();
  }

  @Override
  public void release() {
    super.release();
    mPhotoAlbumManager.release();
  }

  @Override
  public void onCreatePhotoAlbumFinished(boolean isSuccess, NvsTimeline timeline) {
    // A result arriving when getView() returns null is dropped.
    if (null != getView()) {
      getView().onCreatePhotoAlbumFinish(isSuccess, timeline);
    }
  }

  @Override
  public void onGenerateVideoProgress(float progress) {

  }
}
