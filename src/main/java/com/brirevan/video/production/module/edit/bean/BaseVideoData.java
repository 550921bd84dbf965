/*
 * Generic, serializable holder that pairs a description of the main video, of whatever type T the
 * caller picks, with the path the edited video is exported to; serializing it works only if the T
 * value is itself serializable.
 */
package com.brirevan.video.production.module.edit.bean;

import java.io.Serializable;

/**
 * @desc 根据不同的方案，构造不同的时间轴，该类统一描述时间轴数据
 */
public class BaseVideoData<T> implements Serializable {

    /**
     * 对主视频的描述数据
     */
    private T mainVideoData;

    /**
     * 导出视频的地址 （编辑完/保存取消之后对应的路径）
     */
    private String outputVideoPath;

    public T getMainVideoData() {
        return mainVideoData;
    }

    public void setMainVideoData(T mainVideoData) {
        this.mainVideoData = mainVideoData;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
    }

}
