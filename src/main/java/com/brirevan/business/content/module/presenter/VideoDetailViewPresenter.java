/*
 * Turns user actions on one video into server requests and screen jumps for the attached detail
 * view. Praise, egg opening, like and cancel-like each build a request that holds the vlog id and
 * the vloger id, then send it through the HTTP proxy. The outcome is delivered on the Android main
 * thread, and the view is called only when getView() still returns one. Like and cancel-like share
 * one in-flight flag that the view can poll. A tap on the author's name opens either the user's
 * own account screen or that author's video list.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.business.content.module.interfaces.IBackToHomeListener;
import com.brirevan.business.content.module.interfaces.IVideoDetailView;
import com.brirevan.business.content.net.VideoContentHttpProxy;
import com.brirevan.business.content.net.request.ReqLikeVLogBean;
import com.brirevan.business.content.net.response.RespBiuVLogBean;
import com.brirevan.business.content.net.response.RespOpenEggBean;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.common.base.BaseLifecyclePresenter;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.LikeUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * description: 视频详情view的业务逻辑
 */
public class VideoDetailViewPresenter extends BaseLifecyclePresenter<IVideoDetailView> {

    private static final String TAG = "VideoDetailViewPresenter";

    /**
     * 评论第一次展示时的等待时长
     */
    public static final long SAYING_SHOW_TIME = 2000;

    /**
     * Context used for the account id lookup and the activity jumps in clickName; setContext
     * replaces it, but the HTTP proxy keeps the context given to the constructor.
     */
    private Context mContext;

    private VideoContentHttpProxy httpProxy;


    private IBackToHomeListener iBackToHomeListener;

    /**
     * True from the moment likeVLog or cancelLikeVLog sends its request until that request
     * succeeds or fails; both methods set and clear this same field, and it is read only through
     * getIsLikingNet.
     */
    private boolean isLikingNet = false;


    public VideoDetailViewPresenter(Context context) {
        mContext = context;
        httpProxy = new VideoContentHttpProxy(context);
    }

    /**
     * description 点赞
     *
     * @param vLogDetailBean production

     */
    public void clickPraise(DbProductionData vLogDetailBean) {
        // Request carries the vlog id plus the author's vloger id, as the note below requires.
        ReqLikeVLogBean reqLikeVLogBean = new ReqLikeVLogBean();
        reqLikeVLogBean.setVlogId(vLogDetailBean.getVlogId());
        // 这个接口，likee 填的是 vlogerId ( 主播 id ),不是 watchId（手表 id）;
        reqLikeVLogBean.setLikee(vLogDetailBean.getVlogerId());
        httpProxy.biuVLog(reqLikeVLogBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespBiuVLogBean>() {
                    @Override
                    public void call(RespBiuVLogBean respBiuVLogBean) {
                        // On success the local count is raised in place through LikeUtil before
                        // the view hears of it, so the view can redraw from the same
                        // DbProductionData; on failure the count stays as it was.
                        vLogDetailBean.setBiuNum(LikeUtil.increaseNum(vLogDetailBean.getBiuNum()));
                        if (getView() != null) {
                            // The view tells success from failure by which argument is null:
                            // response with a null error here, and a null response with the
                            // throwable in the error branch.
                            getView().praiseVLog(respBiuVLogBean, null);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        if (getView() != null) {
                            getView().praiseVLog(null, throwable);
                        }
                    }
                });
    }

    /**
     * description "开蛋"
     */
    public void openEgg(final DbProductionData vLogTypeBean) {
        ReqLikeVLogBean reqLikeVLogBean = new ReqLikeVLogBean();
        reqLikeVLogBean.setVlogId(vLogTypeBean.getVlogId());
        // 这个接口，likee 填的是 vlogerId ( 主播 id ),不是 watchId（手表 id）；
        reqLikeVLogBean.setLikee(vLogTypeBean.getVlogerId());
        httpProxy.openEgg(reqLikeVLogBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespOpenEggBean>() {
                    @Override
                    public void call(RespOpenEggBean respOpenEggBean) {
                        if (getView() != null) {
                            getView().openEggResult(respOpenEggBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is only logged here; the view gets a null result, which is its
                        // one failure signal for this call.
                        LogUtil.e(TAG, "open egg ", throwable);
                        if (getView() != null) {
                            getView().openEggResult(null);
                        }
                    }
                });
    }

    /**
     * description 点击视频作者名字或者头像
     *
     * @param likee 主播 watchId
     */
    public void clickName(String likee, int vlogerType) {
        // Objects.equals treats two nulls as equal, so a null likee together with a null account
        // id also takes the own-account branch.
        if (Objects.equals(WatchAccountBase.getAccountWatchId(mContext), likee)) {
            // 点击个人视频头像和名称，进入个人信息界面
            ContentJumpServe.startAccountInfoActivity(mContext);
        } else {
            // 点击别人,展示对方的视频，而非个人信息
            Bundle bundle = new Bundle();
            // Keys under which the author's watch id and vloger type travel to the author screen
            // through the Bundle.
            bundle.putString("author_production_watchId", likee);
            bundle.putInt("author_account_vloger_type", vlogerType);
            ContentJumpServe.startAuthorActivity(mContext, bundle);
        }
    }

    /**
     * description 对视频点赞
     *
     * @param vLogTypeBean 视频数据
     */
    public void likeVLog(DbProductionData vLogTypeBean) {
        // Raised before the request goes out, so a caller polling getIsLikingNet sees it at once.
        isLikingNet = true;
        ReqLikeVLogBean reqLikeVLog = new ReqLikeVLogBean();
        reqLikeVLog.setVlogId(vLogTypeBean.getVlogId());
        // 这个接口，likee 填的是 vlogerId ( 主播 id ),不是 watchId（手表 id）.
        reqLikeVLog.setLikee(vLogTypeBean.getVlogerId());
        httpProxy.likeVLog(reqLikeVLog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Success only clears the flag; the view is not called here and hears
                        // about this request only through likeVLogFail.
                        isLikingNet = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLikingNet = false;
                        LogUtil.e(TAG, "like vlog ", throwable);
                        if (getView() != null) {
                            getView().likeVLogFail();
                        }
                    }
                });
    }

    /**
     * description cancel like vlog
     *
     * @param vLogTypeBean 视频数据
     */
    public void cancelLikeVLog(DbProductionData vLogTypeBean) {
        // Same flow as likeVLog but against the cancel endpoint; only a failure reaches the view,
        // through cancelLikeVLogFail.
        isLikingNet = true;
        ReqLikeVLogBean reqLikeVLog = new ReqLikeVLogBean();
        reqLikeVLog.setVlogId(vLogTypeBean.getVlogId());
        reqLikeVLog.setLikee(vLogTypeBean.getVlogerId());
        httpProxy.cancelLikeVLog(reqLikeVLog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        isLikingNet = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLikingNet = false;
                        LogUtil.e(TAG, "cancel like ", throwable);
                        if (getView() != null) {
                            getView().cancelLikeVLogFail();
                        }
                    }
                });
    }

    /**
     * Lets the view check whether a like or cancel-like request is still waiting for its answer.
     */
    public boolean getIsLikingNet() {
        return isLikingNet;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Affects later clickName calls only; requests keep using the proxy built in the constructor.
     */
    public void setContext(Context context) {
        mContext = context;
    }

}
