/*
 * Contract for setting up album creation from an SDK name and album string, starting it from media
 * paths, reading its replace limit and releasing it.
 */
package com.brirevan.production.module.photoalbum.interfaces;

import android.content.Context;

import java.util.List;

/**
 * 相册管理
 */
public interface IPhotoAlbumManager {
    void init(Context context, String sdkName, String photoAlbumStr);

    void setPhotoAlbumListener(IPhotoAlbumListener mPhotoAlbumListener);

    long getPhotosAlbumReplaceMax();

    void createPhotoAlbum(List<String> mediaDataPaths);

    void release();
}
