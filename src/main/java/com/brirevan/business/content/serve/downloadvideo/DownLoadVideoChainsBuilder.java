/*
 * Links download-video handlers into a singly linked chain in the order they are added and gives
 * each its share of overall progress. build returns the first handler, where a task enters.
 */
package com.brirevan.business.content.serve.downloadvideo;

import com.brirevan.business.content.serve.downloadvideo.handler.AbstractDownLoadVideoHandler;

/**
 * 下载视频处理器链构建类
 */
public class DownLoadVideoChainsBuilder {
    private AbstractDownLoadVideoHandler headDownLoadVideoChainHandler;

    private AbstractDownLoadVideoHandler tailDownLoadVideoChainsHandler;

    public DownLoadVideoChainsBuilder setNextHandler(AbstractDownLoadVideoHandler downLoadVideoHandler,float ratio) {

        //下载视频的处理器占用率
        downLoadVideoHandler.setHandlerOccupationRatio(ratio);

        // The first handler added becomes both head and tail.
        if (tailDownLoadVideoChainsHandler == null) {
            headDownLoadVideoChainHandler = downLoadVideoHandler;
            tailDownLoadVideoChainsHandler = headDownLoadVideoChainHandler;
            return this;
        }

        // Each later handler hangs off the current tail, and the tail then moves to it.
        tailDownLoadVideoChainsHandler.addNext(downLoadVideoHandler);
        tailDownLoadVideoChainsHandler = downLoadVideoHandler;
        return this;
    }

    public AbstractDownLoadVideoHandler build() {
        return headDownLoadVideoChainHandler;
    }
}
