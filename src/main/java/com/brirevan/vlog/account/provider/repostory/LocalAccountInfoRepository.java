/*
 * Reads and writes the watch's account record in a local database through a DAO singleton. Reads
 * return either directly or as an RxJava Observable that queries on the IO scheduler and delivers
 * on the Android main thread. Only the first stored row counts as the account, and null means none
 * is stored.
 */
package com.brirevan.vlog.account.provider.repostory;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.dao.DbAccountDao;
import com.brirevan.vlog.account.provider.repostory.interfaces.IAccountInfoRepository;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description ：手表 account info 的数据仓储
 */
public class LocalAccountInfoRepository implements IAccountInfoRepository<Observable<DbAccountInfo>> {
    private static final String TAG = "LocalAccountInfoReposit";
    private final DbAccountDao dbAccountDao;

    public LocalAccountInfoRepository(Context context) {
        // The application context lives as long as the process, so the DAO is obtained from that
        // rather than from the caller's context.
        dbAccountDao = DbAccountDao.getInstance(context.getApplicationContext());
    }

    @Override
    public Observable<DbAccountInfo> getAccountData() {
        // The false value only starts the chain. The query runs in map each time someone
        // subscribes, so every subscriber reads the table again.
        return Observable.just(false)
                .map(new Func1<Boolean, DbAccountInfo>() {
                    @Override
                    public DbAccountInfo call(Boolean aBoolean) {
                        return getLocalAccountData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private DbAccountInfo getLocalAccountData() {
        List<DbAccountInfo> dbAccountInfoList = dbAccountDao.queryAll();
        LogUtil.d(TAG, "getLocalAccountData: " + dbAccountInfoList);
        // A null or empty list gives null, which the async path emits as a null item.
        if (CollectionUtil.isEmpty(dbAccountInfoList)) {
            return null;
        }
        return dbAccountInfoList.get(0);
    }

    public DbAccountInfo getAccountDataSync() {
        return getLocalAccountData();
    }

    public boolean updateUserInfo(DbAccountInfo userInfo) {
        // Updates lock on the DAO instance. Insert and delete here take no such lock.
        synchronized (dbAccountDao) {
            return dbAccountDao.updateAccount(userInfo);
        }
    }

    public boolean insertUserInfo(DbAccountInfo userInfo) {
        return dbAccountDao.insertAccount(userInfo);
    }

    public boolean deleteAll() {
        return dbAccountDao.deleteAll();
    }
}
