/*
 * Static logging helpers that print, under one tag, the browse records being uploaded, a single
 * playback-time record, and the fetched vlog detail list. Each list printer logs a warning and
 * returns when CollectionUtil.isEmpty reports the list empty, and numbers entries from 1.
 */
package com.brirevan.business.content.util;

import com.brirevan.business.content.net.request.ReqVLogListBean;
import com.brirevan.common.bean.CloudFileResource;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

/**
 * 功能描述:短视频浏览打印日志工具类
 */
public class VideoBrowseLogInfoUtil {
    private static final String TAG = "VideoBrowseLogInfo";

    /**
     * 功能描述: 打印上报的视频浏览信息
     * @param browsedRecordList 上报的浏览列表
     */
    public static void printUpLoadVideoBrowseInfo(List<ReqVLogListBean.BrowsedRecord> browsedRecordList){
        if(CollectionUtil.isEmpty(browsedRecordList)){
            LogUtil.w(TAG,"本次无上报视频浏览信息");
            return;
        }

        // Entries are numbered from 1 in list order.
        int num = 1;

        for(ReqVLogListBean.BrowsedRecord browsedRecord : browsedRecordList){
            LogUtil.i(TAG,num + ".浏览记录 vlogId ["+browsedRecord.getVlogId()+"] 浏览时间 ["
                    +browsedRecord.getDuration()+"s]");

            num ++;
        }

    }

    /**
     * 功能描述: 打印短视频播放状态记录
     * @param dbViewingTime
     */
    public static void printVLogBrowseInfo(DbViewingTime dbViewingTime, int playState) {
        // dbViewingTime is dereferenced directly, so it must not be null; playState is logged as
        // its raw int.
        LogUtil.i(TAG,"短视频播放状态记录 vlogId ["+dbViewingTime.getVLogId()+"] 总计浏览时间 ["
                +dbViewingTime.getViewingTime()+"秒] 播放器状态 ["+playState+"]");

    }

    public static void printVLogDetailListInfo(List<DbProductionData> productionDataList) {
        if(CollectionUtil.isEmpty(productionDataList)){
            LogUtil.w(TAG,"本次未获取到短视频列表数据");
            return;
        }

        int num = 1;
        for(DbProductionData productionData : productionDataList){
            CloudFileResource videoTransfer = productionData.getVideoTransfer();
            // Entries without transcode data get a warning and are skipped without advancing num.
            // For example, with three items where the second lacks it, the logged numbers are 1
            // and 2.
            if(videoTransfer == null){
                LogUtil.w(TAG,"vlogId ["+productionData.getVlogId()+"] 短视频转码数据为空！");
                continue;
            }

            LogUtil.i(TAG,num + ".短视频信息 vlogId ["+productionData.getVlogId()+"] vlogType ["+productionData.getVlogerType()+"] " +
                    "likeState ["+productionData.isLikeState()+"] transferVideoUrl ["+videoTransfer.getDownloadUrl()+"] ");
            num++;
        }

    }
}
