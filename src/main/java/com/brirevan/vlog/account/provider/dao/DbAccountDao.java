/*
 * Singleton access to the account table in the shared vlog.db database, where each method hands a
 * single query or write to an RxDao for DbAccountInfo. Lookups match accountId together with
 * accountType, updates match on vlogerId, and deletes either go by the id column or clear the
 * whole table.
 */
package com.brirevan.vlog.account.provider.dao;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.database.ormlite.RxDao;

import java.util.HashMap;
import java.util.List;

public class DbAccountDao {

    private static final String TAG = "DbAccountDao";

    private volatile static DbAccountDao mInstance;

    private RxDao<DbAccountInfo> mAccountDao;

    private Context mContext;

    private DbAccountDao(Context context) {
        this.mContext = context;
        mAccountDao = new RxDao<>(this.mContext, DbAccountInfo.class, "vlog.db");
    }

    public static DbAccountDao getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbAccountDao.class) {
                if (mInstance == null) {
                    // The application context is stored rather than the caller's, so the singleton
                    // holds no activity; a context passed on any later call is ignored.
                    mInstance = new DbAccountDao(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbAccountInfo queryAccountByIdAndType(String accountId, int accountType) {
        HashMap<String, Object> conditionMaps = new HashMap<>();
        conditionMaps.put("accountId", accountId);
        conditionMaps.put("accountType", accountType);
        // Both conditions must match, and only the first matching row is returned.
        return mAccountDao.queryForFirst(conditionMaps);
    }

    public boolean updateAccount(DbAccountInfo accountInfo) {
        return mAccountDao.updateBy(accountInfo, "vlogerId", accountInfo.getVlogerId());
    }

    public boolean insertAccount(DbAccountInfo accountInfo) {
        return mAccountDao.insert(accountInfo);
    }

    public boolean deleteAll() {
        // Returns true only when at least one row was removed, so clearing an empty table reports
        // false even though nothing failed.
        return mAccountDao.deleteAll() > 0;
    }

    public List<DbAccountInfo> queryAll() {
        return mAccountDao.queryForAll();
    }

    public boolean deleteAccountById(int id) {
        return mAccountDao.deleteByColumnName("id", id);
    }

}
