/*
 * Loads lists of videos for a paged video browser and feeds them to the attached view, either from
 * an in-memory cache or from one of three server lists: an author's full videos, the liked list,
 * or the biu list. Each network load wraps the reply in a RespVLogDetailListBean on an IO thread.
 * Then, on the main thread, it drops status-3 items and passes the rest to loadVideoDetailFinish,
 * or calls loadVideoDetailError. appendVideoDetailList drives paging: given the current scroll
 * position, it asks for the next page once that position passes 70% of the loaded list. It uses
 * the type set by setLoadType and the watchId kept from the last full-video load, and a flag
 * blocks a second append until the first one answers.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.module.interfaces.IVideoDetailsView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.net.response.QueryMyProResponse;
import com.brirevan.business.content.net.response.RespVLogDetailListBean;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description:视频内容的presenter
 */
public class VideoDetailsPresenter extends MvpBasePresenter<IVideoDetailsView> {

    private static final String TAG = "VideoDetailsPresenter";

    /**
     * Fraction of the loaded list the position must reach before the next page is requested: with
     * 10 items, position 6 (6 < 7.0) does nothing, while position 7 triggers a load.
     */
    private static final float APPEND_VIDEO_DETAIL_LIST_THRESHOLD = 0.7f;

    private Context mContext;

    private final ContentHttpProxy contentHttpProxy;

    /**
     * 判断是否正在append更多视频展示
     */
    private boolean isAppendVideoDetailing = false;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * 加载的类型，1:完整视频；2：我的喜欢；3：biu过的视频
     */
    private int loadType;

    /**
     * Author whose full-video list was last requested; loadProductionsFromNet stores it so that
     * type-1 appends fetch further pages for the same author.
     */
    private String watchId;

    public VideoDetailsPresenter(Context context) {
        mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
    }

    /**
     * Chooses which server list appendVideoDetailList pages through; a value other than 1, 2 or 3
     * makes it request nothing.
     */
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * description 根据当前的position加载更多的视频内容
     *
     */
    public void appendVideoDetailList(int pageNum, int pageSize, int newPosition, VLogHomeAdapter adapter) {
        // Only one append may be in flight; the flag is lowered in the load callbacks that run
        // with isAppend true.
        if (isAppendVideoDetailing) {
            LogUtil.w(TAG, "appendVideoDetailing don't deal");
            return;
        }

        // A position of -1 means there is no current item, so nothing is loaded.
        if (newPosition == -1) {
            return;
        }

        int currentVideoSize = adapter.getDataList().size();
        // Compared as float, so with 5 items the cut is 3.5 and position 3 returns while position
        // 4 goes on.
        if (newPosition < currentVideoSize * APPEND_VIDEO_DETAIL_LIST_THRESHOLD) {
            return;
        }

        // totalPage starts at 0 and is written only by loadProductionsFromNet from the server
        // reply, so before the first full-video reply any pageNum above 0 stops here; with
        // totalPage 3, pageNum 3 still loads and pageNum 4 stops.
        if (pageNum > totalPage) {
            LogUtil.w(TAG, "need load pageNum:" + pageNum + " but totalPage:" + totalPage + " don't load more");
            return;
        }

        LogUtil.i(TAG, "now position is " + newPosition + " currentVideoSize:" + currentVideoSize
                + " need append more video detail");
        if (loadType == 1) {
            loadProductionsFromNet(pageNum, pageSize, watchId, true);
        } else if (loadType == 2) {
            loadLikeProductionsFromNet(pageNum, pageSize, true);
        } else if (loadType == 3) {
            loadBiuProductionsFromNet(pageNum, pageSize, true);
        }
        // Raised after the load is started; it drops again when that load's callback runs with
        // isAppend true.
        isAppendVideoDetailing = true;
    }

    /**
     * description 先从内存中读取指定watchId的视频列表
     */
    public boolean loadProductionsFromShared(String watchId) {
        // Returns false only when nothing is cached, so the caller can fall back to the network;
        // true means cached data exists, even when no view could take it.
        List<DbProductionData> productionDataList = VideoDetailServe.getInstance().getProductionDataList(watchId);
        if (CollectionUtil.isEmpty(productionDataList)) {
            LogUtil.i(TAG, "loadProductionsFromShared data is empty,need load data from net");
            return false;
        }
        IVideoDetailsView view = getView();
        if (!isCanViewPerformBusiness(view)) {
            return true;
        }
        // Cached items pass through the same status-3 filter as network results and are always
        // shown as a fresh list, not appended.
        List<DbProductionData> validList = getValidProductionData(productionDataList);
        view.loadVideoDetailFinish(validList, false);
        return true;
    }

