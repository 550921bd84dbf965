package com.brirevan.framework.videoplayer.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * 磁盘使用策略接口，用于管理磁盘内使用空间或文件格式。需要自行实现磁盘空间管理逻辑。
 */
public interface DiskUsage {

    /**
     * 根据文件大小使用情况，管理磁盘空间
     *
     * @param file 当前要使用的文件
     * @throws IOException
     */
    void touch(File file) throws IOException;
}
