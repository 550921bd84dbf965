/*
 * Adapts a BaseMaterialBean to the shared resource wrapper so effect materials can sit in the same
 * lists and download-state checks as database resources. Every getter and setter declared here
 * reads or writes the wrapped bean directly, so a change made through one wrapper is seen by any
 * other holder of that same bean. The database resource inherited from the parent stays null
 * unless set, and in that case getName returns null.
 */
package com.brirevan.production.module.initial.bean;

import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MaterialBeanWrapper extends AbsResourceWrapper<DbAbsResource> {

    /**
     * Set once in the constructor and must not be null, since every accessor here calls through
     * it.
     */
    private final BaseMaterialBean mBaseMaterialBean;

    public MaterialBeanWrapper(BaseMaterialBean baseMaterialBean) {
        this.mBaseMaterialBean = baseMaterialBean;
    }

    public BaseMaterialBean getBaseMaterialBean() {
        return mBaseMaterialBean;
    }

    public int getId() {
        return mBaseMaterialBean.getId();
    }

    public void setId(int id) {
        mBaseMaterialBean.setId(id);
    }

    public String getMaterialId() {
        return mBaseMaterialBean.getMaterialId();
    }

    public void setMaterialId(String materialId) {
        mBaseMaterialBean.setMaterialId(materialId);
    }

    public int getMaterialType() {
        return mBaseMaterialBean.getMaterialType();
    }

    public void setMaterialType(int materialType) {
        mBaseMaterialBean.setMaterialType(materialType);
    }

    public Object getPreviewUrl() {
        return mBaseMaterialBean.getPreviewUrl();
    }

    public void setPreviewUrl(Object previewUrl) {
        mBaseMaterialBean.setPreviewUrl(previewUrl);
    }

    public int getAssetType() {
        return mBaseMaterialBean.getAssetType();
    }

    public void setAssetType(int assetType) {
        mBaseMaterialBean.setAssetType(assetType);
    }

    public String getAssetPath() {
        return mBaseMaterialBean.getAssetPath();
    }

    public void setAssetPath(String assetPath) {
        mBaseMaterialBean.setAssetPath(assetPath);
    }

    public String getAssetLicPath() {
        return mBaseMaterialBean.getAssetLicPath();
    }

    public void setAssetLicPath(String assetLicPath) {
        mBaseMaterialBean.setAssetLicPath(assetLicPath);
    }

    public String getAssetTitle() {
        return mBaseMaterialBean.getAssetTitle();
    }

    public void setAssetTitle(String assetTitle) {
        mBaseMaterialBean.setAssetTitle(assetTitle);
    }

    public int getTriggerType() {
        return mBaseMaterialBean.getTriggerType();
    }

    public void setTriggerType(int triggerType) {
        mBaseMaterialBean.setTriggerType(triggerType);
    }

    /**
     * Wraps each bean in list order and marks it NOT_NEED_DOWNLOAD, so isDownloaded is true for
     * all of them; for example three beans give three wrappers, each ready to use. An input that
     * CollectionUtil.isEmpty reports as empty yields a new empty list, never null.
     */
    public static List<MaterialBeanWrapper> convertBaseMaterial(List<BaseMaterialBean> baseMaterialBeans) {
        List<MaterialBeanWrapper> materialBeans = new ArrayList<>();
        if (CollectionUtil.isEmpty(baseMaterialBeans)) {
            return materialBeans;
        }
        for (BaseMaterialBean baseMaterialBean : baseMaterialBeans) {
            MaterialBeanWrapper materialBeanWrapper = new MaterialBeanWrapper(baseMaterialBean);
            materialBeanWrapper.setDownloadState(ViewDownloadState.NOT_NEED_DOWNLOAD);
            materialBeans.add(materialBeanWrapper);
        }
        return materialBeans;
    }

    /**
     * Prints the wrapped bean alongside the inherited state, including mDbResource, which stays
     * null unless setDbResource was called.
     */
    @Override
    public String toString() {
        return "MaterialBeanWrapper{" + "mBaseMaterialBean=" + mBaseMaterialBean + ", downloadState=" + downloadState + ", mDbResource=" + mDbResource + ", progress="
                + progress + '}';
    }
}
