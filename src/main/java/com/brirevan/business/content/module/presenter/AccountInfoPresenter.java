/*
 * Loads the signed-in user's own video list page by page, deletes single videos, and triggers a
 * points exchange, reporting each result to the attached IAccountInfoView. Each request goes
 * through ContentHttpProxy. Paging and deleting also keep a shared VideoDetailServe cache in step,
 * under the ACCOUNT_VIDEO_DATA_CACHE key. A loaded page is filtered and appended to that cache
 * before the view sees it, and a deleted video is removed from it once the server confirms.
 * totalPage is learned from each page response and stops later requests for pages past the end.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.interfaces.IAccountInfoView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.net.response.QueryMyProResponse;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * - 互动和我的
 * 个人账号
 */
public class AccountInfoPresenter extends MvpBasePresenter<IAccountInfoView> {

    private static final String TAG = "AccountInfoPresenter";
    /**
     * Sentinel meaning "page count not known yet". While totalPage holds it, the page-range guard
     * in loadProductionsFromNet is skipped, so the first request always goes out.
     */
    private static final int DEFAULT_TOTAL = -1;

    private Context mContext;

    private VideoDetailServe mVideoDetailServe;
    private final ContentHttpProxy contentHttpProxy;

    /**
     * Written in the map step of loadProductionsFromNet from each non-null response. It stays at
     * DEFAULT_TOTAL until the first such response arrives.
     */
    private int totalPage = DEFAULT_TOTAL;
    /**
     * Cache key in VideoDetailServe: dealCacheData appends filtered pages under it and
     * deleteProduction removes confirmed deletions from it.
     */
    public static final String ACCOUNT_VIDEO_DATA_CACHE = "accountVideoDataCache";

    public AccountInfoPresenter(Context context) {
        this.mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
        mVideoDetailServe = VideoDetailServe.getInstance();
    }

    /**
     * The Boolean emitted by exchangeBiu is not inspected, so any emitted value, even false,
     * reaches exchangeSuccess. Only an error reaches exchangeFails. No subscribeOn is set here, so
     * the work runs where the proxy's observable schedules it.
     */
    public void exchange() {
        contentHttpProxy.exchangeBiu()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (getView() != null) {
                            getView().exchangeSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "exchange call: ", throwable);
                        if (getView() != null) {
                            // The throwable's message is passed as is and may be null.
                            getView().exchangeFails(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks for one page and ends in exactly one of getProductionListSuccess or getProductionFail
     * when the view check passes. The one exception is a null response with the view check
     * failing.
     */
    public void loadProductionsFromNet(int pageNum, int pageSize, String reviewStatus) {
        // Example: after a response with totalPage 5, a call with pageNum 6 reports failure at
        // once without a network call. pageNum 5 still goes out.
        if (totalPage != DEFAULT_TOTAL && pageNum > totalPage) {
            LogUtil.i(TAG, "loadProductionsFromNet pageNum > totalPage don't deal");
            IAccountInfoView view = getView();
            if (!checkNull(view)) {
                return;
            }
            view.getProductionFail();
            return;
        }
        contentHttpProxy.getProductionList(pageNum, pageSize, reviewStatus)
                .map(new Func1<QueryMyProResponse, List<DbProductionData>>() {//转换响应体
                    @Override
                    public List<DbProductionData> call(QueryMyProResponse queryMyProResponse) {
                        // A null response becomes an empty list, which the subscriber reports as
                        // failure. totalPage keeps its old value in this case.
                        if (queryMyProResponse == null) {
                            return new ArrayList<>();
                        }
                        // Runs on the io scheduler, before the main-thread subscriber, so the
                        // guard on the next call sees the count from this page.
                        totalPage = queryMyProResponse.getTotalPage();
                        LogUtil.i(TAG, "queryMyProResponse :" + queryMyProResponse);
                        return queryMyProResponse.getVlogs();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DbProductionData>>() {
                    @Override
                    public void call(List<DbProductionData> list) {
                        IAccountInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        // A null or empty page counts as failure and nothing is cached.
                        if (CollectionUtil.isEmpty(list)) {
                            view.getProductionFail();
                        } else {
                            //缓存到本地列表
                            dealCacheData(list);
                            // The page is appended to the shared cache before the view is
                            // notified, so the view can rely on the cache already holding it.
                            view.getProductionListSuccess(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "loadProductionsFromNet call: ", throwable);
                        IAccountInfoView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        view.getProductionFail();
                    }
                });
    }

    /**
     * 过滤状态为3的数据,缓存到本地
     */
    private void dealCacheData(List<DbProductionData> dbProductionDataList) {
        // Example: a page with statuses 1, 3 and 2 appends two items to the cache, while the view
        // still receives all three through getProductionListSuccess.
        List<DbProductionData> list = new ArrayList<>();
        for (int i = 0; i < dbProductionDataList.size(); i++) {
            DbProductionData dbProductionData = dbProductionDataList.get(i);
            if (3 != dbProductionData.getStatus()) {
                list.add(dbProductionData);
            }
        }
        //加入当前缓存列表
        mVideoDetailServe.appendProductionDataList(ACCOUNT_VIDEO_DATA_CACHE, list);
    }

    /**
     * 删除视频
     *
     * @param vlogId 视频id
     */
    public void deleteProduction(final long vlogId) {
        // The delete endpoint takes a list, so the single id is wrapped in a one-element list.
        List<Long> vlogIdList = new ArrayList<>();
        vlogIdList.add(vlogId);
        contentHttpProxy.deleteProductions(vlogIdList)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean b) {
                        //删除缓存列表对应的vlog
                        if (Boolean.TRUE.equals(b)) {
                            // Runs on the io scheduler and only when the server returns exactly
                            // TRUE. A null or FALSE result leaves the cached list untouched.
                            mVideoDetailServe.removeProduction(ACCOUNT_VIDEO_DATA_CACHE, vlogId);
                        }
                        return b;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!checkNull(getView())) {
                            return;
                        }
                        // Null or FALSE shows a short "delete failed" toast and does not call the
                        // view, so the view keeps the item.
                        if (!Boolean.TRUE.equals(aBoolean)) {
                            VLogToastUtil.showShortCover(mContext,
                                    ResourceUtil.getString(com.brirevan.resource.R.string.string_delete_fail));
                            return;
                        }
                        getView().deleteProductionSuc(vlogId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!checkNull(getView())) {
                            return;
                        }
                        //如果提示操作频繁，不再吐topast
                        if (!VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage())) {
                            // The generic delete-failed toast is shown only when
                            // hintNetErrorOrFrequently returns false for the error message.
                            VLogToastUtil
                                    .showShortCover(mContext, ResourceUtil.getString(com.brirevan.resource.R.string.string_delete_fail));
                        }
                    }
                });
    }

    /**
     * Returns true when the passed view is non-null or the presenter reports a view attached.
     * Every caller goes on to use the view only when this returns true.
     */
    private boolean checkNull(MvpView view) {
        return view != null || isViewAttached();
    }
}
