/*
 * View callback through which the topic detail presenter hands back a successful reward claim.
 */
package com.brirevan.operation.module.topic.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.operation.bean.resp.RespGetReward;

public interface ITopicDetailView extends MvpView {
    // 领取奖励成功
    void onReceivePrizesSuccess(RespGetReward getReward);
}
