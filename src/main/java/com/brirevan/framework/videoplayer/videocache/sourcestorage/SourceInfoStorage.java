package com.brirevan.framework.videoplayer.videocache.sourcestorage;

import com.brirevan.framework.videoplayer.videocache.SourceInfo;

/**
 * SourceInfoStorage可以存储和获取SourceInfo
 */
public interface SourceInfoStorage {

    /**
     * 从SourceInfoStorage返回SourceInfo，如果没有存储SourceInfo，则返回null。
     *
     * @param url url链接
     * @return SourceInfo信息
     */
    SourceInfo get(String url);

    /**
     * 将SourceInfo保存在SourceInfoStorage中。如果该url有SourceInfo记录，则将被覆盖。
     *
     * @param url        url链接
     * @param sourceInfo 视频资源信息
     */
    void put(String url, SourceInfo sourceInfo);

    /**
     * 释放持久文件
     */
    void release();
}
