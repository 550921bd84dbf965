/*
 * Retrofit service for fetching the remote resource list.
 */
package com.brirevan.production.module.manager.resources.interfaces;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.production.module.manager.resources.net.bean.ResourceRequestBean;
import com.brirevan.production.module.manager.resources.net.bean.ResourceResponseBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IResourceHttp {

    /**
     * The request bean is serialized as the POST body. With the RxJava 1 adapter, nothing is sent
     * until the Observable is subscribed.
     */
    @POST("/vlog-service/vlog/fetchResource")
    Observable<NetBaseResult<ResourceResponseBean>> fetchResource(@Body ResourceRequestBean requestBean);
}
