/*
 * Drives an author page: it pages through a video list, caching each filtered page under
 * AUTHOR_VIDEO_DATA_CACHE in the shared VideoDetailServe, and resolves the author's account info
 * for the IAuthorView. Account info is resolved in up to three steps. When the requested watchId
 * equals the signed-in account's id, the signed-in account's stored info is used. Otherwise, or if
 * that is absent, a local store in AuthorServiceImpl is tried. Last comes a network request
 * through AccountHttpProxy, whose result is then written to that local store. Paging works like
 * the account page, with totalPage learned from responses stopping requests past the last page.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.data.AuthorServiceImpl;
import com.brirevan.business.content.module.interfaces.IAuthorView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.net.response.QueryMyProResponse;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.net.AccountHttpProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 作者页面的presenter
 */
public class AuthorPresenter extends MvpBasePresenter<IAuthorView> {

    private static final String TAG = "AuthorPresenter";
    private static final int DEFAULT_TOTAL = -1;
    private Context mContext;

    private VideoDetailServe mVideoDetailServe;
    private final ContentHttpProxy contentHttpProxy;
    private final AccountHttpProxy accountHttpProxy;
    /**
     * The signed-in account's watchId, read once at construction. Later sign-in changes are not
     * seen by this presenter.
     */
    private final String watchId;

    public static final String AUTHOR_VIDEO_DATA_CACHE = "authorVideoDataCache";
    /**
     * DEFAULT_TOTAL until a non-null page response sets it in the map step. While it is -1 the
     * page-range guard is skipped.
     */
    private int totalPage = DEFAULT_TOTAL;

    public AuthorPresenter(Context context) {
        this.mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
        accountHttpProxy = new AccountHttpProxy(context);
        watchId = AccountInfoServiceImpl.getInstance(context).getAccountWatchId();
        mVideoDetailServe = VideoDetailServe.getInstance();
    }

    //查询视频列表
    public void loadProductionsFromNet(int pageNum, int pageSize, String reviewStatus) {
        // Example: once a response reports totalPage 3, asking for page 4 goes straight to
        // getProductionFail with no request.
        if (totalPage != DEFAULT_TOTAL && pageNum > totalPage) {
            LogUtil.i(TAG, "loadProductionsFromNet pageNum > totalPage don't deal");
            IAuthorView view = getView();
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
                        // A null response yields an empty list, reported as failure, and leaves
                        // totalPage unchanged.
                        if (queryMyProResponse == null) {
                            return new ArrayList<>();
                        }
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
                        IAuthorView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        // Null or empty lists are failures and skip the cache append.
                        if (CollectionUtil.isEmpty(list)) {
                            view.getProductionFail();
                        } else {
                            //缓存到本地列表
                            dealCacheData(list);
                            view.getProductionListSuccess(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "loadProductionsFromNet call: ", throwable);
                        IAuthorView view = getView();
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
        List<DbProductionData> list = new ArrayList<>();
        for (int i = 0; i < dbProductionDataList.size(); i++) {
            DbProductionData dbProductionData = dbProductionDataList.get(i);
            // Example: statuses 3, 3 and 1 append a single item to the author cache.
            if (3 != dbProductionData.getStatus()) {
                list.add(dbProductionData);
            }
        }
        //加入当前缓存列表
        mVideoDetailServe.appendProductionDataList(AUTHOR_VIDEO_DATA_CACHE, list);
    }

    /**
     * True when the given view is non-null or the presenter reports a view attached. Callers use
     * the view only when this is true.
     */
    private boolean checkNull(MvpView view) {
        return view != null || isViewAttached();
    }

    //查询作者的手表信息
    public void loadAuthorAccountInfo(final String watchId, int familyId) {
        //本人
        if (Objects.equals(watchId, this.watchId)) {
            // familyId is forced to 1 for the signed-in account. If no stored account info exists
            // or the view check fails, execution falls through and this 1 is what the network
            // request below sends.
            familyId = 1;
            // Returns early only when stored info exists and the view check passes. Otherwise it
            // falls through to the per-author lookup.
            DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
            if (accountInfo != null) {
                IAuthorView authorView = getView();
                if (checkNull(authorView)) {
                    authorView.getAccountSuccess(accountInfo);
                    return;
                }
            }
        }
        //查看本地
        DbAccountInfo accountInfo = AuthorServiceImpl.getInstance(mContext).getAccountInfo(watchId);
        // A local miss triggers the network fetch. A hit is delivered at once from the else
        // branch.
        if (accountInfo == null) {
            accountHttpProxy.getAuthorAccountInfo(watchId, familyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DbAccountInfo>() {
                @Override
                public void call(DbAccountInfo flag) {
                    IAuthorView authorView = getView();
                    if (checkNull(authorView)) {
                        // The fetched info is saved under watchId before the view is told, so the
                        // next call for the same watchId is served from the local store. The save
                        // is skipped when the view check fails.
                        AuthorServiceImpl.getInstance(mContext).putAccountInfo(watchId, flag);
                        authorView.getAccountSuccess(flag);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.e(TAG, "call() called with: throwable = [" + throwable + "]");
                    IAuthorView authorView = getView();
                    if (checkNull(authorView)) {
                        authorView.getAccountFail();
                    }
                }
            });
        } else {
            IAuthorView authorView = getView();
            if (checkNull(authorView)) {
                // The found info is written back under the same watchId before it is delivered.
                AuthorServiceImpl.getInstance(mContext).putAccountInfo(watchId, accountInfo);
                authorView.getAccountSuccess(accountInfo);
            }
        }

    }
}
