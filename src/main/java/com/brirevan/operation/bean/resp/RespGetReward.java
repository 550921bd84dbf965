/*
 * Response payload of a prize claim: the ids echoed back, the prizes won and when they were
 * received.
 */
package com.brirevan.operation.bean.resp;

import com.brirevan.operation.bean.TopicPrize;

import java.util.List;

/**
 * 领取奖品响应
 */
public class RespGetReward {

    /**
     * 活动id
     */
    private int activityId;

    /**
     * 话题id
     */
    private int topicId;

    /**
     * 奖品列表
     */
    private List<TopicPrize> prizes;

    /**
     * 领取时间（毫秒）
     */
    private long receiveTime;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * null when the response carries no prizes field. Callers must check before iterating.
     */
    public List<TopicPrize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<TopicPrize> prizes) {
        this.prizes = prizes;
    }

    /**
     * 0 when the response omits it. Otherwise a millisecond value, as the field's comment states.
     */
    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public String toString() {
        // Prints prizes through TopicPrize.toString.
        return "RespGetReward{" +
                "activityId=" + activityId +
                ", topicId=" + topicId +
                ", prizes=" + prizes +
                ", receiveTime=" + receiveTime +
                '}';
    }
}
