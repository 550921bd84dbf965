/*
 * Parameters of a prize claim, naming the activity, the topic and the watch. The ids stay 0 until
 * set.
 */
package com.brirevan.operation.bean.req;

/**
 * 领取奖品请求
 */
public class ReqGetRewardBean {

    /**
     * 活动id
     */
    private int activityId;

    /**
     * 话题id
     */
    private int topicId;

    /**
     * watchId
     */
    private String watchId;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * 0 until set. Nothing here checks that the topic belongs to activityId.
     */
    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        // Prints all three fields.
        return "ReqGetRewardBean{" +
                "activityId=" + activityId +
                ", topicId=" + topicId +
                ", watchId='" + watchId + '\'' +
                '}';
    }
}
