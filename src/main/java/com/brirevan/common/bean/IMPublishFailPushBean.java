/*
 * Holds the data of a push about a failed vlog publish: a creation time, a vlog id and a status
 * code, with plain getters and setters and no validation.
 */
package com.brirevan.common.bean;

/**
 * Description : 发布Vlog失败推送bean类
 */
public class IMPublishFailPushBean {

    private long createTime;
    /**
     * The vlog id is a long here, while BanDetail and DbNoticeData keep vlog ids as int.
     */
    private long vlogId;
    private int status;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getVlogId() {
        return vlogId;
    }

    public void setVlogId(long vlogId) {
        this.vlogId = vlogId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "IMPublishFailPushBean{" +
                "createTime=" + createTime +
                ", vlogId=" + vlogId +
                ", status=" + status +
                '}';
    }
}
