/*
 * Serializable holder for a cloud file's download URL, its key and the URL's deadline, all kept as
 * plain strings with no parsing or checks.
 */
package com.brirevan.common.bean;

import java.io.Serializable;

public class CloudFileResource implements Serializable {
    private String downloadUrl;
    private String key;
    /**
     * Kept as a String; nothing here compares it with the current time, so callers must interpret
     * the value themselves.
     */
    private String urlDeadline;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrlDeadline(String urlDeadline) {
        this.urlDeadline = urlDeadline;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public String getUrlDeadline() {
        return urlDeadline;
    }

    @Override
    public String toString() {
        return "CloudFileResource{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", key='" + key + '\'' +
                ", urlDeadline='" + urlDeadline + '\'' +
                '}';
    }
}
