/*
 * Request body for asking the server for a video upload token. It carries the video and thumbnail
 * formats, an md5 string, a send type and the watch id, and offers shared default format strings
 * through static fields.
 */
package com.brirevan.business.content.module.upload.bean;

public class VideoTokenParam {
    public static int VIDEO_SEND_TYPE = 1;
    public static String DEF_THUMBNAIL_FORMAT = ".jpg";
    public static String THUMBNAIL_FORMAT = ".webp";
    public static String MP4_FORMAT = ".mp4";
    /**
     * 视频格式 MP4
     */
    private String format;
    private String iconFormat;
    private String md5;
    private int sendType;
    /**
     * UploadHttpProxy.getUploadVideoToken overwrites this with the account's watch id before
     * sending, so any value a caller sets here is replaced.
     */
    private String watchId;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getIconFormat() {
        return iconFormat;
    }

    public void setIconFormat(String iconFormat) {
        this.iconFormat = iconFormat;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        // sendType is an int but is wrapped in quotes like the string fields, so it prints as
        // sendType='1'.
        return "VideoTokenParam{" +
                "format='" + format + '\'' +
                ", iconFormat='" + iconFormat + '\'' +
                ", md5='" + md5 + '\'' +
                ", sendType='" + sendType + '\'' +
                ", watchId='" + watchId + '\'' +
                '}';
    }
}
