/*
 * Presenter for the topic detail screen, handling two user actions. Uploading a work records a
 * click event, then builds an operation resource handler through the production service on an IO
 * thread. It caches that handler on the main thread and starts participation with it. Later
 * uploads reuse the cached handler. Claiming a prize sends a reward request and passes the
 * response to the attached view, or shows a network-error toast. clearData affects only a handler
 * that an earlier upload created successfully.
 */
package com.brirevan.operation.module.topic.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IOperationResHandler;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicOperationInfo;
import com.brirevan.operation.bean.req.ReqGetRewardBean;
import com.brirevan.operation.bean.resp.RespGetReward;
import com.brirevan.operation.bigdata.TopicOperationBehavior;
import com.brirevan.operation.module.topic.interfaces.ITopicDetailView;
import com.brirevan.operation.net.OperationHttpProxy;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.vlog.business.operation.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TopicDetailPresenter extends MvpBasePresenter<ITopicDetailView> {

    private static final String TAG = "TopicDetailPresenter";

    private Context mContext;

    /**
     * Created in the constructor and used for the reward request.
     */
    private OperationHttpProxy mOperationHttpProxy;

    /**
     * Null until the first successful uploadWork; after that it is reused and never reset, not
     * even by clearData.
     */
    private IOperationResHandler mOperationResHandler;

    public TopicDetailPresenter(Context context) {
        mContext = context;
        mOperationHttpProxy = new OperationHttpProxy(context);

    }

    /**************************************** 上传作品 **************************************/
    public void uploadWork(final TopicOperationInfo topicInfo) {
        TopicOperationBehavior.clickUploadWork(topicInfo.getTopicId());
        if (mOperationResHandler == null) {
            // Copies the activity id, topic id, video type, effects and title into the BaseTopic
            // that the production service builds the handler from.
            BaseTopic baseTopic = new BaseTopic();
            baseTopic.setActivityId(topicInfo.getActivityId());
            baseTopic.setTopicId(topicInfo.getTopicId());
            baseTopic.setVideoType(topicInfo.getVideoType());
            baseTopic.setEffects(topicInfo.getEffects());
            baseTopic.setTitle(topicInfo.getTitle());
            // subscribeOn moves the service lookup and handler creation onto an IO thread;
            // observeOn delivers the result, or any error, on the main thread.
            Observable.just(baseTopic)
                    .map(new Func1<BaseTopic, IOperationResHandler>() {
                        @Override
                        public IOperationResHandler call(BaseTopic baseTopic) {
                            IProductionService mProductionService = ServiceRouter.getService(IProductionService.class);
                            if (mProductionService != null) {
                                return mProductionService.createOperationResHandlerByTopic(mContext, baseTopic);
                            } else {
                                LogUtil.d(TAG, "service is null");
                                // RxJava 1 lets map emit null, so a missing service reaches the
                                // subscriber below as a null handler instead of an error.
                                return null;
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<IOperationResHandler>() {
                        @Override
                        public void call(IOperationResHandler operationResHandler) {
                            if (operationResHandler != null) {
                                // Stored only when non-null, so a failed lookup leaves the field
                                // null and the next upload retries it.
                                mOperationResHandler = operationResHandler;
                                mOperationResHandler.partakeOperation();
                            } else {
                                //获取资源出错
                                if (mContext != null) {
                                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.upload_work_get_resource_fail));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Any exception thrown while creating the handler ends up here; it gets
                        // the same toast as a null handler, plus a log entry.
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(TAG, "uploadWork", throwable);
                            //获取资源出错
                            if (mContext != null) {
                                ToastUtil.showShortCover(mContext, mContext.getString(R.string.upload_work_get_resource_fail));
                            }
                        }
                    });
        } else {
            mOperationResHandler.partakeOperation();
        }
    }

    /**************************************** 领取奖品 **************************************/
    public void receivePrizes(TopicOperationInfo topicInfo) {
        // Sends only the activity and topic ids; the response goes to the view, not back to the
        // caller.
        TopicOperationBehavior.clickReceivePrizes(topicInfo.getTopicId());
        ReqGetRewardBean req = new ReqGetRewardBean();
        req.setActivityId(topicInfo.getActivityId());
        req.setTopicId(topicInfo.getTopicId());

        mOperationHttpProxy.getReward(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespGetReward>() {
                    @Override
                    public void call(RespGetReward respGetReward) {
                        //没有上下文时直接返回
                        if (mContext == null) {
                            return;
                        }

                        // A null response is treated like a network failure.
                        if (respGetReward == null) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.net_error));
                        } else {
                            // Mosby returns null from getView once the view is detached, so a
                            // response that arrives late is dropped.
                            if (getView() != null) {
                                getView().onReceivePrizesSuccess(respGetReward);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the view is not notified; the user sees only the network-error
                        // toast.
                        LogUtil.e(TAG, "receivePrizes", throwable);
                        if (mContext != null) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.net_error));
                        }
                    }
                });
    }

    /**
     * Does nothing if uploadWork never produced a handler; the handler stays cached afterwards.
     */
    public void clearData() {
        if (mOperationResHandler != null) {
            mOperationResHandler.clearData();
        }
    }
}
