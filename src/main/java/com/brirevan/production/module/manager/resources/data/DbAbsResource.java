/*
 * Holds the columns shared by every resource table; ORMLite stores each @DatabaseField declared
 * here in the table of whichever subclass is saved. The name field is the id column, so within one
 * table a resource name maps to at most one row. Fields are package-private so the subclasses in
 * this package read them directly in their toString methods. Subclasses add their own columns and
 * fill them from a server config string through convertServerExtraContent.
 */
package com.brirevan.production.module.manager.resources.data;

import com.j256.ormlite.field.DatabaseField;

/**
 * 视频制作相关资源数据的内容抽象
 *
 * */
public abstract class DbAbsResource {

    /**
     * 资源名称
     */
    @DatabaseField(id = true, unique = true)
    String name;

    /**
     * 上传时间
     */
    @DatabaseField
    long uploadTime;

    /**
     * 服务器版本号
     */
    @DatabaseField
    int remoteVersion;

    /**
     * 资源本地版本号
     */
    @DatabaseField
    int resourceLocalVersion;

    /**
     * 缩略图下载url
     */
    @DatabaseField
    String thumbnailUrl;

    /**
     * 缩略图md5
     */
    @DatabaseField
    String thumbnailMd5;

    /**
     * 资源缩略图本地路径
     */
    @DatabaseField
    String thumbnailLocalPath;

    /**
     * 缩略图本地版本号
     */
    @DatabaseField
    int thumbnailLocalVersion;

    /**
     * 资源下载url
     */
    @DatabaseField
    String resourceUrl;

    /**
     * 资源md5
     */
    @DatabaseField
    String resourceMd5;

    /**
     * 是否有更新
     */
    @DatabaseField
    boolean isUpload;

    /**
     * Each implementation parses configJson into a temporary instance of its own class and copies
     * only its own extra fields onto this object, so the shared fields set beforehand stay as they
     * were.
     */
    public abstract void convertServerExtraContent(String configJson);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(int remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public int getResourceLocalVersion() {
        return resourceLocalVersion;
    }

    public void setResourceLocalVersion(int resourceLocalVersion) {
        this.resourceLocalVersion = resourceLocalVersion;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailMd5() {
        return thumbnailMd5;
    }

    public void setThumbnailMd5(String thumbnailMd5) {
        this.thumbnailMd5 = thumbnailMd5;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    /**
     * Thumbnail and resource carry separate local versions, each paired with its own url and md5.
     */
    public int getThumbnailLocalVersion() {
        return thumbnailLocalVersion;
    }

    public void setThumbnailLocalVersion(int thumbnailLocalVersion) {
        this.thumbnailLocalVersion = thumbnailLocalVersion;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    /**
     * The setter drops the is prefix (setUpload), while the stored column keeps the field name
     * isUpload.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }


    @Override
    public String toString() {
        // The text labels resourceLocalVersion as localVersion, so logs show that key rather than
        // the field name.
        return "DbAbsResource{" +
                "name='" + name + '\'' +
                ", uploadTime=" + uploadTime +
                ", remoteVersion=" + remoteVersion +
                ", localVersion=" + resourceLocalVersion +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailMd5='" + thumbnailMd5 + '\'' +
                ", thumbnailLocalPath='" + thumbnailLocalPath + '\'' +
                ", thumbnailLocalVersion='" + thumbnailLocalVersion + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceMd5='" + resourceMd5 + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
