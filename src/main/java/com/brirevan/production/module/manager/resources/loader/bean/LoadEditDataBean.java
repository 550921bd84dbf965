/*
 * Carries the parameters for loading edit-page data: a material type, and whether to use the
 * cached data loaded at startup. It is a mutable holder, and none of its setters check their
 * values.
 */
package com.brirevan.production.module.manager.resources.loader.bean;

/**
 * 作用：封装加载编辑页数据的相关参数
 */

public class LoadEditDataBean {
    /**
     * 素材类型
     */
    private int materialType;
    /**
     * 是否使用本地存储的启动时加载的缓存数据
     */
    private boolean isCloneCacheData;

    /**
     * The type value is stored as given, with no range check.
     */
    public LoadEditDataBean(int materialType, boolean isCloneCacheData) {
        this.materialType = materialType;
        this.isCloneCacheData = isCloneCacheData;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public boolean isCloneCacheData() {
        return isCloneCacheData;
    }

    public void setCloneCacheData(boolean cloneCacheData) {
        isCloneCacheData = cloneCacheData;
    }
}
