/*
 * Specializes the resource helper for material resources by turning each database row into a
 * `MaterialBeanWrapper` around a subclass-made `BaseMaterialBean`. Conversion builds the bean with
 * its material type, preview path and title, lets the subclass add its own data, wraps the bean
 * with its row, and has the download helper mark the download state. Subclass code for downloaded
 * files runs only when the wrapper reports the resource as downloaded.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;

import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

/**
 * 抽象化处理材质资源助手
 */
public abstract class AbsMaterialResHelper<T extends DbAbsResource, A extends BaseMaterialBean> extends AbsResHelper<T, MaterialBeanWrapper> {

    public AbsMaterialResHelper(Context context) {
        super(context);
    }

    @Override
    public MaterialBeanWrapper convertDb2Business(T dbResource) {
        MaterialBeanWrapper materialBeanWrapper = new MaterialBeanWrapper(covertBusinessBean(dbResource));
        materialBeanWrapper.setDbResource(dbResource);
        // Runs after the row is attached, so the state is set on a complete wrapper;
        // `isDownloaded` is read only after this call.
        ResDownloadHelper.getInstance(mContext).updateMaterialDownloadState(materialBeanWrapper);
        if (materialBeanWrapper.isDownloaded()) {
            updateDownloadedInfo(dbResource, materialBeanWrapper);
        }
        return materialBeanWrapper;
    }

    private BaseMaterialBean covertBusinessBean(T dbResource) {
        A materialBaseInfo = createBusinessMaterialBean();

        // The material type comes from the produce type this helper manages, not from the row, so
        // every bean from one helper shares a type.
        materialBaseInfo.setMaterialType(ProduceResManager.getInstance(mContext).covertProduceType2MaterialType(getManagerSupportProduceType()));
        materialBaseInfo.setPreviewUrl(ProduceFileUtil.getThumbnailPathByData(dbResource));
        materialBaseInfo.setAssetTitle(dbResource.getName());
        // Runs last, so subclass data can overwrite the common fields set above.
        updateCustomBusinessData(materialBaseInfo, dbResource);
        return materialBaseInfo;
    }

    public abstract A createBusinessMaterialBean();

    public abstract void updateDownloadedInfo(T dbResource, MaterialBeanWrapper materialBeanWrapper);

    public abstract void updateCustomBusinessData(A materialBaseInfo, T dbResource);
}
