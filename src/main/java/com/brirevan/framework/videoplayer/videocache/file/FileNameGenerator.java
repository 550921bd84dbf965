package com.brirevan.framework.videoplayer.videocache.file;

/**
 * 实现名称生成策略接口，根据url生成保存在磁盘的文件名称
 *
 */
public interface FileNameGenerator {

    /**
     * 根据url生成保存在磁盘的文件名称
     *
     * @param url url链接
     * @return 文件名
     */
    String generate(String url);
}
