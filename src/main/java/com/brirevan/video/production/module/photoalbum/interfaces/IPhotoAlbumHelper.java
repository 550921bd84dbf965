/*
 * Caller-side album operations: create from image strings, read the replace maximum, release.
 */
package com.brirevan.video.production.module.photoalbum.interfaces;

import java.util.List;

public interface IPhotoAlbumHelper {
    void createPhotoAlbum(List<String> imageAddList);

    long getPhotosAlbumReplaceMax();

    void release();
}
