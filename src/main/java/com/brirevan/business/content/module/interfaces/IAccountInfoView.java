/*
 * Callbacks that report an account page's results: production list load, exchange success or
 * failure with a message, and deletion by uniId.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

public interface IAccountInfoView extends MvpView {

    void getProductionListSuccess(List<DbProductionData> productionDataList);
    void getProductionFail();

    void exchangeSuccess();
    void exchangeFails(String msg);

    void deleteProductionSuc(long uniId);
    void deleteProductionFail();
}
