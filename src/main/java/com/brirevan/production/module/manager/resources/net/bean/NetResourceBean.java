/*
 * Mutable bean for one resource in the server's list. It holds the resource's kind, name and
 * version, when it goes online, where its thumbnail and file are fetched with their checksums, and
 * type-specific extra settings kept as JSON text.
 */
package com.brirevan.production.module.manager.resources.net.bean;

/***
 * 作用：服务器返回的单个资源
 */

public class NetResourceBean {
    /**
     * 资源类型：1 模板，2 人像特效，3 音乐，4 滤镜，5 前景，6 字幕
     */
    private int type;

    /**
     * 资源名称
     */
    private String name;

    /**
     * 资源版本
     */
    private int version;

    /**
     * 上线时间
     */
    private long onlineTime;

    /**
     * 缩略图地址
     */
    private String imgUrl;

    /**
     * 缩略图 md5
     */
    private String imgMd5;

    /**
     * 资源地址
     */
    private String resourceUrl;

    /**
     * 资源 md5
     */
    private String resourceMd5;

    /**
     * 扩展配置（JSON 文本），由各资源类型自行解析
     */
    private String extra;

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; nothing here checks it against the listed resource types.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Compared by callers as a plain int; this class keeps no ordering rule of its own.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    /**
     * Stored exactly as the server sent it, with no conversion.
     */
    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgMd5() {
        return imgMd5;
    }

    /**
     * The checksum is only stored; comparing it with a downloaded file is up to the caller.
     */
    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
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

    /**
     * Like imgMd5, this is kept as text for the caller to check against the downloaded resource.
     */
    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Kept as raw text; nothing here parses it.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints every field, including both addresses and checksums, for logs.
        return "NetResourceBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", onlineTime=" + onlineTime +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgMd5='" + imgMd5 + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceMd5='" + resourceMd5 + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
