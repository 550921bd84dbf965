/*
 * Fetches one vlog by id and opens it in the topic example player. The network call runs on the io
 * scheduler and the result is handled on the main thread. There the cover thumbnail and video
 * download URLs become a single TopicExample, the player is started through the operation service
 * from ServiceRouter, and a click event is reported. A failure is logged and shown as a
 * network-or-frequency hint toast.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.module.interfaces.IReportResultView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.net.response.QuerySimpleVlogResponse;
import com.brirevan.common.bean.TopicExample;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.operation.IOperationService;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReportResultPresenter extends MvpBasePresenter<IReportResultView> {

    private static final String TAG = "ReportResultPresenter";

    private ContentHttpProxy contentHttpProxy;
    private Context mContext;

    public ReportResultPresenter(Context context) {
        mContext = context;
        contentHttpProxy = new ContentHttpProxy(mContext);
    }

    public void getSensitiveVideo(int vlogId) {
        contentHttpProxy.getSimpleVlog(vlogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuerySimpleVlogResponse>() {
                    @Override
                    public void call(QuerySimpleVlogResponse querySimpleVlogResponse) {
                        // Both URLs are read straight from the response, so a response without a
                        // cover thumbnail or video transfer fails here, before the player is
                        // started.
                        TopicExample example = new TopicExample();
                        example.setPic(querySimpleVlogResponse.getCoverThum().getDownloadUrl());
                        example.setVideo(querySimpleVlogResponse.getVideoTransfer().getDownloadUrl());
                        List<TopicExample> list = new ArrayList<>();
                        list.add(example);

                        // The one-item list goes into a Bundle under the key
                        // "topic_simple_video_list" and is passed with the context to
                        // startTopicExamplePlayActivity; the big-data click event is sent only
                        // after that call returns.
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("topic_simple_video_list", new ArrayList<>(list));
                        ServiceRouter.getService(IOperationService.class).startTopicExamplePlayActivity(mContext, bundle);
                        VLogBigDataSender.clickCheckIllegalVideoEvent(mContext);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is logged before the null check, so a null throwable is still
                        // logged but produces no toast.
                        LogUtil.e(TAG, "call: ", throwable);
                        if (throwable == null) {
                            return ;
                        }
                        VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage());
                    }
                });
    }
}
