/*
 * Extends MediaData with a local thumbnail path, which the constructor does not set; it stays null
 * until setLocalThumbnailPath is called.
 */
package com.brirevan.common.bean;

public class LivePhotoMediaData extends MediaData {
    private String localThumbnailPath;

    public LivePhotoMediaData(String localPath, long createTime, int isPhoto) {
        super(localPath, createTime, isPhoto);
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    /**
     * Prints only the thumbnail path, not the fields held by MediaData.
     */
    @Override
    public String toString() {
        return "LivePhotoMediaData{" +
                "localThumbnailPath='" + localThumbnailPath + '\'' +
                '}';
    }
}
