/*
 * Presenter that loads paged information about one activity. The request carries the activity id
 * and paging values from the caller, plus the app version and watch model read locally. The
 * network call runs on an IO thread and the result comes back on the main thread. On success the
 * response goes to the attached view; on failure the view gets a string resource id chosen from
 * the error message.
 */
package com.brirevan.operation.module.topic.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.req.ReqActivityBean;
import com.brirevan.operation.bean.resp.RespActivityInfo;
import com.brirevan.operation.module.topic.interfaces.ITopicOperationView;
import com.brirevan.operation.net.OperationHttpProxy;
import com.brirevan.utils.system.WatchModelUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicOperationPresenter extends MvpBasePresenter<ITopicOperationView> {
    private static final String TAG = "TopicOperationPresenter";

    private Context mContext;

    private OperationHttpProxy mOperationHttpProxy;

    public TopicOperationPresenter(Context context) {
        mContext = context;
        // The proxy is built once per presenter and shared by every getActivityInfo call.
        mOperationHttpProxy = new OperationHttpProxy(mContext);
    }

    /*********************************** 获取活动信息 **********************************/

    public void getActivityInfo(int activityId, int pageNum, int pageSize) {
        ReqActivityBean reqActivity = new ReqActivityBean();
        reqActivity.setActivityId(activityId);
        reqActivity.setPageNum(pageNum);
        reqActivity.setPageSize(pageSize);


        // The version and model are sent with every page request, next to the paging fields.
        reqActivity.setVersion(SystemUtil.getVersionNameWithoutTail(mContext));
        reqActivity.setModel(WatchModelUtil.getWatchInnerModel());
        mOperationHttpProxy.activityInfo(reqActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespActivityInfo>() {
                    @Override
                    public void call(RespActivityInfo respActivityInfo) {
                        // Results for a detached view are discarded rather than kept for later.
                        if (isViewAttached()) {
                            // The response object is handed over as received, with no null or
                            // content check here.
                            getView().onRespActivityInfoSuccess(respActivityInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "getActivityInfo", throwable);
                        if (isViewAttached()) {
                            // The throwable's message is turned into a string resource id, which
                            // is the type the view's fail callback takes.
                            getView().onRespActivityInfoFail(VLogToastUtil.getNetErrorOrFrequentlyRes(mContext, throwable.getMessage()));
                        }
                    }
                });
    }
}
