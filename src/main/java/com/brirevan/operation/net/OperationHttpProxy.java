/*
 * Builds the activity-service calls that callers use. Each method stamps the device watch id onto
 * the request bean and asks the shared client proxy for an IOperationHttp bound to the gateway
 * URL. It then maps the wrapped NetBaseResult to its payload through HttpRxJavaCallback.
 */
package com.brirevan.operation.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.common.util.WatchUtil;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.operation.bean.req.ReqActivityBean;
import com.brirevan.operation.bean.req.ReqGetRewardBean;
import com.brirevan.operation.bean.resp.RespActivityInfo;
import com.brirevan.operation.bean.resp.RespGetReward;

import rx.Observable;

/**
 * 网络请求  接口代理封装
 */
public class OperationHttpProxy extends BaseHttpServiceProxy {

    private String url;

    /**
     * Read once when the proxy is built, so every request from this instance carries the same id.
     */
    private String watchId = WatchUtil.getWatchId();

    public OperationHttpProxy(Context context) {
        super(context);
        url = BaseUrlManager.getGatewayUrl(context);
    }

    public Observable<RespGetReward> getReward(ReqGetRewardBean reqGetRewardBean) {
        // Overwrites any watch id the caller set; the caller's bean is changed in place before it
        // is sent.
        reqGetRewardBean.setWatchId(watchId);
        return httpClientProxy.request(url, IOperationHttp.class)
                .getReward(reqGetRewardBean)
                .map(new HttpRxJavaCallback<>());
    }

    public Observable<RespActivityInfo> activityInfo(ReqActivityBean reqActivityBean) {
        reqActivityBean.setWatchId(watchId);
        return httpClientProxy.request(url, IOperationHttp.class)
                .activityInfo(reqActivityBean)
                .map(new HttpRxJavaCallback<>());
    }

}
