package com.brirevan.business.content.serve.interfaces;

import com.brirevan.common.bean.dao.DbViewingTime;

import java.util.HashMap;
import java.util.List;

/**
 * 播放时长记录接口
 *
 */
public interface IViewingTimeServe {
    
    /**
     * 保存播放时长
     * @param dbViewingTime 播放时长
     */
    void saveViewingTime(DbViewingTime dbViewingTime);

    /**
     * 保存播放时长到DB中
     * @param dbViewingTimeList 待上传播放时长集合
     */
    void saveViewingTimeListToDb(List<DbViewingTime> dbViewingTimeList);
    
    /**
     * 部分删除播放时长
     * @param dbViewingTimeList 待删除集合
     */
    void deleteUploadedData(List<DbViewingTime> dbViewingTimeList);
    
    /**
     * 删除全部播放时长
     */
    void deleteAll();

    /**
     * 从内存中获取上传数据集合
     * @return 上传数据集合
     */
    List<DbViewingTime> getViewingTimeListFromMemory();

    /**
     * 从内存中获取上传数据集合
     * @return 上传数据集合
     */
    HashMap<Long, DbViewingTime> getViewingTimeMapFromMemory();

    /**
     * 获取播放时长缓存队列大小
     *
     * @return 缓存队列大小
     */
    int getViewingTimeCacheListSize();

    /**
     * 回收播放时长缓存
     */
    void recycleViewingTimeCache();

    /**
     * 获取回收列表中的播放时长
     *
     * @return 回收列表中的播放时长
     */
    HashMap<Long, DbViewingTime> getViewingTimeMapFromRecycle();

    /**
     * 根据VlogId获取内存中播放时长
     *
     * @param vLogId 视频id
     * @return 播放时长
     */
    DbViewingTime getViewingTimeMapFromMemoryByVLogId(long vLogId);

    /**
     * 删除所有缓存播放时长
     */
    void removeAllViewingTimeFromMemory();

    /**
     * 从DB中获取上传数据集合
     * @return 上传数据集合
     */
    List<DbViewingTime> getAllViewingData();
}
