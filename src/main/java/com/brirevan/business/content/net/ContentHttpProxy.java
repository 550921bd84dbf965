/*
 * Builds request objects for the content backend's production, like, biu, notice, report,
 * exchange, delete, profile and token endpoints, and sends them through the IProductionHttp
 * Retrofit interface. Every method follows the same path: it gets an IProductionHttp from the
 * inherited httpClientProxy for the gateway URL of the inherited context, fills a new request
 * object, calls the endpoint, and maps the NetBaseResult-wrapped stream to its payload type with
 * HttpRxJavaCallback. The only shared state is the account id captured once in the constructor. No
 * method subscribes; the Observable goes back to the caller as is.
 */
package com.brirevan.business.content.net;

import android.content.Context;

import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.net.interfaces.IProductionHttp;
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
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.system.account.WatchAccountBase;

import java.util.List;

import rx.Observable;

public class ContentHttpProxy extends BaseHttpServiceProxy {
    /**
     * Watch id of the signed-in account, read once in the constructor. The methods below reuse it
     * as liker, likee, vloger, reporter or owner. If the account changes afterwards, this instance
     * keeps sending the old value.
     */
    private final String accountWatchId;

    public ContentHttpProxy(Context context) {
        super(context);
        accountWatchId = WatchAccountBase.getAccountWatchId(context);
    }

    /**
     * 查询我的Vlog列表
     *
     * @param pageNum  页码
     * @param pageSize 页面大小
     * @param vlogerId 作者
     */
    public Observable<QueryMyProResponse> getProductionList(int pageNum,int pageSize,String vlogerId) {
        // A service instance is requested from httpClientProxy on every call rather than held in a
        // field, so the gateway URL is looked up each time the method runs.
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        QueryMyProRequest request = new QueryMyProRequest();
        // The requesting account and the listed author are separate fields, so vlogerId does not
        // have to equal accountWatchId.
        request.setCurrentWatchId(accountWatchId);
        request.setVlogerId(vlogerId);
        request.setPageSize(pageSize);
        request.setPageNum(pageNum);
        // HttpRxJavaCallback maps the NetBaseResult<QueryMyProResponse> emitted by the interface
        // to the bare QueryMyProResponse returned here; every method in this class ends with the
        // same mapping.
        return http.getProductionList(request).map(new HttpRxJavaCallback());
    }


    /**
     * 查询我的喜欢列表
     * @param startIndex 起始索引
     * @param pageSize 页面大小
     */
    public Observable<List<DbProductionData>> getMyLikeProductionList(int startIndex,int pageSize){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        QueryLikeOrBiuRequest request = new QueryLikeOrBiuRequest();
        // The current account fills the liker field. Paging here uses a start index, not the page
        // number used by getProductionList.
        request.setLiker(accountWatchId);
        request.setPageSize(pageSize);
        request.setStartIndex(startIndex);
        return http.getMyLikeProductionList(request).map(new HttpRxJavaCallback());
    }


    /**
     *  查询我的biu
     *
     * @param startIndex 起始索引
     * @param pageSize 页面大小
     */
    public Observable<List<DbProductionData>> getMyBiuProductionList(int startIndex,int pageSize){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        QueryLikeOrBiuRequest request = new QueryLikeOrBiuRequest();
        request.setLiker(accountWatchId);
        request.setPageSize(pageSize);
        request.setStartIndex(startIndex);
        // The request is built exactly as in getMyLikeProductionList, including the liker field;
        // only the endpoint differs.
        return http.getMyBiuProductionList(request).map(new HttpRxJavaCallback());
    }


    /**
     * 查询我的消息
     * @param startIndex 起始索引
     * @param pageSize 页面数量
     */
    public Observable<List<DbNoticeData>> getMyNoticeList(int startIndex,int pageSize){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        QueryNoticeListRequest request = new QueryNoticeListRequest();
        // Here the current account goes into the likee field, not the liker field used by the two
        // list queries above.
        request.setLikee(accountWatchId);
        request.setPageSize(pageSize);
        request.setStartIndex(startIndex);
        return http.getMyNoticeList(request).map(new HttpRxJavaCallback());


    }


