/*
 * Keeps vlog detail lists in memory for the whole process, keyed by a screen tag so each screen
 * keeps its own list. Callers add pages with appendProductionDataList, read the list back with
 * getProductionDataList, remove single items by vlog id, and clear one tag or all tags. Nothing is
 * written to disk, so the data lasts only as long as the process.
 */
package com.brirevan.business.content.serve;

import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频详情相关服务：VLOG列表详情
 */
public class VideoDetailServe {

    private static final String TAG = "VideoDetailServe";

    /**
     * 详情数据集合 先存储在内存中
     */
    private HashMap<String, List<DbProductionData>> mProductionDataContainer = new HashMap<>();

    private VideoDetailServe() {}

    private static volatile VideoDetailServe mInstance;

    /**
     * Double-checked lazy creation: the volatile field makes the finished instance visible to
     * other threads, and the lock is only taken while it is still null.
     */
    public static VideoDetailServe getInstance() {
        if (mInstance == null) {
            synchronized (VideoDetailServe.class) {
                if (mInstance == null) {
                    mInstance = new VideoDetailServe();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加当前页面的作品列表 (例如上滑加载更多)
     * @param productionDataList 作品列表
     * @param tag 界面标记
     */
    public void appendProductionDataList(String tag, List<DbProductionData> productionDataList) {
        // Null or empty input is ignored, so it never creates an entry for the tag.
        if (CollectionUtil.isEmpty(productionDataList)) {
            LogUtil.i(TAG, "appendProductionDataList but data is empty");
            return;
        }
        List<DbProductionData> existData = mProductionDataContainer.get(tag);
        if (existData == null) {
            existData = new ArrayList<>();
        }
        // New items go after the existing ones in arrival order, and duplicates are not filtered,
        // so appending the same page twice stores it twice.
        existData.addAll(productionDataList);
        mProductionDataContainer.put(tag, existData);
        LogUtil.i(TAG, "appendProductionDataList dataList:" + productionDataList.size() + " tag:" + tag);
    }


    /**
     * 获取当前页面的作品列表
     * @param tag 界面标记
     */
    public List<DbProductionData> getProductionDataList(String tag) {
        // Returns the stored list itself rather than a copy, so changes the caller makes alter the
        // store; returns null when the tag has no entry.
        return mProductionDataContainer.get(tag);
    }

    /**
     * 删除数据源中的某个作品
     * @param tag 界面标记
     */
    public boolean removeProduction(String tag, long vLogId) {
        List<DbProductionData> dataList = getProductionDataList(tag);
        if (CollectionUtil.isEmpty(dataList)) {
            return false;
        }
        for (int i = 0; i < dataList.size(); i++) {
            DbProductionData data = dataList.get(i);
            // Only the first item with a matching vlog id is removed, and the method then returns
            // true.
            if (data.getVlogId() == vLogId) {
                dataList.remove(data);
                mProductionDataContainer.put(tag, dataList);
                LogUtil.i(TAG, "removeProduction tag:" + tag + " vLogId:" + vLogId);
                return true;
            }
        }
        // Returns false when the tag is missing, its list is empty or no item has that id.
        return false;
    }


    /**
     * 清空数据
     * @param tag 界面标记
     */
    public void clearProductionDataList(String tag) {
        LogUtil.i(TAG, "clearProductionDataList tag:" + tag);
        mProductionDataContainer.remove(tag);
    }


    /**
     * 清空数据
     */
    public void clearAllData() {
        mProductionDataContainer.clear();
    }
}
