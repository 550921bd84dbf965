/*
 * Source info storage that keeps nothing: get always returns null, and put and release do nothing.
 */
package com.brirevan.framework.videoplayer.videocache.sourcestorage;

import com.brirevan.framework.videoplayer.videocache.SourceInfo;

/**
 * 默认情况下不存储资源信息
 *
 */
public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        // Null means no stored record, so callers always treat the source info as unknown.
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
        // do nothing
    }

    @Override
    public void release() {
        // do nothing
    }
}
