/*
 * Response payload of the activity query: its id, banner, page count and one page of topics.
 * Missing numbers read as 0 and missing objects as null.
 */
package com.brirevan.operation.bean.resp;

import com.brirevan.operation.bean.TopicOperationInfo;

import java.util.List;

/**
 * 活动信息响应
 */
public class RespActivityInfo {

    /**
     * 活动id
     */
    private int activityId;

    /**
     * 头部 banner 图片地址
     */
    private String banner;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * 话题列表
     */
    private List<TopicOperationInfo> topics;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * 0 when the response omits it. Compare it with the requested pageNum to know whether more
     * pages remain.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * May be null if the response carries no topics field.
     */
    public List<TopicOperationInfo> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicOperationInfo> topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        // Prints the list through each element's toString. A missing list prints as "null".
        return "RespActivityInfo{" +
                "activityId=" + activityId +
                ", banner='" + banner + '\'' +
                ", totalPage=" + totalPage +
                ", topics=" + topics +
                '}';
    }
}
