/*
 * Retrofit declaration of the vlog feed and interaction endpoints called by VideoContentHttpProxy.
 * Each method POSTs its bean as the body and returns an Observable of NetBaseResult around the
 * payload. Like, cancel like, biu and open egg all take ReqLikeVLogBean, so only the endpoint path
 * tells the server which action is meant.
 */
package com.brirevan.business.content.net.interfaces;

import com.brirevan.business.content.net.request.ReqLikeVLogBean;
import com.brirevan.business.content.net.request.ReqRemindParentPush;
import com.brirevan.business.content.net.request.ReqVLogListBean;
import com.brirevan.business.content.net.response.RespBiuVLogBean;
import com.brirevan.business.content.net.response.RespOpenEggBean;
import com.brirevan.business.content.net.response.RespVLogDetailListBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * As in IProductionHttp, the paths are root-relative under /vlog-service, so any path in the base
 * URL is ignored.
 */
public interface IVLogHttp {

    /**
     * 查询VLog详情列表
     */
    @POST("/vlog-service/vlog/search")
    Observable<NetBaseResult<RespVLogDetailListBean>> queryVLog(@Body ReqVLogListBean vLogListBean);

    /**
     * 喜欢VLog
     */
    @POST("/vlog-service/interaction/like")
    Observable<NetBaseResult<Boolean>> likeVLog(@Body ReqLikeVLogBean likeVLogBean);

    /**
     * 取消喜欢VLog
     */
    @POST("/vlog-service/interaction/cancelLike")
    Observable<NetBaseResult<Boolean>> cancelLikeVLog(@Body ReqLikeVLogBean likeVLogBean);

    /**
     * 给VLog的Vloger赠送Biu币
     */
    @POST("/vlog-service/interaction/biu")
    Observable<NetBaseResult<RespBiuVLogBean>> biuVLog(@Body ReqLikeVLogBean likeVLogBean);

    /**
     * 打开精彩瞬间彩蛋
     */
    @POST("/vlog-service/interaction/openEgg")
    Observable<NetBaseResult<RespOpenEggBean>> openEgg(@Body ReqLikeVLogBean likeVLogBean);

    /**
     * 提醒家长推送
     */
    @POST("/vlog-service/vlog/remindParentPush")
    Observable<NetBaseResult<Boolean>> remindParentPush(@Body ReqRemindParentPush request);


}
