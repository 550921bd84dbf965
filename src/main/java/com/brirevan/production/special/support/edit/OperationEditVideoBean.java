/*
 * Topic data for an activity video, plus the list of material effects it is meant to use. The edit
 * screen sends it as JSON and reads its inherited activity and topic IDs when publishing.
 */
package com.brirevan.production.special.support.edit;

import com.brirevan.common.bean.BaseTopic;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

import java.util.List;

public class OperationEditVideoBean extends BaseTopic {

    public OperationEditVideoBean(List<BaseMaterialBean> materialBeanList) {
        this.materialBeanList = materialBeanList;
    }

    private List<BaseMaterialBean> materialBeanList;

    public List<BaseMaterialBean> getMaterialBeanList() {
        return materialBeanList;
    }

    public void setMaterialBeanList(List<BaseMaterialBean> materialBeanList) {
        this.materialBeanList = materialBeanList;
    }
}
