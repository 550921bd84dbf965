/*
 * A mutable holder for the server's upload-token answer, extended with fields the client fills in
 * locally. Every field has a plain getter and setter with no checks, so any field may be null, or
 * 0 for the int, until it is set. In the avatar case, everything except uploadToken and source
 * stays unset. toString prints every field, tokens included.
 */
package com.brirevan.business.content.module.upload.bean;

import com.brirevan.common.bean.CheckFile;
import com.brirevan.common.bean.CloudFileResource;

/**
 * 上传 token 响应。头像 token 只返回 uploadToken 和 source。
 *
 */

public class VideoTokenVoResponse {

    /**
     * 视频上传 token
     */
    private String uploadToken;

    /**
     * 封面上传 token
     */
    private String iconUploadToken;

    /**
     * 原视频（头像 token 时为头像文件）
     */
    private CloudFileResource source;

    /**
     * 转码视频
     */
    private CloudFileResource transfer;

    /**
     * 封面
     */
    private CloudFileResource icon;

    /**
     * 封面缩略图
     */
    private CloudFileResource smallIcon;

    /**
     * 同步标记，客户端设置，服务器不返回
     */
    private int memorySync;

    /**
     * 本地视频路径，客户端设置，服务器不返回
     */
    private String localVideoPath;

    /**
     * 本地封面路径，客户端设置，服务器不返回
     */
    private String localThumbnailPath;

    /**
     * 头像文件检查结果，客户端设置，服务器不返回
     */
    private CheckFile checkFile;

    /**
     * Serves the video upload, or the avatar file when the response is an avatar token.
     */
    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getIconUploadToken() {
        return iconUploadToken;
    }

    public void setIconUploadToken(String iconUploadToken) {
        this.iconUploadToken = iconUploadToken;
    }

    /**
     * The original video, or the avatar file for an avatar token; null until it is set.
     */
    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    /**
     * Null in an avatar-token response, which returns only uploadToken and source; the same holds
     * for icon and smallIcon.
     */
    public CloudFileResource getTransfer() {
        return transfer;
    }

    public void setTransfer(CloudFileResource transfer) {
        this.transfer = transfer;
    }

    public CloudFileResource getIcon() {
        return icon;
    }

    public void setIcon(CloudFileResource icon) {
        this.icon = icon;
    }

    public CloudFileResource getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(CloudFileResource smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * 0 until the client sets it, since the server never fills it.
     */
    public int getMemorySync() {
        return memorySync;
    }

    public void setMemorySync(int memorySync) {
        this.memorySync = memorySync;
    }

    /**
     * Null until set on the client side; this and the thumbnail path are not part of the server
     * answer.
     */
    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    /**
     * Null unless the client stores a check result here.
     */
    public CheckFile getCheckFile() {
        return checkFile;
    }

    public void setCheckFile(CheckFile checkFile) {
        this.checkFile = checkFile;
    }

    @Override
    public String toString() {
        // Unset quoted fields print as the word null inside quotes, for example
        // uploadToken='null'.
        return "VideoTokenVoResponse{" +
                "uploadToken='" + uploadToken + '\'' +
                ", iconUploadToken='" + iconUploadToken + '\'' +
                ", source=" + source +
                ", transfer=" + transfer +
                ", icon=" + icon +
                ", smallIcon=" + smallIcon +
                ", memorySync=" + memorySync +
                ", localVideoPath='" + localVideoPath + '\'' +
                ", localThumbnailPath='" + localThumbnailPath + '\'' +
                ", checkFile=" + checkFile +
                '}';
    }
}
