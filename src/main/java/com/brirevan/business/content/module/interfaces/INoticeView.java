/*
 * View callbacks for a notice list load, passing the DbNoticeData list on success and nothing on
 * failure.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.common.bean.dao.DbNoticeData;

import java.util.List;

public interface INoticeView extends MvpView {

    void getNoticeListSuccess(List<DbNoticeData> noticeDataList);
    void getNoticeListFail();
}
