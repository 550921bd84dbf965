/*
 * Keeps the user's productions in the vlog.db production table through a singleton wrapper around
 * an RxDao for DbProductionData. insertProductionList upserts a batch in one transaction, keyed on
 * vlogId. An unknown vlogId is inserted, while a known one is overwritten by the incoming row
 * after the stored row's set flags are carried over. The other methods look rows up by vlogId,
 * page them sorted on createTime (optionally only liked or appreciated rows), and delete by
 * vlogId.
 */
package com.brirevan.vlog.account.provider.dao;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DbProductionDao {

    private static final String TAG = "DbProductionDao";

    private volatile static DbProductionDao mInstance;

    private Context mContext;
    private RxDao<DbProductionData> productionDataRxDao;

    private DbProductionDao(Context context) {
        this.mContext = context;
        productionDataRxDao = new RxDao<>(this.mContext, DbProductionData.class, "vlog.db");
    }

    public static DbProductionDao getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbProductionDao.class) {
                if (mInstance == null) {
                    mInstance = new DbProductionDao(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public void insertProductionList(List<DbProductionData> list) {
        // The transaction uses the connection source of the same Dao that productionDataRxDao
        // writes through, so every insert and update in the loop is covered.
        ConnectionSource connectionSource =  productionDataRxDao.getDao().getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        Callable<Void> transactionCallable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                int insertNum = 0;
                int updateNum = 0;
                for (DbProductionData dbProductionData : list) {
                    List<DbProductionData> lastDbProduction = queryByVLogIdId(dbProductionData.getVlogId());
                    if (CollectionUtil.isEmpty(lastDbProduction)) {
                        // A failed insert is simply not counted, and the loop goes on to the next
                        // item.
                        boolean result = productionDataRxDao.insert(dbProductionData);
                        if (result) {
                            insertNum ++;
                        }
                        continue;
                    }
                    // Only the first stored row with this vlogId is used to merge the flags.
                    DbProductionData lastProduction = lastDbProduction.get(0);
                    // A stored true always wins over the incoming value for myProduction, liked
                    // and appreciate; a stored false lets the incoming value through. For example,
                    // stored liked=false with incoming true is saved as true.
                    if (lastProduction.isMyProduction()) {
                        dbProductionData.setMyProduction(lastProduction.isMyProduction());
                    }
                    if (lastProduction.isLiked()) {
                        dbProductionData.setLiked(lastProduction.isLiked());
                    }
                    if (lastProduction.isAppreciate()) {
                        dbProductionData.setAppreciate(lastProduction.isAppreciate());
                    }
                    // The incoming row replaces the stored one matched by vlogId. Every field
                    // except the three merged flags takes the incoming value.
                    boolean result = productionDataRxDao.updateBy(dbProductionData,
                            "vlogId", dbProductionData.getVlogId());
                    if (result) {
                        updateNum ++;
                    }
                }
                LogUtil.d(TAG, "insertProductionList call: insert = " + insertNum
                        + "; update = " + updateNum);
                return null;
            }
        };
        try {
            // If the callable throws, ORMLite rolls back the transaction, so the batch's earlier
            // inserts and updates are undone. The exception is only logged, so the caller gets no
            // signal.
            transactionManager.callInTransaction(transactionCallable);
        } catch (Exception e) {
            LogUtil.e(TAG, "insertProductionList: ", e);
        }
    }

    public List<DbProductionData> queryByVLogIdId(long vlogId) {
        return productionDataRxDao.queryByColumnName(
                "vlogId", vlogId);
    }

    public List<DbProductionData> queryAll() {
        return productionDataRxDao.queryForAll();
    }

    /**
     * Pages through every production sorted on createTime. For example, offset 0 with limit 20
     * gives the first twenty rows.
     */
    public List<DbProductionData> queryProductionForPage(long offset, long limit) {
        return productionDataRxDao.queryForPagesByOrder(
                "createTime", false, offset, limit);
    }

    public List<DbProductionData> queryLikedProductionForPage(long offset, long limit) {
        // Only rows whose isLiked column is true are included, in the same createTime order as the
        // full listing.
        return productionDataRxDao.queryForPagesByOrder(
                "isLiked", true,
                "createTime", false, offset, limit);
    }

    public List<DbProductionData> queryAppreciateProductionForPage(long offset, long limit) {
        // Only rows whose isAppreciate column is true are included, sorted on createTime like the
        // other pages.
        return productionDataRxDao.queryForPagesByOrder(
                "isAppreciate", true,
                "createTime", false, offset, limit);
    }

    public boolean removeProduction(long vlogId) {
        Map<String, Object> columns = new HashMap<>();
        columns.put("vlogId", vlogId);
        // Every row with this vlogId is removed, and RxDao's success flag is passed back.
        return productionDataRxDao.deleteByColumnName(columns);
    }

}
