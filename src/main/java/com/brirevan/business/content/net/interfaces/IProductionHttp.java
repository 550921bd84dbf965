/*
 * Retrofit declaration of the production and account endpoints used by ContentHttpProxy. Each
 * method POSTs its request object as the serialized body and returns an Observable of
 * NetBaseResult wrapping the payload type, which the proxy then unwraps. The paths start with a
 * slash, so Retrofit resolves them against the root of the gateway host and drops any path part of
 * the base URL.
 */
package com.brirevan.business.content.net.interfaces;

import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.net.request.ChangeAccountInfoRequest;
import com.brirevan.business.content.net.request.DeleteProductionRequest;
import com.brirevan.business.content.net.request.ExchangeRequest;
import com.brirevan.business.content.net.request.ObtainTokenRequest;
import com.brirevan.business.content.net.request.QueryLikeOrBiuRequest;
import com.brirevan.business.content.net.request.QueryMyBiuListRequest;
import com.brirevan.business.content.net.request.QueryMyProRequest;
import com.brirevan.business.content.net.request.QueryNoticeListRequest;
import com.brirevan.business.content.net.request.QuerySimpleVlog;
import com.brirevan.business.content.net.request.StartReportRequest;
import com.brirevan.business.content.net.response.QueryMyProResponse;
import com.brirevan.business.content.net.response.QuerySimpleVlogResponse;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The like and biu list endpoints both take QueryLikeOrBiuRequest. changeAccountInfo serves both
 * the name and the icon update, and the caller decides which field is set.
 */
public interface IProductionHttp {

    /**
     * 查询我的vlog列表
     * @param request request 请求实体类
     */
    @POST("/vlog-service/vlog/searchByVloger")
    Observable<NetBaseResult<QueryMyProResponse>> getProductionList(@Body QueryMyProRequest request);

    /**
     * 查询我的喜欢vlog列表
     * @param request request请求实体类
     */
    @POST("/vlog-service/mainPage/getMyLikeOrderByTime")
    Observable<NetBaseResult<List<DbProductionData>>> getMyLikeProductionList(@Body QueryLikeOrBiuRequest request);


    /**
     * 查询我得Biu列表
     * @param request request 实体类
     */
    @POST("/vlog-service/mainPage/getMyBiuOrderByTime")
    Observable<NetBaseResult<List<DbProductionData>>> getMyBiuProductionList(@Body QueryLikeOrBiuRequest request);

    /**
     * Returns notices for the account set as likee in the request, as DbNoticeData, the same
     * element type that obtainMyBiuList returns.
     */
    @POST("/vlog-service/mainPage/getMyNotice")
    Observable<NetBaseResult<List<DbNoticeData>>> getMyNoticeList(@Body QueryNoticeListRequest request);

    /**
     * 删除作品
     * @param request 请求实体类
     */
    @POST("/vlog-service/vlog/delVideos")
    Observable<NetBaseResult<Boolean>> deleteProduction(@Body DeleteProductionRequest request);

    /**
     * 上影vlog补 biu币
     *
     * @param request 请求实体类
     */
    @POST("/vlog-service/interaction/exchange")
    Observable<NetBaseResult<Boolean>> exchange(@Body ExchangeRequest request);

    /**
     * 上影举报得投诉
     * @param request  请求实体类
     */
    @POST("/vlog-service/tipOff/submit")
    Observable<NetBaseResult<String>> submitReport(@Body StartReportRequest request);

    /**
     * 获取我得biu 录状况
     * @param request 请求实体类
     */
    @POST("/vlog-service/interaction/vlogBiuRecord")
    Observable<NetBaseResult<List<DbNoticeData>>> obtainMyBiuList(@Body QueryMyBiuListRequest request);

    /**
     * 修改账户信息
     * @param request 请求实体类
     */
    @POST("/vlog-service/mainPage/updateVloger")
    Observable<NetBaseResult<Integer>> changeAccountInfo(@Body ChangeAccountInfoRequest request);

    /**
     *  获取用户头像上传token
     * @param request  请求实体类
     */
    @POST("/vlog-service/file/token/icon")
    Observable<NetBaseResult<VideoTokenVoResponse>> getHeadToken(@Body ObtainTokenRequest request);

    /**
     * 查询单个视频信息
     */
    @POST("/vlog-service/vlog/getSimpleVlog")
    Observable<NetBaseResult<QuerySimpleVlogResponse>> getSimpleVlog(@Body QuerySimpleVlog request);



}
