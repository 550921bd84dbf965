/*
 * Retrofit service for the activity entry call: posts ReqActivityEntry as the request body and
 * emits the server's NetBaseResult wrapper around ActivityEntryInfo.
 */
package com.brirevan.production.module.initial.net.interfaces;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.production.module.initial.net.bean.ActivityEntryInfo;
import com.brirevan.production.module.initial.net.bean.ReqActivityEntry;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IProductionHttp {

    @POST("/vlog-service/activity/activityEntry")
    Observable<NetBaseResult<ActivityEntryInfo>> activityEntry(@Body ReqActivityEntry body);
}
