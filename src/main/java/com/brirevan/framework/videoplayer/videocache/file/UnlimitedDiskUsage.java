/*
 * Disk usage policy whose touch does nothing, so it never trims cached files.
 */
package com.brirevan.framework.videoplayer.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * 默认空间策略，能使用的空间为可用空间
 *
 */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }
}
