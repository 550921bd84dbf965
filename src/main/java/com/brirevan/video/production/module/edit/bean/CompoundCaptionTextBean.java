/*
 * Holds a compound caption for the editor: a list of text lines, when the caption starts and how
 * long it lasts, an anchor offset and a scale. Constructors tag it MaterialType.CAPTION_EFFECT,
 * and the material-type overrides read and write the inherited field without checks, so the tag
 * can be changed after construction.
 */
package com.brirevan.video.production.module.edit.bean;

import android.graphics.PointF;

import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

import java.util.List;

/**
 * @desc 用于设置字幕的动态绑定对象
 */
public class CompoundCaptionTextBean extends BaseMaterialBean {

    public CompoundCaptionTextBean() {
        this.materialType = MaterialType.CAPTION_EFFECT;
    }

    /**
     * Sets only the timing pair after this() has tagged the type; content and assetAnchor stay
     * null and scale stays 0 until their setters run.
     */
    public CompoundCaptionTextBean(long startContentTime, long duration) {
        this();
        this.startContentTime = startContentTime;
        this.duration = duration;
    }

    /**
     * 内容: 文字
     */
    private List<String> content;

    /**
     * 开始生效的时间
     */
    private long startContentTime;

    /**
     * 持续时间
     */
    private long duration;

    /**
     * 子贴的位移向量
     */
    private PointF assetAnchor;


    /**
     * 缩放
     */
    private float scale;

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
    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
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

    public PointF getAssetAnchor() {
        return assetAnchor;
    }

    /**
     * Stores the PointF reference itself, so later changes to that PointF object show through this
     * bean.
     */
    public void setAssetAnchor(PointF assetAnchor) {
        this.assetAnchor = assetAnchor;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        // content is printed through List.toString inside quotes, e.g. content='[Hi, there]'; a
        // null list prints as content='null'.
        return "CompoundCaptionTextBean{" +
                "materialType=" + materialType +
                ", content='" + content + '\'' +
                ", startContentTime=" + startContentTime +
                ", duration=" + duration +
                ", assetAnchor=" + assetAnchor +
                ", scale=" + scale +
                '}';
    }
    //endregion

}
