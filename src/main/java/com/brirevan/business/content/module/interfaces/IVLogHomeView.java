/*
 * View callbacks for the video home list: loaded items with a flag marking a load-more page, a
 * load error, an empty-view toggle and a forbid dialog.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

public interface IVLogHomeView extends MvpView {

    void loadVideoDetailFinish(List<DbProductionData> productionDataList, boolean isLoadMore);
    void loadVideoDetailError();

    /**
     * 视频列表加载时显示空view
     */
    void loadEmptyVideoView(boolean isViewEmpty);

    void showForbidDialog();

}
