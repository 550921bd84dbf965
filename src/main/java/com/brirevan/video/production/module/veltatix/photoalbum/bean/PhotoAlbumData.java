/*
 * Plain data holder with no checks or conversions. The three paths are public fields with getters
 * only, so they are written directly. The photo limits are private, go through their setters, and
 * stay text, so whoever reads them must parse them.
 */
package com.brirevan.video.production.module.veltatix.photoalbum.bean;

/**
 * What the photo-album feature needs of one album template: where its resources are, its album
 * package (".msphotoalbum") and that package's licence (".lic"), and how many photos it takes.
 * <p>
 * TemplateUtil fills it from the template's resource folder; it travels between screens as JSON
 * and is parsed back by VeltatixPhotoAlbumManager. Paths that start with "assets:" are in the APK's
 * assets.
 */
public class PhotoAlbumData {

    /**
     * The template's resource folder.
     */
    public String sourceDir;

    /**
     * Path of the album package file in the resource folder.
     */
    public String filePath;

    /**
     * Path of the album package's licence file in the resource folder.
     */
    public String licPath;

    /**
     * Fewest photos the album takes, as the template's info.json gives it (a number as text).
     */
    private String photosAlbumReplaceMin;

    /**
     * Most photos the album takes, as text; empty or null means no limit.
     */
    private String photosAlbumReplaceMax;

    /**
     * The getters return the public fields as they are, so reading a field directly gives the same
     * value.
     */
    public String getSourceDir() {
        return sourceDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLicPath() {
        return licPath;
    }

    /**
     * Returned as stored and unparsed; null when it was never set.
     */
    public String getPhotosAlbumReplaceMin() {
        return photosAlbumReplaceMin;
    }

    public void setPhotosAlbumReplaceMin(String photosAlbumReplaceMin) {
        this.photosAlbumReplaceMin = photosAlbumReplaceMin;
    }

    public String getPhotosAlbumReplaceMax() {
        return photosAlbumReplaceMax;
    }

    public void setPhotosAlbumReplaceMax(String photosAlbumReplaceMax) {
        this.photosAlbumReplaceMax = photosAlbumReplaceMax;
    }

    @Override
    public String toString() {
        // Prints every field, with nulls as the word null, for logs.
        return "PhotoAlbumData{" +
                "sourceDir='" + sourceDir + '\'' +
                ", filePath='" + filePath + '\'' +
                ", licPath='" + licPath + '\'' +
                ", photosAlbumReplaceMin='" + photosAlbumReplaceMin + '\'' +
                ", photosAlbumReplaceMax='" + photosAlbumReplaceMax + '\'' +
                '}';
    }
}
