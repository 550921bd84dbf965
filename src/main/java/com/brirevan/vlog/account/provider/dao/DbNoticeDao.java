/*
 * Stores notices in the vlog.db notice table and pages through them, using a singleton wrapper
 * around an RxDao for DbNoticeData. insertNoticeList adds a batch inside one transaction and skips
 * any notice that queryByVLogIdId already finds, so stored rows are never changed. The two paging
 * queries read either all notices sorted on id, or only type 1 notices for one vlog sorted on
 * createTime.
 */
package com.brirevan.vlog.account.provider.dao;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DbNoticeDao {

    private static final String TAG = "DbNoticeDao";

    private volatile static DbNoticeDao mInstance;

    private Context mContext;
    private RxDao<DbNoticeData> noticeDataRxDao;

    private DbNoticeDao(Context context) {
        this.mContext = context;
        noticeDataRxDao = new RxDao<>(this.mContext, DbNoticeData.class, "vlog.db");
    }

    public static DbNoticeDao getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbNoticeDao.class) {
                if (mInstance == null) {
                    mInstance = new DbNoticeDao(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public void insertNoticeList(List<DbNoticeData> list) {
        // The connection source comes from the same Dao that noticeDataRxDao writes through, so
        // the transaction covers those inserts.
        ConnectionSource connectionSource =  noticeDataRxDao.getDao().getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        Callable<Void> transactionCallable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                int insertNum = 0;
                for (DbNoticeData dbNoticeData : list) {
                    // A notice counts as already stored only when liker, vlogId and id all match a
                    // row. One that differs in any of the three is inserted.
                    List<DbNoticeData> lastDbNotices = queryByVLogIdId(dbNoticeData);
                    if (!CollectionUtil.isEmpty(lastDbNotices)) {
                        continue;
                    }
                    // type 2 notices carry key words that are stored as JSON
                    if (dbNoticeData.getType() == 2) {
                        dbNoticeData.setKeyWordJson(JSONUtil.toJSON(dbNoticeData.getKeyWord()));
                    }
                    boolean result = noticeDataRxDao.insert(dbNoticeData);
                    if (result) {
                        insertNum ++;
                    }
                }
                // The update count is always 0 because duplicates are skipped, never updated.
                LogUtil.d(TAG, "insertNoticeList call: insert = " + insertNum
                        + "; update = 0;");
                return null;
            }
        };
        try {
            // If the callable throws, ORMLite rolls back the transaction, so none of this batch's
            // inserts are kept. The exception is only logged, so the caller cannot tell that the
            // batch failed.
            transactionManager.callInTransaction(transactionCallable);
        } catch (Exception e) {
            LogUtil.e(TAG, "insertProductionList: ", e);
        }
    }

    /**
     * Despite the parameter name, this takes a whole notice, and its liker, vlogId and id become
     * equality conditions on the matching columns.
     */
    public List<DbNoticeData> queryByVLogIdId(DbNoticeData dbProductionData) {
        Map<String, Object> columns = new HashMap<>();
        columns.put("liker", dbProductionData.getLiker());
        columns.put("vlogId", dbProductionData.getVlogId());
        columns.put("id", dbProductionData.getId());
        return noticeDataRxDao.queryByColumnName(columns);
    }

    public List<DbNoticeData> queryAll() {
        return noticeDataRxDao.queryForAll();
    }

    /**
     * Pages through all notices sorted on the id column. For example, offset 20 with limit 10 asks
     * for the third page of ten.
     */
    public List<DbNoticeData> queryNoticeForPage(long offset, long limit) {
        return noticeDataRxDao.queryForPagesByOrder(
                "id", false, offset, limit);
    }

    public List<DbNoticeData> queryBiuMeForPage(long offset, long limit, long vlogId) {
        Map<String, Object> columns = new HashMap<>();
        columns.put("vlogId", vlogId);
        // The type is fixed at 1, so notices of any other type never appear in this page, whatever
        // vlogId is given.
        columns.put("type", 1);
        return noticeDataRxDao.queryForPagesByOrder(columns, "createTime",
                false, offset, limit);
    }

}
