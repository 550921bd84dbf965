/*
 * Maps one row of the ORMLite table tb_viewing, which holds viewing data for one vlog. ORMLite
 * reads and writes the annotated fields directly and builds instances through the implicit
 * no-argument constructor.
 */
package com.brirevan.common.bean.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.common.base.IBean;

/**
 * 播放记录表
 */
@DatabaseTable(tableName = "tb_viewing")
public class DbViewingTime implements IBean {
    /**
     * VLogId
     */
    @DatabaseField(id = true)
    private long vLogId;

    /**
     * 博主ID
     */
    @DatabaseField
    private String vlogerId;

    /**
     * 视频时长
     */
    @DatabaseField
    private int videoDuration;
    /**
     * 观看时间
     */
    @DatabaseField
    private int viewingTime;

    /**
     * 记录时间
     */
    @DatabaseField
    private long recordTime;

    /**
     * With id = true, vLogId is the primary key and the caller supplies it rather than the
     * database. There is at most one row per vlog: createOrUpdate with an existing id replaces
     * that row, while create fails on the duplicate key.
     */
    public long getVLogId() {
        return vLogId;
    }

    public void setVLogId(long vLogId) {
        this.vLogId = vLogId;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getViewingTime() {
        return viewingTime;
    }

    public void setViewingTime(int viewingTime) {
        this.viewingTime = viewingTime;
    }

    public String getVlogerId() {
        return vlogerId;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Prints all five columns, and a null vlogerId appears as null.
     */
    @Override
    public String toString() {
        return "DbViewingTime{" +
                "vLogId=" + vLogId +
                ", vlogerId=" + vlogerId +
                ", videoDuration=" + videoDuration +
                ", viewingTime=" + viewingTime +
                ", recordTime=" + recordTime +
                '}';
    }
}
