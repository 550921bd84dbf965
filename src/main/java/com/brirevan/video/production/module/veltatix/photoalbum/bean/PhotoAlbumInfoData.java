/*
 * Holds the photo album settings read from a template: the album name, the hint text, the minimum
 * and maximum photo counts, the cover image and cover video, a replace name, width and height, a
 * ratio, and the names of the video, audio and xml files. It has no logic. Each field is a String
 * with a plain getter and setter, so numeric values such as counts and sizes stay as text until a
 * caller parses them.
 */
package com.brirevan.video.production.module.veltatix.photoalbum.bean;

/**
 * description ：模板中相册信息对象
 */
public class PhotoAlbumInfoData {

    /**
     * 相册名字
     */
    private String photosAlbumName;

    /**
     * 相册提示文字
     */
    private String photosAlbumTips;

    /**
     * 最少要上传相片数量
     */
    private String photosAlbumReplaceMin;

    /**
     * 最多要上传相片数量
     */
    private String photosAlbumReplaceMax;

    /**
     * 预览图片
     */
    private String photosAlbumCoverImage;

    /**
     * 预览视频
     */
    private String photosAlbumCoverVideo;

    /**
     * Replace name of the album. Its meaning is set by whoever fills the bean; nothing here checks
     * it.
     */
    private String photosAlbumReplaceName;

    /**
     * Width and height are kept as strings, so any arithmetic on them needs a parse first, and a
     * null or non-numeric value must be handled there.
     */
    private String photosAlbumWidth;
    private String photosAlbumHeight;

    /**
     * Names of the album's video and audio files, stored as given. Nothing here joins them to a
     * folder or checks that the files exist.
     */
    private String videoFileName;
    private String audioFileName;

    public String getPhotosAlbumName() {
        return photosAlbumName;
    }

    public void setPhotosAlbumName(String photosAlbumName) {
        this.photosAlbumName = photosAlbumName;
    }

    public String getPhotosAlbumTips() {
        return photosAlbumTips;
    }

    public void setPhotosAlbumTips(String photosAlbumTips) {
        this.photosAlbumTips = photosAlbumTips;
    }

    public String getPhotosAlbumCoverImage() {
        return photosAlbumCoverImage;
    }

    public void setPhotosAlbumCoverImage(String photosAlbumCoverImage) {
        this.photosAlbumCoverImage = photosAlbumCoverImage;
    }

    public String getPhotosAlbumCoverVideo() {
        return photosAlbumCoverVideo;
    }

    public void setPhotosAlbumCoverVideo(String photosAlbumCoverVideo) {
        this.photosAlbumCoverVideo = photosAlbumCoverVideo;
    }

    public String getPhotosAlbumReplaceName() {
        return photosAlbumReplaceName;
    }

    public void setPhotosAlbumReplaceName(String photosAlbumReplaceName) {
        this.photosAlbumReplaceName = photosAlbumReplaceName;
    }

    /**
     * The minimum and maximum counts are returned as raw strings. For example "3" and "9" must
     * each be parsed before they can be compared with the number of photos chosen.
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

    public String getPhotosAlbumWidth() {
        return photosAlbumWidth;
    }

    public void setPhotosAlbumWidth(String photosAlbumWidth) {
        this.photosAlbumWidth = photosAlbumWidth;
    }

    public String getPhotosAlbumHeight() {
        return photosAlbumHeight;
    }

    public void setPhotosAlbumHeight(String photosAlbumHeight) {
        this.photosAlbumHeight = photosAlbumHeight;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    /**
     * Name of the album's xml file. It is stored and returned unchanged, like the other file
     * names.
     */
    private String xmlFileName;

    public String getXmlFileName() {
        return xmlFileName;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    /**
     * Ratio kept as free text; its format is set by whoever fills the bean.
     */
    private String ratio;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
