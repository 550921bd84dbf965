/*
 * Holds ban details as a serializable object: a level, a vlog id, an upload time and a month
 * count. DbAccountInfo stores it in a serialized column.
 */
package com.brirevan.common.bean;

import java.io.Serializable;

public class BanDetail implements Serializable {
    private int level;
    private int vlogId;
    private long uploadTime;
    private int months;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVlogId(int vlogId) {
        this.vlogId = vlogId;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getLevel() {
        return level;
    }

    public int getVlogId() {
        return vlogId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    /**
     * A stored zero is reported as 1, so callers never see 0 months here; negative values pass
     * through unchanged.
     */
    public int getMonths() {
        if (months == 0) {
            // 默认值是1
            return 1;
        }
        return months;
    }

    /**
     * Stores the value as given, so setting 0 still reads back as 1 from getMonths.
     */
    public void setMonths(Integer months) {
        this.months = months;
    }

    @Override
    public String toString() {
        return "BanDetail{" +
                "level=" + level +
                ", vlogId=" + vlogId +
                ", uploadTime=" + uploadTime +
                ", months=" + months +
                '}';
    }
}
