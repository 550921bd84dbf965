/*
 * Holds the description of one material as a mutable bean: IDs, type codes, package and licence
 * file paths, a title, a trigger type, a preview reference of any type and an extension flag. Each
 * field is read and written through a getter and setter that store or return the value with no
 * checks.
 */
package com.brirevan.video.production.module.effect;

/**
 * 基本素材对象
 *
 */


public class BaseMaterialBean {

    /**
     * 通常为主键唯一值
     */
    private int id;
    /**
     * 通常为产品唯一标识
     */
    private String materialId;
    /**
     * 素材类型
     */
    protected int materialType;
    /**
     * 素材包类型(功能)
     */
    private int assetType;
    /**
     * 素材包路径
     */
    private String assetPath;
    /**
     * 素材包Lic路径
     */
    private String assetLicPath;
    /**
     * 素材包标题
     */
    private String assetTitle;
    /**
     * 触发类型
     */
    private int triggerType;
    /**
     * 预览地址(URL或者其他方式)
     */
    private Object previewUrl;
    /**
     * 是否有扩展功能
     */
    private boolean isExpandFunction;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * materialType is protected, unlike the other fields, so subclasses and classes in this
     * package can change it without going through the setter.
     */
    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    /**
     * The preview is typed as Object, so callers must know what was stored and cast it themselves.
     */
    public Object getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(Object previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetLicPath() {
        return assetLicPath;
    }

    public void setAssetLicPath(String assetLicPath) {
        this.assetLicPath = assetLicPath;
    }

    public String getAssetTitle() {
        return assetTitle;
    }

    public void setAssetTitle(String assetTitle) {
        this.assetTitle = assetTitle;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * By JavaBeans naming, this getter and setter pair maps to a property called expandFunction,
     * not isExpandFunction, which matters to any reflection-based mapper.
     */
    public boolean isExpandFunction() {
        return isExpandFunction;
    }

    public void setExpandFunction(boolean expandFunction) {
        isExpandFunction = expandFunction;
    }

    @Override
    public String toString() {
        // Fields are joined by concatenation, so a null string shows as 'null' in quotes, for
        // example materialId='null', and previewUrl prints through its own toString.
        return "BaseMaterialBean{" +
                "id=" + id +
                ", materialId='" + materialId + '\'' +
                ", materialType=" + materialType +
                ", assetType=" + assetType +
                ", assetPath='" + assetPath + '\'' +
                ", assetLicPath='" + assetLicPath + '\'' +
                ", assetTitle='" + assetTitle + '\'' +
                ", triggerType=" + triggerType +
                ", previewUrl=" + previewUrl +
                ", isExpandFunction=" + isExpandFunction +
                '}';
    }
}
