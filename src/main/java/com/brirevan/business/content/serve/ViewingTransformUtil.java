/*
 * Converts between viewing-time data and the request types: DbViewingTime rows become
 * BrowsedRecord entries for ReqVLogListBean, and a DbProductionData vlog becomes a new
 * DbViewingTime. The list overload maps each row in order through the single-row transform.
 */
package com.brirevan.business.content.serve;

import com.brirevan.business.content.net.request.ReqVLogListBean;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bean.dao.DbViewingTime;

import java.util.ArrayList;
import java.util.List;

/**
 * VLog浏览时长转换工具
 *
 */

public class ViewingTransformUtil {

    /**
     * 将数据表DbViewingTime 转换为请求接口使用的数据 BrowsedRecord
     *
     * @return BrowsedRecord
     */
    public static ReqVLogListBean.BrowsedRecord transform(DbViewingTime dbViewingTime) {
        ReqVLogListBean.BrowsedRecord viewingTimeBean = new ReqVLogListBean.BrowsedRecord();
        viewingTimeBean.setVlogId(dbViewingTime.getVLogId());
        viewingTimeBean.setVlogerId(dbViewingTime.getVlogerId());
        // The accumulated viewing time becomes the record's duration; the video's own length is
        // not sent.
        viewingTimeBean.setDuration(dbViewingTime.getViewingTime());
        return viewingTimeBean;
    }

    /**
     * 将数据表DbViewingTime 集合 转换为请求接口使用的数据 BrowsedRecord集合
     *
     * @return List<BrowsedRecord>
     */
    public static List<ReqVLogListBean.BrowsedRecord> transform(List<DbViewingTime> dbViewingTimes) {
        List<ReqVLogListBean.BrowsedRecord> viewingTimeBeans = new ArrayList<>();
        // An empty list gives an empty result; a null list throws NullPointerException here.
        for (DbViewingTime dbViewingTime : dbViewingTimes) {
            viewingTimeBeans.add(transform(dbViewingTime));
        }
        return viewingTimeBeans;
    }

    /**
     *
     * 将作品 转换为浏览时长数据(注意需要初始化浏览数据 进行浏览时长的累加)
     * @param data 作品
     * @param currentViewingTime 当前已经累计的浏览时长
     * @return DbViewingTime
     */
    public static DbViewingTime transformDbViewingTime(DbProductionData data, int currentViewingTime) {
        if(data == null){
            // A null work yields null, so callers must check before saving it.
            return null;
        }
        DbViewingTime viewingTime = new DbViewingTime();
        viewingTime.setVLogId(data.getVlogId());
        viewingTime.setVideoDuration(data.getDuration());
        // Sets the starting viewing time; saving the result with ViewingTimeServe.saveViewingTime
        // adds it to any time already cached for the vlog.
        viewingTime.setViewingTime(currentViewingTime);
        viewingTime.setVlogerId(data.getVlogerId());
        // Stamped with the current wall-clock time in milliseconds; a later save for the same vlog
        // overwrites the cached record time with its own.
        viewingTime.setRecordTime(System.currentTimeMillis());
        return viewingTime;
    }

}
