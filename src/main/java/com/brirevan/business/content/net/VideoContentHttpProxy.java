/*
 * Sends vlog feed and interaction requests (query, like, cancel like, biu, open egg, parent
 * reminder) through the IVLogHttp Retrofit interface and unwraps each NetBaseResult with
 * HttpRxJavaCallback. Unlike ContentHttpProxy, most methods take a request bean built by the
 * caller. The interaction methods write the current watch id into that bean before sending, while
 * queryVLog forwards its bean unchanged.
 */
package com.brirevan.business.content.net;

import android.content.Context;

import com.brirevan.business.content.net.interfaces.IVLogHttp;
import com.brirevan.business.content.net.request.ReqLikeVLogBean;
import com.brirevan.business.content.net.request.ReqRemindParentPush;
import com.brirevan.business.content.net.request.ReqVLogListBean;
import com.brirevan.business.content.net.response.RespBiuVLogBean;
import com.brirevan.business.content.net.response.RespOpenEggBean;
import com.brirevan.business.content.net.response.RespVLogDetailListBean;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.system.account.WatchAccountBase;

import rx.Observable;

public class VideoContentHttpProxy extends BaseHttpServiceProxy {


    /**
     * Watch id of the signed-in account, captured once in the constructor and written into
     * outgoing requests; this instance does not see later account changes.
     */
    private String watchId;

    public VideoContentHttpProxy(Context context) {
        super(context);
        watchId = WatchAccountBase.getAccountWatchId(context);
    }

    /**
     * 查询vlog详情列表
     */
    public Observable<RespVLogDetailListBean> queryVLog(ReqVLogListBean vLogListBean) {
        IVLogHttp vLogHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IVLogHttp.class);
        // No account id is added here, so any identity the search needs must already be set on
        // vLogListBean by the caller.
        return vLogHttp.queryVLog(vLogListBean).map(new HttpRxJavaCallback());
    }

    /**
     * 喜欢vlog
     */
    public Observable<Boolean> likeVLog(ReqLikeVLogBean likeVLogBean) {
        // Overwrites any liker already set on the caller's bean, and the caller's object stays
        // modified after the call; cancelLikeVLog, biuVLog and openEgg do the same.
        likeVLogBean.setLiker(watchId);
        IVLogHttp vLogHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IVLogHttp.class);
        return vLogHttp.likeVLog(likeVLogBean).map(new HttpRxJavaCallback());
    }

    /**
     * 取消喜欢vlog
     */
    public Observable<Boolean> cancelLikeVLog(ReqLikeVLogBean likeVLogBean) {
        likeVLogBean.setLiker(watchId);
        IVLogHttp vLogHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IVLogHttp.class);
        return vLogHttp.cancelLikeVLog(likeVLogBean).map(new HttpRxJavaCallback());
    }

    /**
     * 转赠biu
     */
    public Observable<RespBiuVLogBean> biuVLog(ReqLikeVLogBean likeVLogBean) {
        likeVLogBean.setLiker(watchId);
        IVLogHttp vLogHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IVLogHttp.class);
        return vLogHttp.biuVLog(likeVLogBean).map(new HttpRxJavaCallback());
    }

    /**
     * 打开彩蛋
     */
    public Observable<RespOpenEggBean> openEgg(ReqLikeVLogBean likeVLogBean) {
        likeVLogBean.setLiker(watchId);
        IVLogHttp vLogHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IVLogHttp.class);
        return vLogHttp.openEgg(likeVLogBean).map(new HttpRxJavaCallback());
    }

    /**
     * 提醒主人，不要错过童趣Vlog
     *
     * @return 提醒主人，不要错过童趣Vlog
     */
    public Observable<Boolean> remindParentPush() {
        // The only method in this class that builds its own request; the request carries just the
        // watch id.
        ReqRemindParentPush reqRemindParentPush = new ReqRemindParentPush();
        reqRemindParentPush.setWatchId(watchId);
        IVLogHttp vLogHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IVLogHttp.class);
        return vLogHttp.remindParentPush(reqRemindParentPush).map(new HttpRxJavaCallback());
    }
}
