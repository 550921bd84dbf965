/*
 * Builds a GetVlogerRequest and posts it through the IAccountHttp service created against the
 * gateway base URL, returning an Observable of the account record. The two public methods differ
 * only in whose id goes into the request: the signed-in watch's own id, or one supplied by the
 * caller. Both unwrap the NetBaseResult envelope by mapping through HttpRxJavaCallback, so
 * subscribers receive a DbAccountInfo directly.
 */
package com.brirevan.vlog.account.provider.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.vlog.account.provider.net.bean.GetVlogerRequest;
import com.brirevan.vlog.account.provider.net.interfaces.IAccountHttp;

import rx.Observable;

public class AccountHttpProxy extends BaseHttpServiceProxy {
    private final Context mContext;

    public AccountHttpProxy(Context context) {
        super(context);
        mContext = context;
    }

    public Observable<DbAccountInfo> getAccountInfo(int type) {
        GetVlogerRequest request = new GetVlogerRequest();
        request.setType(type);
        // The id is read from WatchAccountBase on every call, so each request uses whichever
        // account is signed in at that moment.
        request.setVlogerId(WatchAccountBase.getAccountWatchId(mContext));
        return httpClientProxy
            .request(BaseUrlManager.getGatewayUrl(context), IAccountHttp.class)
            .getAccountInfo(request).map(new HttpRxJavaCallback<DbAccountInfo>());
    }

    public Observable<DbAccountInfo> getAuthorAccountInfo(String watchId, int type) {
        GetVlogerRequest request = new GetVlogerRequest();
        request.setType(type);
        request.setVlogerId(watchId);
        return httpClientProxy
            .request(BaseUrlManager.getGatewayUrl(context), IAccountHttp.class)
            .getAccountInfo(request).map(new HttpRxJavaCallback<DbAccountInfo>());
    }
}
