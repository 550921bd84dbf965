/*
 * Declares the two POST endpoints of the activity service as Retrofit calls. Each call sends its
 * request bean as the body and emits the server's wrapped NetBaseResult as an RxJava 1 Observable.
 */
package com.brirevan.operation.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.operation.bean.req.ReqActivityBean;
import com.brirevan.operation.bean.req.ReqGetRewardBean;
import com.brirevan.operation.bean.resp.RespActivityInfo;
import com.brirevan.operation.bean.resp.RespGetReward;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 网络请求 的 定义接口
 */
public interface IOperationHttp {

    @POST("/vlog-service/activity/getReward")
    Observable<NetBaseResult<RespGetReward>> getReward(@Body ReqGetRewardBean reqGetRewardBean);

    @POST("/vlog-service/activity/activityInfo")
    Observable<NetBaseResult<RespActivityInfo>> activityInfo(@Body ReqActivityBean reqActivityBean);
}
