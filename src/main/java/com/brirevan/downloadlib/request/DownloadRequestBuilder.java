/*
 * Collects the settings of one download through chainable setters that each return this builder,
 * then passes itself to the DownloadRequest constructor in build(). Unless set, priority is
 * MEDIUM, network type 1, retry count 4 and download mode 1. The timeouts stay 0, and the user
 * agent, tag and headers stay null.
 */
package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRequestBuilder implements RequestBuilder {
    String  url;
    String  dirPath;
    String  fileName;
    long    fileSize;
    Priority priority  =  Priority.MEDIUM;
    int     networkType  = 1;
    int     retryCount = 4;
    int      downloadMode = 1;
    int      readTimeout;
    int      connectTimeout;
    String   userAgent;
    Object  tag;
    /**
     * Maps a header name to its distinct values. It is created on the first setHeader call and
     * stays null if no header is ever set.
     */
    HashMap<String, List<String>> headerMap;

    public DownloadRequestBuilder(String url, String dirPath, String fileName,
            long fileSize) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        // A size of 0 falls back to 5 * 1024 * 1024 = 5,242,880 bytes. setFileSize has no such
        // fallback and stores 0 as given.
        this.fileSize = fileSize ==  0?  5 * 1024 * 1024 :fileSize;
    }

    public DownloadRequestBuilder setDownloadMode(
            int downloadMode) {
        this.downloadMode = downloadMode;
        return this;
    }

    public DownloadRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequestBuilder setRetryCount( int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadRequestBuilder setNetWorkType( int networkType) {
        this.networkType = networkType;
        return this;
    }

    public DownloadRequestBuilder setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadRequestBuilder setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public DownloadRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    @Override
    public DownloadRequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    @Override
    public  DownloadRequestBuilder setTag( Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public DownloadRequestBuilder setHeader( String name,  String value) {
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        List<String> headerValues = headerMap.get(name);

        if (headerValues == null) {
            headerValues = new ArrayList<>();
            headerMap.put(name, headerValues);
        }

        // A value already listed for this name is skipped, so repeating the same pair keeps one
        // entry. A different value for the same name is appended after the earlier ones.
        if (!headerValues.contains(value)) {
            headerValues.add(value);
        }
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
