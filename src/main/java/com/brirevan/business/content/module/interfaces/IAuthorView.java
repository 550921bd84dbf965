/*
 * View callbacks for an author page, reporting the account info load and the production list load,
 * each as success or failure.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

public interface IAuthorView extends MvpView {

    void getAccountSuccess(DbAccountInfo accountInfo);
    void getAccountFail();

    void getProductionListSuccess(List<DbProductionData> productionDataList);
    void getProductionFail();

}
