/*
 * Tracks how long each vlog has been viewed, keyed by vlog id, in three places: a live in-memory
 * map, a recycle map and a database table reached through DbViewingDao. saveViewingTime adds new
 * viewing time onto the live entry for the same vlog. When the live map is cleared, or rows are
 * deleted from the database, those entries are first copied (from memory) or summed (from rows)
 * into the recycle map, which keeps them until recycleViewingTimeCache empties it. The service is
 * a lazily created singleton bound to the application context.
 */
package com.brirevan.business.content.serve;

import android.content.Context;

import com.brirevan.business.content.serve.interfaces.IViewingTimeServe;
import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.account.provider.dao.DbViewingDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 浏览时长服务类
 *
 */

public class ViewingTimeServe implements IViewingTimeServe {

    private static final String TAG = "ViewingTimeServe";

    private static volatile ViewingTimeServe instance;

    /**
     * Live entries by vlog id; repeat saves for a vlog are summed into one entry.
     */
    private final HashMap<Long, DbViewingTime> viewingTimeCacheMap;

    /**
     * Holds entries taken out of memory or the database until recycleViewingTimeCache clears it.
     */
    private final HashMap<Long, DbViewingTime> viewingTimeCacheRecycleMap;

    private final DbViewingDao viewingDao;

    private ViewingTimeServe(Context context) {
        viewingDao = DbViewingDao.getInstance(context);
        viewingTimeCacheMap = new HashMap<>();
        viewingTimeCacheRecycleMap = new HashMap<>();
    }

    public static ViewingTimeServe getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewingTimeServe.class) {
                if (instance == null) {
                    // Uses the application context so the singleton does not keep a shorter-lived
                    // Context alive.
                    instance = new ViewingTimeServe(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void saveViewingTimeListToDb(List<DbViewingTime> viewing) {
        // Logs whatever insertViewingTimeList returns; neither map is touched.
        LogUtil.d(TAG, "saveViewingTimeListToDb: " + viewingDao.insertViewingTimeList(viewing));
    }

    @Override
    public synchronized void saveViewingTime(DbViewingTime viewing) {
        saveViewingTimeToTargetCache(viewing, viewingTimeCacheMap);
    }


    @Override
    public synchronized List<DbViewingTime> getViewingTimeListFromMemory() {
        // Builds a new list from the live map's values, so changing the list leaves the map as it
        // is, though the entries are the same objects.
        return getViewingTimeToTargetCache(viewingTimeCacheMap);
    }

    @Override
    public HashMap<Long, DbViewingTime> getViewingTimeMapFromMemory() {
        // Returns the live map itself, so changes made through it affect the cache.
        return viewingTimeCacheMap;
    }

    @Override
    public DbViewingTime getViewingTimeMapFromMemoryByVLogId(long vLogId) {
        // Returns null when no time has been saved for that vlog since the last clear.
        return viewingTimeCacheMap.get(vLogId);
    }

    @Override
    public HashMap<Long, DbViewingTime> getViewingTimeMapFromRecycle() {
        LogUtil.i(TAG, "getViewingTimeMapFromRecycle size:" + viewingTimeCacheRecycleMap.size());
        return viewingTimeCacheRecycleMap;
    }

    @Override
    public synchronized int getViewingTimeCacheListSize() {
        return viewingTimeCacheMap.size();
    }

    @Override
    public synchronized void removeAllViewingTimeFromMemory() {
        // An empty map leaves the recycle map untouched.
        if(viewingTimeCacheMap.size() == 0){
            return;
        }
        // The recycle copy must happen before clear, or the entries would be lost. putAll replaces
        // any recycle entry with the same vlog id instead of adding the times together.
        recycleViewingTimeDataByMap();
        viewingTimeCacheMap.clear();
    }


    @Override
    public List<DbViewingTime> getAllViewingData() {
        return viewingDao.queryAll();
    }

    @Override
    public void deleteAll() {
        // Reads every row first so they can be kept in the recycle map before the table is
        // emptied.
        List<DbViewingTime> allViews = getAllViewingData();
        if (CollectionUtil.isEmpty(allViews)) {
            return;
        }
        recycleViewingTimeDataByList(allViews);
        viewingDao.deleteAll();
    }

    @Override
    public void deleteUploadedData(List<DbViewingTime> uploadedData) {
        if (CollectionUtil.isEmpty(uploadedData)) {
            return;
        }
        // Recycled before the delete, so the uploaded times stay in memory after their rows are
        // gone.
        recycleViewingTimeDataByList(uploadedData);
        viewingDao.deleteByList(uploadedData);
    }

    @Override
    public void recycleViewingTimeCache() {
        LogUtil.i(TAG, "recycleViewingTimeCache current size :" + viewingTimeCacheRecycleMap.size());
        // Drops only the recycled entries; the live map and database are unaffected.
        viewingTimeCacheRecycleMap.clear();
    }


    private void saveViewingTimeToTargetCache(DbViewingTime viewing, HashMap<Long, DbViewingTime> targetMap) {
        if (targetMap != null) {
            // Example: an entry holding 30 and a new save of 20 for the same vlog leave one entry
            // with 50 and the new record time. The first save for a vlog stores the given object
            // itself, so later saves change that object.
            DbViewingTime targetDb = targetMap.get(viewing.getVLogId());
            if (targetDb == null) {
                targetMap.put(viewing.getVLogId(), viewing);
            } else {
                // 累计更新数据缓存
                targetDb.setRecordTime(viewing.getRecordTime());
                targetDb.setViewingTime(viewing.getViewingTime() + targetDb.getViewingTime());
                targetMap.put(viewing.getVLogId(), targetDb);
            }
        }
    }

    private List<DbViewingTime> getViewingTimeToTargetCache(HashMap<Long, DbViewingTime> targetMap) {
        Set<Long> keys = targetMap.keySet();
        List<DbViewingTime> viewingTimeList = new ArrayList<>();
        //遍历key值得到value
        for (Long vLogId : keys) {
            DbViewingTime dbViewingTime = targetMap.get(vLogId);
            // HashMap allows null values, so a key stored with null is skipped.
            if(dbViewingTime == null){
                continue;
            }
            viewingTimeList.add(dbViewingTime);
        }
        return viewingTimeList;
    }


    /**
     * 将现有的浏览时长数据缓存到回收数据
     */
    private void recycleViewingTimeDataByMap(){
        LogUtil.i(TAG, "recycleViewingTimeDataByMap recycle size: " + viewingTimeCacheMap.size() + " need current recycle size :" + viewingTimeCacheRecycleMap.size());
        viewingTimeCacheRecycleMap.putAll(viewingTimeCacheMap);
    }

    /**
     * 将现有的浏览时长对象缓存到回收数据
     */
    private void recycleViewingTimeDataByList(List<DbViewingTime> viewingTimeList){
        LogUtil.i(TAG, "recycleViewingTimeDataByList recycle size: " + viewingTimeList.size() + " need current recycle size :" + viewingTimeCacheRecycleMap.size());
        for(DbViewingTime dbViewingTime : viewingTimeList){
            // Goes through the summing save, so a row whose vlog id is already in the recycle map
            // adds its time to that entry.
            saveViewingTimeToTargetCache(dbViewingTime, viewingTimeCacheRecycleMap);
        }
    }

}
