/*
 * Front end for IUploadHttp. Each method stamps the account's watch id onto the request body and
 * builds the Retrofit service against the gateway URL for the context. It then maps the wrapped
 * NetBaseResult to its payload through HttpRxJavaCallback.
 */
package com.brirevan.business.content.module.upload.net;

import android.content.Context;

import com.brirevan.business.content.module.upload.bean.VideoTokenParam;
import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.module.upload.net.request.ReqPublishBean;
import com.brirevan.business.content.module.upload.net.response.RespPublishBean;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.system.account.WatchAccountBase;

import rx.Observable;

public class UploadHttpProxy extends BaseHttpServiceProxy {
    private String watchId;

    public UploadHttpProxy(Context context) {
        super(context);
        // The watch id is read once, at construction, and reused for every later request from this
        // instance.
        watchId = WatchAccountBase.getAccountWatchId(context);
    }

    public Observable<VideoTokenVoResponse> getUploadVideoToken(VideoTokenParam videoTokenParam) {
        // This changes the caller's own object, and a null argument throws here before any request
        // is built.
        videoTokenParam.setWatchId(watchId);
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IUploadHttp.class)
                .getUploadVideoToken(videoTokenParam).map(new HttpRxJavaCallback<>());
    }

    public Observable<RespPublishBean> publishVLog(ReqPublishBean reqPublishBean) {
        reqPublishBean.setWatchId(watchId);
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IUploadHttp.class).
                publishVLog(reqPublishBean).map(new HttpRxJavaCallback<>());
    }
}
