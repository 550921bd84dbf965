/*
 * Fetches the Vlog account info over the network through AccountHttpProxy and returns the proxy's
 * Observable as is. Unlike the local repository, the method named sync here makes the same
 * asynchronous call as getAccountData.
 */
package com.brirevan.vlog.account.provider.repostory;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.vlog.account.provider.net.AccountHttpProxy;
import com.brirevan.vlog.account.provider.repostory.interfaces.IAccountInfoRepository;

import rx.Observable;

/**
 * description ： Vlog 用户信息的访问网络的仓储
 */
public class RemoteAccountInfoRepository implements IAccountInfoRepository<Observable<DbAccountInfo>> {
    private AccountHttpProxy accountHttpProxy;
    private Context mContext;
    private boolean isLoad = false;

    public RemoteAccountInfoRepository(Context context) {
        accountHttpProxy = new AccountHttpProxy(context);
        mContext = context;
    }



    @Override
    public Observable<DbAccountInfo> getAccountData() {
        // The threads this Observable runs and delivers on are whatever the proxy sets up.
        return accountHttpProxy.getAccountInfo(1);
    }


    public Observable<DbAccountInfo> getAccountDataSync() {
        return getAccountData();
    }
}