    /**
     * 上报举报vlog
     * @param type 举报原因得标签
     * @param vlogId 被举报得vlogId
     * @param tipOffee 被举报人得watchId
     */

    public Observable<String> startReport(int type,long vlogId,String tipOffee){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        StartReportRequest request = new StartReportRequest();
        // The current account is always the reporter; the caller only names the reported account,
        // the vlog and the reason type.
        request.setTipOffer(accountWatchId );
        request.setTipOffee(tipOffee);
        request.setType(type);
        request.setVlogId(vlogId);
        return http.submitReport(request).map(new HttpRxJavaCallback());
    }





    /**
     * 获取消息详情
     *
     * @param startIndex 开始位置
     * @param pageSize 页面大小
     * @param vlogId 作品id
     */
    public Observable<List<DbNoticeData>> obtainBiuList(int startIndex,int pageSize,long vlogId){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        QueryMyBiuListRequest request = new QueryMyBiuListRequest();
        // Uses the same paging and likee fields as getMyNoticeList, narrowed to one vlog by
        // vlogId.
        request.setLikee(accountWatchId);
        request.setPageSize(pageSize);
        request.setVlogId(vlogId);
        request.setStartIndex(startIndex);
        return  http.obtainMyBiuList(request).map(new HttpRxJavaCallback());
    }




    /**
     * biu 兑换，默认兑换
     */
    public Observable<Boolean> exchangeBiu(){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        ExchangeRequest request = new ExchangeRequest();
        request.setVlogerId(accountWatchId);
        // The type is fixed at 1, so callers cannot ask for another exchange type through this
        // method.
        request.setType(1);
        return http.exchange(request).map(new HttpRxJavaCallback());
    }



    /**
     * 根据VlogId 删除视频
     * @param vlogIds 删除列表
     */
    public Observable<Boolean> deleteProductions(List<Long> vlogIds){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        DeleteProductionRequest request = new DeleteProductionRequest();
        // The whole id list goes in one request together with the owner's watch id. The result is
        // one Boolean for the batch, not one per id.
        request.setWatchId(accountWatchId);
        request.setVlogIds(vlogIds);
        return http.deleteProduction(request).map(new HttpRxJavaCallback());
    }


    /**
     * 改名字
     */
    public Observable<Integer> changName(String name){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        ChangeAccountInfoRequest request = new ChangeAccountInfoRequest();
        request.setName(name);
        request.setVlogerId(accountWatchId);
        // Only the name is set and the icon is left unset on the request; changIcon uses the same
        // endpoint with the two fields swapped.
        return http.changeAccountInfo(request).map(new HttpRxJavaCallback());
    }


    /**
     * 改头像
     * @param icon 头像链接
     */
    public Observable<Integer> changIcon(String icon){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        ChangeAccountInfoRequest request = new ChangeAccountInfoRequest();
        request.setIcon(icon);
        request.setVlogerId(accountWatchId);
        return http.changeAccountInfo(request).map(new HttpRxJavaCallback());
    }



    /**
     * Asks for an upload token for a profile picture, sending the file format and MD5. Unlike the
     * other methods, it sends no account id.
     */
    public Observable<VideoTokenVoResponse> getHeadToken(String format, String md5){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        ObtainTokenRequest request = new ObtainTokenRequest();
        request.setFormat(format);
        request.setMd5(md5);
        return http.getHeadToken(request).map(new HttpRxJavaCallback());
    }


    public Observable<QuerySimpleVlogResponse> getSimpleVlog(int vlogId){
        IProductionHttp http = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),IProductionHttp.class);
        QuerySimpleVlog vlog = new QuerySimpleVlog();
        // The current account goes in as vlogerId next to the requested vlog id.
        vlog.setVlogerId(accountWatchId);
        vlog.setVlogId(vlogId);
        return http.getSimpleVlog(vlog).map(new HttpRxJavaCallback());

    }


}
