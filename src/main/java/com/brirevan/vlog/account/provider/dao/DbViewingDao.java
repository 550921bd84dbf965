/*
 * Singleton access to the viewing-time table in vlog.db, wrapping an RxDao for DbViewingTime. It
 * offers single and batch inserts, reads all rows, and deletes either every row or a given list,
 * so a caller can remove exactly the records it has read.
 */
package com.brirevan.vlog.account.provider.dao;

import android.content.Context;

import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.database.ormlite.RxDao;

import java.util.List;

public class DbViewingDao {

    private volatile static DbViewingDao instance;

    private RxDao<DbViewingTime> mViewingTimeDao;

    private DbViewingDao(Context context) {
        // Unlike the other DAOs this one keeps no context field; the application context is used
        // only to build the RxDao.
        mViewingTimeDao = new RxDao<>(context, DbViewingTime.class, "vlog.db");
    }

    public static DbViewingDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DbViewingDao.class) {
                if (instance == null) {
                    instance = new DbViewingDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean insertViewingTime(DbViewingTime viewingTime) {
        return mViewingTimeDao.insert(viewingTime);
    }

    public boolean insertViewingTimeList(List<DbViewingTime> viewingTimeList) {
        return mViewingTimeDao.insertForBatch(viewingTimeList);
    }

    public List<DbViewingTime> queryAll() {
        return mViewingTimeDao.queryForAll();
    }

    public boolean deleteAll() {
        // Returns true only if at least one row was removed, so an empty table reports false.
        return mViewingTimeDao.deleteAll() > 0;
    }

    public boolean deleteByList(List<DbViewingTime> viewingTimeList) {
        return mViewingTimeDao.deleteForBatch(viewingTimeList);
    }

}
