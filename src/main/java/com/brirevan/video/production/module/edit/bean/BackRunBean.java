/*
 * Carries a reverse-playback setting as a material bean: whether playback is reversed, the
 * timeline to play when reversed, and a cached path to the reversed video. Both constructors stamp
 * materialType as MaterialType.BACK_RUN, so the bean's type is set before any other field is
 * filled.
 */
package com.brirevan.video.production.module.edit.bean;

import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

/**
 * @desc 视频编辑倒放bean
 */
public class BackRunBean extends BaseMaterialBean {

    /**
     * Chains to the no-arg constructor first, so materialType is already BACK_RUN when the flag is
     * stored.
     */
    public BackRunBean(boolean isBackRun) {
        this();
        this.isBackRun = isBackRun;
    }

    public BackRunBean() {
        this.materialType = MaterialType.BACK_RUN;
    }

    /**
     * 是否倒放 true 倒放 false 非倒放
     */
    private boolean isBackRun;

    /**
     * 倒放的时间轴
     */
    private BaseVideoData backRunTimeline;

    /**
     * 倒放视频的缓存路径
     */
    private String backRunVideoPath;

    /**
     * 速度类型
     */
    private int speedType;

    public boolean isBackRun() {
        return isBackRun;
    }

    public void setBackRun(boolean backRun) {
        isBackRun = backRun;
    }

    public BaseVideoData getBackRunTimeline() {
        return backRunTimeline;
    }

    public void setBackRunTimeline(BaseVideoData backRunTimeline) {
        this.backRunTimeline = backRunTimeline;
    }

    public String getBackRunVideoPath() {
        return backRunVideoPath;
    }

    public void setBackRunVideoPath(String backRunVideoPath) {
        this.backRunVideoPath = backRunVideoPath;
    }

    @Override
    public String toString() {
        // Output includes speedType, which stays 0 unless set elsewhere in the class.
        return "BackRunBean{" +
                "isBackRun=" + isBackRun +
                ", backRunTimeline=" + backRunTimeline +
                ", backRunVideoPath='" + backRunVideoPath + '\'' +
                ", speedType=" + speedType +
                '}';
    }
}
