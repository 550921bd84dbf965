/*
 * View callbacks for a production list: the load result with the list, and the delete result
 * carrying the deleted item's uniId.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

public interface IProductionListView extends MvpView {

    void getProductionListSuccess(List<DbProductionData> productionDataList);
    void getProductionFail();

    void deleteProductionSuc(long uniId);
    void deleteProductionFail();
}
