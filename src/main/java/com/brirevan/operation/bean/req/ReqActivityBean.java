/*
 * Parameters of the activity query, kept as a plain bean with getters and setters. Unset int
 * fields stay 0 and unset strings stay null, and they keep those values wherever the bean is sent.
 */
package com.brirevan.operation.bean.req;

/**
 * 获取活动信息请求
 */
public class ReqActivityBean {

    /**
     * 活动id
     */
    private int activityId;

    /**
     * 页码
     */
    private int pageNum;

    /**
     * 页面大小
     */
    private int pageSize;

    /**
     * 应用版本（不带后缀）
     */
    private String version;

    /**
     * 手表型号
     */
    private String model;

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
     * The page requested, in the units the server counts pages in. It is 0 until set.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * 0 until set. No minimum or maximum is enforced here.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The existing comment expects a version without its suffix. No stripping happens here, so the
     * caller must pass it already trimmed.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        // Prints every field, watchId included. Null strings print as 'null' in quotes.
        return "ReqActivityBean{" +
                "activityId=" + activityId +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", version='" + version + '\'' +
                ", model='" + model + '\'' +
                ", watchId='" + watchId + '\'' +
                '}';
    }
}
