/*
 * Callbacks for the record screen: the edit type menu together with the caption materials, and a
 * single material refreshed once its download succeeds.
 */
package com.brirevan.production.module.initial.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;

import java.util.List;

public interface IRecordView extends MvpView {
    void loadEditTypeFinish(List<ItemEditTypeBean> itemEditTypeBeanList, List<MaterialBeanWrapper> captionMaterialBeanList);

    void updateResourceAfterDownloadSuccess(MaterialBeanWrapper beanWrapper);

}
