/*
 * Retrofit declaration of a single POST: the GetVlogerRequest is sent as the body, and the reply
 * is a NetBaseResult wrapping a DbAccountInfo, resolved against whatever base URL the proxy
 * supplies.
 */
package com.brirevan.vlog.account.provider.net.interfaces;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.vlog.account.provider.net.bean.GetVlogerRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IAccountHttp {
    @POST("/vlog-service/mainPage/getVloger")
    Observable<NetBaseResult<DbAccountInfo>> getAccountInfo(@Body GetVlogerRequest request);
}