    /**
     * description 从服务器中加载指定watchid的完整视频列表
     *
     */
    public void loadProductionsFromNet(int pageNum, int pageSize, String watchId, final boolean isAppend) {
        // Stored before the request so that later appends of type 1 reuse this author.
        this.watchId = watchId;
        // 从服务器加载
        contentHttpProxy.getProductionList(pageNum, pageSize, watchId)
                .map(new Func1<QueryMyProResponse, RespVLogDetailListBean>() {
                    @Override
                    public RespVLogDetailListBean call(QueryMyProResponse queryMyProResponse) {
                        if (queryMyProResponse == null) {
                            return null;
                        }
                        // Runs on the IO thread because of subscribeOn, so totalPage is updated
                        // before the main-thread callback delivers the page.
                        totalPage = queryMyProResponse.getTotalPage();
                        List<DbProductionData> vlogs = queryMyProResponse.getVlogs();

                        return toVLogBrowserBean(vlogs);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespVLogDetailListBean>() {
                    @Override
                    public void call(RespVLogDetailListBean respVLogDetailListBean) {

                        IVideoDetailsView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }

                        List<DbProductionData> vlogs = respVLogDetailListBean.getVlogs();

                        // An empty page is reported to the view as a load error rather than as an
                        // empty result.
                        if (CollectionUtil.isEmpty(vlogs)) {
                            view.loadVideoDetailError();
                            return;
                        }

                        // Status-3 items are dropped here, so the view may get fewer items than
                        // the server returned, or none.
                        List<DbProductionData> productionDataList = getValidProductionData(vlogs);
                        view.loadVideoDetailFinish(productionDataList, isAppend);
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "loadProductionsFromNet call: ", throwable);

                        IVideoDetailsView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }
                        view.loadVideoDetailError();
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }

                    }
                });
    }

    /**
     * description 从服务器加载喜欢的视频列表
     *
     */
    public void loadLikeProductionsFromNet(int pageNum, int pageSize, final boolean isAppend) {
        // The liked list arrives as a plain List, so map only wraps it; this path leaves totalPage
        // unchanged.
        contentHttpProxy.getMyLikeProductionList(pageNum, pageSize)
                .map(new Func1<List<DbProductionData>, RespVLogDetailListBean>() {
                    @Override
                    public RespVLogDetailListBean call(List<DbProductionData> productionDataList) {
                        return toVLogBrowserBean(productionDataList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespVLogDetailListBean>() {
                    @Override
                    public void call(RespVLogDetailListBean respVLogDetailListBean) {
                        IVideoDetailsView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }

                        List<DbProductionData> vlogs = respVLogDetailListBean.getVlogs();

                        if (CollectionUtil.isEmpty(vlogs)) {
                            view.loadVideoDetailError();
                            return;
                        }

                        List<DbProductionData> productionDataList = getValidProductionData(vlogs);
                        view.loadVideoDetailFinish(productionDataList, isAppend);
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "loadLikeProductionsFromNet call: ", throwable);
                        IVideoDetailsView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }
                        view.loadVideoDetailError();
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }
                    }
                });
    }

    /**
     * description 从服务器加载biu过的视频列表
     *
     */
    public void loadBiuProductionsFromNet(int pageNum, int pageSize, final boolean isAppend) {
        // Same flow as the liked list, but against the biu endpoint; totalPage is not touched here
        // either.
        contentHttpProxy.getMyBiuProductionList(pageNum, pageSize)
                .map(new Func1<List<DbProductionData>, RespVLogDetailListBean>() {
                    @Override
                    public RespVLogDetailListBean call(List<DbProductionData> productionDataList) {
                        return toVLogBrowserBean(productionDataList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespVLogDetailListBean>() {
                    @Override
                    public void call(RespVLogDetailListBean respVLogDetailListBean) {
                        IVideoDetailsView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }

                        List<DbProductionData> vlogs = respVLogDetailListBean.getVlogs();

                        if (CollectionUtil.isEmpty(vlogs)) {
                            view.loadVideoDetailError();
                            return;
                        }

                        List<DbProductionData> productionDataList = getValidProductionData(vlogs);
                        view.loadVideoDetailFinish(productionDataList, isAppend);
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "loadBiuProductionsFromNet call: ", throwable);
                        IVideoDetailsView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }
                        view.loadVideoDetailError();
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }

                    }
                });
    }

    // 过滤掉状态为3的视频
    private List<DbProductionData> getValidProductionData(List<DbProductionData> dbProductionDataList) {
        // Builds a new list and leaves the input untouched; statuses [1, 3, 2] give the items with
        // 1 and 2, and a page where every item has status 3 yields an empty list.
        List<DbProductionData> productionDataList = new ArrayList<>();
        for (int i = 0; i < dbProductionDataList.size(); i++) {
            DbProductionData dbProductionData = dbProductionDataList.get(i);
            if (3 != dbProductionData.getStatus()) {
                productionDataList.add(dbProductionData);
            }
        }
        return productionDataList;
    }


    private RespVLogDetailListBean toVLogBrowserBean(List<DbProductionData> productionDataList) {
        // A null or empty input gives an empty vlogs list rather than null, so the subscribers'
        // isEmpty check and getValidProductionData can work on it directly; otherwise the elements
        // are copied into a new list.
        RespVLogDetailListBean respVLogDetailListBean = new RespVLogDetailListBean();
        List<DbProductionData> vlogs = new ArrayList<>();
        if (!CollectionUtil.isEmpty(productionDataList)) {
            vlogs.addAll(productionDataList);
        }
        respVLogDetailListBean.setVlogs(vlogs);
        return respVLogDetailListBean;
    }

    private boolean isCanViewPerformBusiness(MvpView iVideoDetailsView) {
        // True when the view passed in is non-null or the presenter reports a view attached;
        // either one is enough.
        return iVideoDetailsView != null || isViewAttached();
    }
}
