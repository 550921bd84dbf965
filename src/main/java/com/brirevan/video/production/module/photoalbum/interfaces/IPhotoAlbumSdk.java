/*
 * SDK-side album operations that PhotoAlbumHelper calls, each keyed by the tag the helper
 * generates, so all calls from one helper share it.
 */
package com.brirevan.video.production.module.photoalbum.interfaces;

import java.util.List;

public interface IPhotoAlbumSdk {

    void initPhotoAlbumData(String photoAlbumTag, String photoAlbumStr,
            IPhotoAlbumListener photoAlbumListener);

    void createPhotoAlbum(String photoAlbumTag, List<String> imageAddList);

    long getPhotosAlbumReplaceMax(String photoAlbumTag);

    void releasePhotoAlbum(String photoAlbumTag);
}
