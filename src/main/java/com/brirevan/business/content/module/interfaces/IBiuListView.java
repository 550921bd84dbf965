/*
 * View callbacks reporting the Biu list load: the list of DbNoticeData on success, or a bare
 * failure.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbNoticeData;

import java.util.List;

public interface IBiuListView extends MvpView {

    void getBiuListFail();

    void getBiuListSuccess(List<DbNoticeData> noticeDataList);
}
