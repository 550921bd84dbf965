/*
 * Describes one playback-speed option as a material bean: a display title, the speed value, a hint
 * text and an integer speed type. Constructors tag it MaterialType.EDIT_CHANG_SPEED. The
 * getMaterialType and setMaterialType overrides read and write the inherited materialType field
 * directly, so a caller can retag the bean after it is built.
 */
package com.brirevan.video.production.module.edit.bean;

import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

/**
 * @desc 变速动态绑定对象
 */
public class ChangeSpeedBean extends BaseMaterialBean {

    /**
     * 标题: 慢/超慢/快/超快
     */
    private String speedDetailTitle;

    /**
     * 速度值
     */
    private float speedRate;

    /**
     * 客户提示语
     */
    private String speedHint;

    /**
     * 速度类型
     */
    private int speedType;

    /**
     * Calls this() first so materialType is set before the four option fields; arguments are
     * stored as given, with no check on the rate's range or on null strings.
     */
    public ChangeSpeedBean(String speedDetailTitle, float speedRate, String speedHint, int speedType) {
        this();
        this.speedDetailTitle = speedDetailTitle;
        this.speedRate = speedRate;
        this.speedHint = speedHint;
        this.speedType = speedType;
    }

    public ChangeSpeedBean() {
        this.materialType = MaterialType.EDIT_CHANG_SPEED;
    }

    public String getSpeedDetailTitle() {
        return speedDetailTitle;
    }

    public void setSpeedDetailTitle(String speedDetailTitle) {
        this.speedDetailTitle = speedDetailTitle;
    }

    public float getSpeedRate() {
        return speedRate;
    }

    public void setSpeedRate(float speedRate) {
        this.speedRate = speedRate;
    }

    public String getSpeedHint() {
        return speedHint;
    }

    public void setSpeedHint(String speedHint) {
        this.speedHint = speedHint;
    }

    public int getSpeedType() {
        return speedType;
    }

    public void setSpeedType(int speedType) {
        this.speedType = speedType;
    }

    //region 父接口实现
    @Override
    public int getMaterialType() {
        return this.materialType;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    @Override
    public String toString() {
        // Lists the four option fields only; materialType is not printed.
        return "ChangeSpeedBean{" +
                "speedDetailTitle='" + speedDetailTitle + '\'' +
                ", speedRate=" + speedRate +
                ", speedHint='" + speedHint + '\'' +
                ", speedType=" + speedType +
                '}';
    }
    //endregion 父接口实现

}
