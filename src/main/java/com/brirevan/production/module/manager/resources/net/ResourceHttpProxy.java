/*
 * Sends a fetch request for effect material resources to the gateway and exposes the result as an
 * RxJava Observable of ResourceResponseBean.
 */
package com.brirevan.production.module.manager.resources.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.production.module.manager.resources.interfaces.IResourceHttp;
import com.brirevan.production.module.manager.resources.net.bean.ResourceRequestBean;
import com.brirevan.production.module.manager.resources.net.bean.ResourceResponseBean;

import rx.Observable;

/**
 * 作用：拉取特效素材的网络操作类
 */
public class ResourceHttpProxy extends BaseHttpServiceProxy {

    public ResourceHttpProxy(Context context) {
        super(context);
    }

    /**
     * 拉取资源
     */
    public Observable<ResourceResponseBean> fetchResource(ResourceRequestBean requestBean) {
        // Builds the IResourceHttp client for the gateway URL on every call. The raw response then
        // goes through HttpRxJavaCallback, whose output is the ResourceResponseBean handed to
        // subscribers.
        IResourceHttp iResourceHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),
                IResourceHttp.class);
        return iResourceHttp.fetchResource(requestBean)
                .map(new HttpRxJavaCallback<ResourceResponseBean>());
    }

}
