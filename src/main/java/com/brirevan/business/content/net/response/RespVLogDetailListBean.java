/*
 * Response model pairing a list of DbProductionData vlog details with an int browse time for the
 * current day.
 */
package com.brirevan.business.content.net.response;

import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

/**
 * VLog详情列表
 *
 */

public class RespVLogDetailListBean {

    /**
     * VLog详情列表
     */
    private List<DbProductionData> vlogs;

    /**
     * VLog当天浏览时长
     */
    private int dayBrowseTime;

    /**
     * Returns the stored list reference, or null if it was never set.
     */
    public List<DbProductionData> getVlogs() {
        return vlogs;
    }

    public void setVlogs(List<DbProductionData> vlogs) {
        this.vlogs = vlogs;
    }

    /**
     * Viewing time for the current day; the unit is not fixed by this class.
     */
    public int getDayBrowseTime() {
        return dayBrowseTime;
    }

    public void setDayBrowseTime(int dayBrowseTime) {
        this.dayBrowseTime = dayBrowseTime;
    }

    @Override
    public String toString() {
        // The vlogs part relies on the list's own toString, which prints each element in order.
        return "RespVLogDetailListBean{" +
                "vlogs=" + vlogs +
                ", dayBrowseTime=" + dayBrowseTime +
                '}';
    }
}
