/*
 * Receives the outcome of an activity-info request: the response object on success, or a string
 * resource id describing the failure.
 */
package com.brirevan.operation.module.topic.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.operation.bean.resp.RespActivityInfo;

public interface ITopicOperationView extends MvpView {

    // 请求活动信息成功
    void onRespActivityInfoSuccess(RespActivityInfo respActivityInfo);

    // 请求活动信息失败
    void onRespActivityInfoFail(int errorStrId);
}
