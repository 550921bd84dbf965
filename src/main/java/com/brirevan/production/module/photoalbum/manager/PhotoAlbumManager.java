/*
 * Stands between callers and a PhotoAlbumHelper. init builds the helper from the context, SDK name
 * and album string, and registers this object as its listener. The query, create and release calls
 * pass straight to that helper. Its progress and finish callbacks come back here and are relayed
 * to whatever listener was given to setPhotoAlbumListener.
 */
package com.brirevan.production.module.photoalbum.manager;

import android.content.Context;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumManager;
import com.brirevan.video.production.module.photoalbum.helper.PhotoAlbumHelper;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumHelper;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumListener;

import java.util.List;

/**
 * 相册回调管理 - 主功能管理代理
 */
public class PhotoAlbumManager implements IPhotoAlbumManager, IPhotoAlbumListener {

    /**
     * 相册相关操作 - 真正业务实现类
     */
    private IPhotoAlbumHelper mPhotoAlbumHelper;

    /**
     * 相册制作完毕监听回调
     */
    private com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumListener mPhotoAlbumListener;

    /**
     * Must run before getPhotosAlbumReplaceMax, createPhotoAlbum or release, which all dereference
     * mPhotoAlbumHelper and would throw a NullPointerException otherwise.
     */
    @Override
    public void init(Context context, String sdkName, String photoAlbumStr) {
        mPhotoAlbumHelper = new PhotoAlbumHelper.Builder()
                .setContext(context)
                .setSdkName(sdkName)
                .setPhotoAlbumStr(photoAlbumStr)
                .setPhotoAlbumListener(this)
                .build();
    }

    @Override
    public void setPhotoAlbumListener(com.brirevan.production.module.photoalbum.interfaces.IPhotoAlbumListener mPhotoAlbumListener) {
        // May be set before or after init; only callbacks arriving while a listener is set are
        // relayed.
        this.mPhotoAlbumListener = mPhotoAlbumListener;
    }

    @Override
    public long getPhotosAlbumReplaceMax() {
        return mPhotoAlbumHelper.getPhotosAlbumReplaceMax();
    }

    @Override
    public void createPhotoAlbum(List<String> mediaDataPaths) {
        mPhotoAlbumHelper.createPhotoAlbum(mediaDataPaths);
    }

    @Override
    public void release() {
        mPhotoAlbumHelper.release();
    }

    /**
     * Forwards to the listener of the com.brirevan.production package, which is a different interface
     * from the helper-side one this class implements.
     */
    @Override
    public void onCreatePhotoAlbumFinished(boolean isSuccess, NvsTimeline _timeline) {
        if (null != mPhotoAlbumListener) {
            mPhotoAlbumListener.onCreatePhotoAlbumFinished(isSuccess, _timeline);
        }
    }

    @Override
    public void onGenerateVideoProgress(float progress) {
        // Progress reported while no listener is set is dropped rather than queued.
        if (null != mPhotoAlbumListener) {
            mPhotoAlbumListener.onGenerateVideoProgress(progress);
        }
    }
}
