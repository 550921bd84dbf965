/*
 * Holds one album entry in which only the path can change after construction, while the time and
 * the kind stay fixed. The class has no equals or hashCode of its own, which is what gives it the
 * identity equality described below.
 */
package com.brirevan.common.bean;

/**
 * One file of the watch's album as the media picker lists it: its path, its kind and when it was
 * last changed.
 * <p>
 * The kind is 1 for a photo, 2 for a video and 3 for a live photo, whose path is that of its video
 * (see {@link LivePhotoMediaData} for its still picture).
 * <p>
 * equals is the identity of the object: two items made for the same file are not equal. The
 * picker's lists hold the same objects throughout, so selection and lookups compare those; code
 * that must match another object for the same file compares {@link #getLocalPath()}.
 */
public class MediaData {

    /**
     * Absolute path of the file. It can be replaced, e.g. by the path of a trimmed copy.
     */
    private String localPath;

    /**
     * When the file was last modified, in milliseconds since the epoch, as File.lastModified()
     * gives it; the picker lists the newest first by it.
     */
    private long lastModifyTime;

    /**
     * 1 photo, 2 video, 3 live photo.
     */
    private int type;

    /**
     * No check is made on the values. A type outside 1 to 3 is stored as given.
     */
    public MediaData(String localPath, long lastModifyTime, int type) {
        this.localPath = localPath;
        this.lastModifyTime = lastModifyTime;
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Replacing the path keeps the same object, so every list and selection that holds the object
     * sees the new path.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Fixed at construction, so the newest-first order stays as it was even after the path is
     * replaced.
     */
    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MediaData{" +
                "localPath='" + localPath + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                ", type=" + type +
                '}';
    }
}
