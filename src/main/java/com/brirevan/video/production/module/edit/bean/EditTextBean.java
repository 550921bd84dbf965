/*
 * Holds a single text subtitle: its content, a start time, a duration and a flag for drawing a
 * shadow. Each constructor leaves materialType as MaterialType.EDIT_TEXT, because the two with
 * arguments call the no-arg one first; content stays null until setContent is called.
 */
package com.brirevan.video.production.module.edit.bean;

import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

/**
 * @desc 编辑字幕的动态绑定对象
 */
public class EditTextBean extends BaseMaterialBean {

    /**
     * isDrawShadow keeps the boolean default false here; use the three-argument constructor or
     * setDrawShadow to turn the shadow on.
     */
    public EditTextBean(long startContentTime, long duration) {
        this();
        this.startContentTime = startContentTime;
        this.duration = duration;
    }

    public EditTextBean(boolean isDrawShadow, long startContentTime, long duration) {
        this();
        this.isDrawShadow = isDrawShadow;
        this.startContentTime = startContentTime;
        this.duration = duration;
    }

    public EditTextBean() {
        this.materialType = MaterialType.EDIT_TEXT;
    }

    /**
     * 内容: 文字
     */
    private String content;

    /**
     * 开始生效的时间
     */
    private long startContentTime;


    /**
     * 持续时间
     */
    private long duration;

    /**
     * Read through isDrawShadow and written through setDrawShadow or the three-argument
     * constructor.
     */
    private boolean isDrawShadow;

    //region 父接口实现
    @Override
    public int getMaterialType() {
        return this.materialType;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }
    //endregion 父接口实现

    //region 读写变量

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartContentTime() {
        return startContentTime;
    }

    public void setStartContentTime(long startContentTime) {
        this.startContentTime = startContentTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDrawShadow() {
        return isDrawShadow;
    }

    public void setDrawShadow(boolean drawShadow) {
        isDrawShadow = drawShadow;
    }

    //endregion


    @Override
    public String toString() {
        // Covers materialType, content and the timing pair; the shadow flag is not printed.
        return "EditTextBean{" +
                "materialType=" + materialType +
                ", content='" + content + '\'' +
                ", startContentTime=" + startContentTime +
                ", duration=" + duration +
                '}';
    }
}
