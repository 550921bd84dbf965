/*
 * Callbacks reporting generation progress and the final result, success or not, with its timeline.
 */
package com.brirevan.video.production.module.photoalbum.interfaces;

import com.meicam.sdk.NvsTimeline;

public interface IPhotoAlbumListener {
    void onGenerateVideoProgress(float progress);

    void onCreatePhotoAlbumFinished(boolean isSuccess, NvsTimeline finishTimeLine);
}
