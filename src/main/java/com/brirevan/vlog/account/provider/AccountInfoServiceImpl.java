/*
 * Keeps the current user's account record in memory and in the local database, reconciling it with
 * the server copy at start-up. initAccountInfo zips the local and remote records, picks one,
 * enriches it and stores it, then on the main thread caches it in mAccountBean, pushes the browse
 * limit and ban state to shared settings, and notifies registered change listeners. Any failure
 * falls back to the local record alone. Later calls read the cached record, which getAccountInfo
 * fills with a placeholder if none exists yet, or update single fields in the database and then
 * refresh the cache.
 */
package com.brirevan.vlog.account.provider;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bean.AccountInfoChangeEventBean;
import com.brirevan.common.bean.BanDetail;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.util.SharedTool;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.account.provider.interfaces.IUserService;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;
import com.brirevan.vlog.account.provider.interfaces.UserInfoChangeListener;
import com.brirevan.vlog.account.provider.repostory.LocalAccountInfoRepository;
import com.brirevan.vlog.account.provider.repostory.RemoteAccountInfoRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AccountInfoServiceImpl implements IUserService {

    private static final String TAG = "AccountInfoServiceImpl";

    /**
     * Cached account handed to callers; volatile so a write on one thread is seen by readers on
     * other threads.
     */
    private volatile DbAccountInfo mAccountBean;
    private LocalAccountInfoRepository localRepository;
    private RemoteAccountInfoRepository remoteRepository;
    /**
     * Listeners notified by dispatcherAccountChangeEvent; addAccountInfoChangeListener keeps out
     * duplicates, and a null entry is skipped during dispatch.
     */
    private List<UserInfoChangeListener> mUserInfoChangeListeners;
    private final Context mContext;

    /**
     * Read once in the constructor, so later changes to the watch account ID are not picked up by
     * this instance.
     */
    private String accountWatchId;

    /**
     * Set only when the zipped local/remote path succeeds; the local-only fallback leaves it
     * false.
     */
    private boolean hasInitSuccess = false;

    private static volatile AccountInfoServiceImpl instance;


    private AccountInfoServiceImpl(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        localRepository = new LocalAccountInfoRepository(context.getApplicationContext());
        remoteRepository = new RemoteAccountInfoRepository(context.getApplicationContext());
        mUserInfoChangeListeners = new ArrayList<>();
        accountWatchId = WatchAccountBase.getAccountWatchId(mContext);
    }

    /**
     * Returns the shared instance, creating it on the first call; the context is used only at that
     * creation.
     */
    public static AccountInfoServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountInfoServiceImpl.class) {
                instance = new AccountInfoServiceImpl(context);
            }
        }
        return instance;
    }

    @Override
    public String getAccountWatchId() {
        return accountWatchId;
    }

    @Override
    public LocalAccountInfoRepository getLocalRepository() {
        return localRepository;
    }

    /**
     * Runs the whole reconciliation asynchronously and reports to the listener, which may be null,
     * on the main thread. If either repository is missing it returns without ever calling the
     * listener.
     */
    @Override
    public void initAccountInfo(InitUserCompleteListener initUserCompleteListener) {

        if (localRepository == null || remoteRepository == null) {
            return;
        }


        // zip pairs one item from each source. An error from either source goes to the error
        // handler, which retries with local data. If a source completes without an item, zip emits
        // nothing and neither handler runs.
        Observable.zip(
                localRepository.getAccountData(),
                remoteRepository.getAccountData(),
                new Func2<DbAccountInfo, DbAccountInfo, DbAccountInfo>() {
                    @Override
                    public DbAccountInfo call(DbAccountInfo local, DbAccountInfo remote) {
                        return checkAccountDiff(local, remote);
                    }
                })
                // 处理账号变更异常
                .map(new Func1<DbAccountInfo, DbAccountInfo>() {
                    @Override
                    public DbAccountInfo call(DbAccountInfo dbAccountInfo) {
                        return dealUserChange(dbAccountInfo);
                    }
                })
                .map(new Func1<DbAccountInfo, DbAccountInfo>() {
                    @Override
                    public DbAccountInfo call(DbAccountInfo dbAccountInfo) {
                        return insertOrUpdateDbAccountBean(dbAccountInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new Action1<DbAccountInfo>() {
                    @Override
                    public void call(DbAccountInfo dbAccountInfo) {
                        // Marked before dispatching, so a listener that calls getHasInitSuccess
                        // already sees true.
                        hasInitSuccess = true;
                        dealInitAccountDataCallBack(initUserCompleteListener, dbAccountInfo, null, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any error from the zip, the user check or the database write ends up
                        // here and is answered from the local store alone.
                        dealObtainNetDataError(initUserCompleteListener);
                    }
                });


    }

    /**
     * 网络数据异常时获取本地数据成功初始化
     */
    private void dealObtainNetDataError(final InitUserCompleteListener initUserCompleteListener) {
        // Unlike the main path, a result here does not set hasInitSuccess. A null local record
        // still goes in as success, but reaches the listener as initAccountError because
        // dealInitAccountDataCallBack checks data.
        final Action1<DbAccountInfo> local_observer2 = new Action1<DbAccountInfo>() {
            @Override
            public void call(DbAccountInfo dbAccountInfo) {
                dealInitAccountDataCallBack(initUserCompleteListener, dbAccountInfo, null, true);
            }
        };
        final Action1<Throwable> local_observer_error = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                dealInitAccountDataCallBack(initUserCompleteListener, null, e, false);
            }
        };

        // Reads the local record on an IO thread and delivers it on the main thread, matching the
        // threading of the main path.
        localRepository.getAccountData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                   local_observer2,local_observer_error);
    }

    /**
     * 派发用户信息更改事件
     */
    private void dispatcherAccountChangeEvent(AccountInfoChangeEventBean bean) {
        LogUtil.i(TAG, "开始分发用户信息更改事件: " + bean);
        // The cache is updated from the event before listeners run, so a listener reading
        // getAccountInfo sees the new record. A null record here clears the cache.
        mAccountBean = bean.getDbUserBean();
        // The size is taken once, so a listener added during dispatch is not called in this pass.
        int size = mUserInfoChangeListeners.size();
        LogUtil.i(TAG, "the size is :" + size);
        for (int i = 0; i < size; i++) {
            UserInfoChangeListener userInfoChangeListener = mUserInfoChangeListeners.get(i);
            LogUtil.i(TAG, "the userInfoChangeListener:" + userInfoChangeListener);
            if (userInfoChangeListener != null) {
                userInfoChangeListener.userInfoChange(bean);
            }
        }
    }

    /**
     * 处理初始化账号回调
     */
    private void dealInitAccountDataCallBack(InitUserCompleteListener initUserCompleteListener, DbAccountInfo data, Throwable e, boolean isSuccess) {

        //发送账号更改信息事件
        dispatcherAccountChangeEvent(new AccountInfoChangeEventBean(1, data));
        // The event above goes out before this null check, so listeners are told even when data is
        // null, and the cache then stays cleared.
        if (data != null) {
            mAccountBean = data;
            // The record's browse duration limit becomes the global play-time limit.
            VideoPlayDurationManager.getInstance().setLimitTime(data.getBrowseDurationLimit());
            BanDetail banDetail = mAccountBean.getBanDetail();
            // With no ban detail, the official-disabled flag is reset to false. A ban detail of
            // any other level leaves the stored flag unchanged.
            if (banDetail != null) {
                // 3 为官方封禁等级
                if (3 == banDetail.getLevel()) {
                    SharedTool.saveOfficialDisabledState(mContext, data.isBanToPost());
                }
            } else {
                SharedTool.saveOfficialDisabledState(mContext, false);
            }
            LogUtil.i(TAG, "1账号数据初始化完成 accountBean:" + data);
        }

        // 没有回调监听，退出即可
        if (initUserCompleteListener == null) {
            return;
        }

        // Success with data calls initAccountComplete. No data calls initAccountError with the
        // throwable, which is null when success was claimed. A failure that still carries data
        // completes with the cached record.
        if (isSuccess && data != null) {
            //成功时再次初始化账号信息时候，需要将mAccountBean也存储一份
            mAccountBean = data;
            initUserCompleteListener.initAccountComplete(data);
            LogUtil.i(TAG, "2账号数据初始化完成 accountBean:" + data);
            LogUtil.i(TAG, "2账号数据初始化完成 accountBean:" + mAccountBean);
        } else {
            LogUtil.e(TAG, "账号数据初始化失败", e);
            if (data == null) {
                initUserCompleteListener.initAccountError(e);
            } else {
                initUserCompleteListener.initAccountComplete(mAccountBean);
            }
        }

    }


    /**
     * 因为接口中要使用到id主键信息，而迁移过的用户，id主键和服务器的对不上，
     * 此时需要设置为本地的id
     */
    private DbAccountInfo checkAccountDiff(DbAccountInfo local, DbAccountInfo remote) {
        // The local primary key is copied onto the remote record before comparing, so an ID-only
        // difference is not seen as a change and the stored remote record keeps the local key.
        if (local != null && remote != null) {
            //id字段用数据库的原始数据
            remote.setId(local.getId());
        }

        // Records are compared by their JSON text. For example, local {id 5, name A} and remote
        // {id 9, name A} become equal once the id is copied, so local is kept. Any other
        // difference returns remote, even when remote is null.
        if (Objects.equals(JSONUtil.toJSON(local), JSONUtil.toJSON(remote))) {
            LogUtil.i(TAG, "用户数据相同，使用本地数据");
            return local;
        }
        LogUtil.i(TAG, "用户数据不相同，使用远端数据");
        return remote;
    }


    /**
     * 处理当前用户更改逻辑
     */
    private DbAccountInfo dealUserChange(DbAccountInfo localDbAccountInfo) {
        // Reads the stored record synchronously and compares its vloger ID with the chosen
        // record's. Every branch returns the chosen record unchanged; a differing ID only produces
        // a log line.
        DbAccountInfo local = localRepository.getAccountDataSync();
        if (local == null) {
            //1.数据第一次加载，直接返回
            return localDbAccountInfo;
        } else if (localDbAccountInfo == null || Objects.equals(local.getVlogerId(), localDbAccountInfo.getVlogerId())) {
            //2.id相等或者当前数据源异常，直接返回当前账号信息
            return localDbAccountInfo;
        }
        LogUtil.i(TAG, "用户账号ID存在变更数据源，清理所有数据重新进行初始化");
        return localDbAccountInfo;
    }




    /**
     * 插入或者更新账号信息
     */
    private DbAccountInfo insertOrUpdateDbAccountBean(DbAccountInfo accountInfo) {

        // Used only to choose between insert and update; its contents are otherwise just logged.
        DbAccountInfo localDbAccountInfo = localRepository.getAccountDataSync();

        // accountInfo must be non-null here. A null from the earlier steps throws, which sends the
        // chain to the local-only fallback.
        if (TextUtils.isEmpty(accountInfo.getIcon())) {
            accountInfo.setIcon(WatchAccountBase.getLocalIconPath(mContext));
        }

        // The report flag is overwritten on every sync from the module switch query, not taken
        // from either source record.
        boolean reportModuleSwitch = WatchAccountBase.queryModuleSwitchByBoolean(mContext, 2792, true);
        LogUtil.d(TAG, "insertOrUpdateDbAccountBean: reportModuleSwitch = "+reportModuleSwitch);
        accountInfo.setReportSwitch(reportModuleSwitch);


        LogUtil.i(TAG, "the parent permission is " + accountInfo.getAuthStatus());
        // Parent permission state is saved before the database write, so it is stored even if that
        // write fails.
        SharedTool.saveParentPermissionState(mContext, accountInfo.getAuthStatus());


        // The write result is only logged. The record is returned either way, so a failed insert
        // or update still reaches the listener as success.
        boolean result;
        if (localDbAccountInfo == null) {
            result = localRepository.insertUserInfo(accountInfo);
        } else {
            LogUtil.d(TAG, "insertOrUpdateDbAccountBean: "+localDbAccountInfo);
            LogUtil.d(TAG, "insertOrUpdateDbAccountBean: data "+accountInfo);
            result = localRepository.updateUserInfo(accountInfo);
        }

        LogUtil.w(TAG, "insertOrUpdateDbAccountBean: result = "+result+";data = "+accountInfo);
        return accountInfo;
    }


    @Override
    public DbAccountInfo getAccountInfo() {
        // Never returns null. With no cached record it builds a placeholder from watch account
        // details with the three friend/PGC flags set to 1. The placeholder is neither written to
        // the database nor announced to listeners.
        if (mAccountBean == null) {
            LogUtil.w(TAG, "getAccountInfo but mAccountBean is null");
            createSampleAccountData();
        }
        return mAccountBean;
    }

    /**
     * Replaces the cache and notifies listeners. Null is rejected with a log and no event, and the
     * database is not touched.
     */
    public void setAccountInfo(DbAccountInfo dbAccountInfo) {
        if (dbAccountInfo == null) {
            LogUtil.e(TAG, "setAccountInfo: mAccountBean == null");
            return;
        }
        mAccountBean = dbAccountInfo;
        dispatcherAccountChangeEvent(new AccountInfoChangeEventBean(1, dbAccountInfo));
    }

    private void createSampleAccountData() {
        mAccountBean = new DbAccountInfo();
        mAccountBean.setIcon(WatchAccountBase.getLocalIconPath(mContext));
        mAccountBean.setName(WatchAccountBase.getAccountName(mContext));
        mAccountBean.setVlogerId(getAccountWatchId());
        mAccountBean.setFriendPublish(1);
        mAccountBean.setFriendRecommend(1);
        mAccountBean.setPgcRecommend(1);
    }



    @Override
    public void addAccountInfoChangeListener(UserInfoChangeListener listener) {
        LogUtil.i(TAG, "addAccountInfoChangeListener");
        // contains uses the listener's equals, so equal listeners are stored only once.
        if (mUserInfoChangeListeners.contains(listener)) {
            LogUtil.i(TAG, "has contain the listener");
            return;
        }
        mUserInfoChangeListeners.add(listener);
    }


    @Override
    public void removeAccountInfoChangeListener(UserInfoChangeListener listener) {
        if (!mUserInfoChangeListeners.contains(listener)) {
            return;
        }
        // The contains check above turns removing an unknown listener into a silent no-op.
        mUserInfoChangeListeners.remove(listener);
    }

    /**
     * Writes a new browse limit to the stored record and, if the write succeeds, reloads the
     * record into the cache. It returns false for zero, for a missing record or for a failed
     * update.
     */
    @Override
    public boolean updateAccountInfoLimitTime(int limitTime) {
        boolean result = false;
        if (limitTime == 0) return false;
        DbAccountInfo data = localRepository.getAccountDataSync();
        if (data != null) {
            LogUtil.d(TAG, "updateAccountInfoLimitTime: "+data);
            data.setBrowseDurationLimit(limitTime);
            //更新vlog数据
            result = localRepository.updateUserInfo(data);
        }
        if (result) {
            //更新account数据
            localRepository.getAccountData().subscribe(new Action1<DbAccountInfo>() {
                @Override
                public void call(DbAccountInfo dbAccountInfo) {
                    mAccountBean = dbAccountInfo;
                }
            });
        }
        return result;
    }

    /**
     * Same flow as the limit update, but any value, zero included, is written. The parent
     * permission state in shared settings is not changed here.
     */
    @Override
    public boolean updateAccountInfoAuthStatus(int authStatus) {
        boolean result = false;
        DbAccountInfo data = localRepository.getAccountDataSync();
        if (data != null) {
            LogUtil.d(TAG, "updateAccountInfoAuthStatus: "+data);
            data.setAuthStatus(authStatus);
            //更新vlog数据
            result = localRepository.updateUserInfo(data);
        }
        if (result) {
            //更新account数据
            localRepository.getAccountData().subscribe(new Action1<DbAccountInfo>() {
                @Override
                public void call(DbAccountInfo dbAccountInfo) {
                    mAccountBean = dbAccountInfo;
                }
            });
        }
        return result;
    }

    @Override
    public boolean getHasInitSuccess() {
        return hasInitSuccess;
    }
}
