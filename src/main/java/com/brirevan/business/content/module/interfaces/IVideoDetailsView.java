/*
 * View callbacks for a video detail list load: the items plus a load-more flag, or an error.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

public interface IVideoDetailsView extends MvpView {

    void loadVideoDetailFinish(List<DbProductionData> productionDataList, boolean isLoadMore);
    void loadVideoDetailError();

}
