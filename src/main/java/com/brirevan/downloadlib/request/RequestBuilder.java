package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Priority;

/**
 * Fluent settings for a download request; every setter returns the builder so calls can be
 * chained. Download mode and network type are plain ints. Mode 1 runs in parallel and 2 serially;
 * the queue never submits any other mode. Network 1 allows any network, and 2 allows Wi-Fi only.
 */
public interface RequestBuilder {

    /**
     * @param downloadMode
     *  DownloadMode.SERIAL = 2;
     *  DownloadMode.PARALLEL  = 1;
     * @return setDownloadMode
     */
    RequestBuilder setDownloadMode(int downloadMode);

    /**
     * @param userAgent User-Agent of the request
     * @return setUserAgent
     */

    RequestBuilder setUserAgent(String userAgent);

    /**
     * @param retryCount Default 4
     * @return setRetryCount
     */
    RequestBuilder setRetryCount(int retryCount);

    /**
     * @param networkType Default 1（NetWorkType.ANY）
     *  WIFI_Only = 2;
     *  Any = 1;
     * @return setNetWorkType
     */
    RequestBuilder setNetWorkType(int networkType);

    /**
     * @param value The read timeout.
     * @return setReadTimeout
     */
    RequestBuilder setReadTimeout(int value);

    /**
     * @param value The connect timeout.
     * @return setConnectTimeout
     */
    RequestBuilder setConnectTimeout(int value);

    /**
     * @param fileSize The exact length of a file.
     * @return setFileSize
     */
    RequestBuilder setFileSize(long fileSize);

    /**
     * @param priority Default Priority.MEDIUM
     * @return setPriority
     */
    RequestBuilder setPriority(Priority priority);

    /**
     * @param tag A tag attached to the request.
     * @return setTag
     */
    RequestBuilder setTag(Object tag);

    /**
     * Adds a value to the named header; duplicate values are ignored.
     * @param name Header Name
     * @param value Header Value
     * @return setHeader
     */
    RequestBuilder setHeader(String name, String value);

}
