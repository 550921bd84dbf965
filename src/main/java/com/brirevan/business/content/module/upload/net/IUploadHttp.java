/*
 * Retrofit interface for two gateway POST calls: fetching a video upload token from a
 * VideoTokenParam body, and publishing a vlog from a ReqPublishBean body. Each call returns an
 * RxJava 1 Observable of a NetBaseResult wrapper.
 */
package com.brirevan.business.content.module.upload.net;

import com.brirevan.business.content.module.upload.bean.VideoTokenParam;
import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.module.upload.net.request.ReqPublishBean;
import com.brirevan.business.content.module.upload.net.response.RespPublishBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IUploadHttp {
    //获取凭证
    @POST("/vlog-service/file/token/video")
    Observable<NetBaseResult<VideoTokenVoResponse>> getUploadVideoToken(@Body VideoTokenParam moment);

    @POST("/vlog-service/vlog/public")
    Observable<NetBaseResult<RespPublishBean>> publishVLog(@Body ReqPublishBean reqPublishBean);
}
