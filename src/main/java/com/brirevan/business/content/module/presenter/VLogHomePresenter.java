/*
 * Drives the video home feed by fetching video detail pages from the server and reporting the
 * viewing records collected since the last request. loadVideoDetailList builds the request through
 * createLoadVideoDetailData, clears local records once a page with videos arrives, checks the
 * account's browse switches, and then hands the result or an error kind to the attached view on
 * the main thread. Viewing time is held in a memory cache, flushed to the database by
 * recordVLogPlayDurationToDb, and summed with the saved daily use time to drive the daily play
 * limit. A broadcast receiver forwards red-dot, new-message and limit-change notices to the user
 * info view, the event bus and the limit check.
 */
package com.brirevan.business.content.module.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.business.content.event.VideoDetailEvent;
import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.module.bean.RedDotBean;
import com.brirevan.business.content.module.interfaces.IVLogHomeView;
import com.brirevan.business.content.net.VideoContentHttpProxy;
import com.brirevan.business.content.net.request.ReqVLogListBean;
import com.brirevan.business.content.net.response.RespVLogDetailListBean;
import com.brirevan.business.content.serve.ViewingTimeServe;
import com.brirevan.business.content.serve.ViewingTransformUtil;
import com.brirevan.business.content.util.NonVideoContentException;
import com.brirevan.business.content.util.VideoBrowseLogInfoUtil;
import com.brirevan.business.content.widget.UserInfoShowView;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.common.event.SimpleWatchEventListener;
import com.brirevan.common.event.WatchEventManager;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.Manifest;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Shares the isAppendVideoDetailing flag between appendVideoDetailList and the load callbacks, so
 * only one append request runs at a time.
 */
public class VLogHomePresenter extends MvpBasePresenter<IVLogHomeView> {

    private static final String TAG = "VLogHomePresenter";

    /**
     * Page size sent as the request's num, and the size the append threshold is measured against.
     */
    private static final int DEFAULT_LOAD_VIDEO_NUM = 10;//首页一次加载的视频个数
    /**
     * 首页视频列表加载到70%，自动加载更多
     */
    private static final float APPEND_VIDEO_DETAIL_LIST_THRESHOLD = 0.7f;
    /**
     * 小于等于20，就上传所有
     */
    public static final int DEFAULT_NOT_BROWSED_SIZE = 20;
    private static final int DEFAULT_RECORD_VIDEO_TO_DB_TIME = 5000;
    private static final int DEFAULT_VIDEO_USE_TIME = 600;

    private VideoContentHttpProxy httpProxy;
    private Context mContext;

    /**
     * 正在加载更多视频中
     *
     * @see #loadVideoDetailList(List, boolean)
     */
    private boolean isAppendVideoDetailing = false;

    /**
     * Optional view for the red dot and message animation; each notice handler skips it while it
     * is null.
     */
    private UserInfoShowView mUserInfoShowView;

    private SimpleWatchEventListener simpleWatchEventListener;
    private WatchEventManager watchEventManager;

    private ViewingTimeServe viewingTimeServe;
    private VideoPlayDurationManager videoPlayDurationManager;

    private boolean isOverTime = false;

    /**
     * Written only from a background thread by refreshSystemSpaceEnough; it stays false until that
     * first check finishes.
     */
    private boolean mIsSystemSpaceEnough;

    /**
     * Keeps the context for preferences, receiver registration and the account lookup; the
     * viewing-time store and duration manager are shared instances, not owned here.
     */
    public VLogHomePresenter(Context context) {
        super();
        mContext = context;
        httpProxy = new VideoContentHttpProxy(mContext);
        viewingTimeServe = ViewingTimeServe.getInstance(mContext);
        videoPlayDurationManager = VideoPlayDurationManager.getInstance();
    }

    /**
     * 初始化时间限制
     */
    public void initTimeLimit() {
        // The date string is compared with the stored one, so the first call on a new day zeroes
        // the saved use time before anything is added to it.
        Date date = new Date();
        String dateStr = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(date);
        String todayDateStr = SharedTool.getTodayDate(mContext);
        if (!dateStr.equals(todayDateStr)) { //不是同一天，重置当天使用时间
            SharedTool.saveTodayDate(mContext, dateStr);
            SharedTool.saveTodayUseTime(mContext, 0);
        }
        // Records still in the database have not been reported yet, so the server-side total in
        // the preferences does not include them and they are added on top: 300 saved plus stored
        // records of 40 and 20 gives 360.
        int unPlayTime = 0;
        List<DbViewingTime> viewingTimeList = viewingTimeServe.getAllViewingData();
        if (!CollectionUtil.isEmpty(viewingTimeList)) {
            for (DbViewingTime time : viewingTimeList) {
                unPlayTime += time.getViewingTime();
            }
        }
        videoPlayDurationManager.setTodayPlayDuration(SharedTool.getTodayUseTime(mContext) + unPlayTime);
    }

    /**
     * 加载视频详情列表
     * 每次加载 {@link #DEFAULT_LOAD_VIDEO_NUM} 条视频
     *
     * @param dataList 列表的数据源
     * @param isAppend true -> 追加模式
     * @see #appendVideoDetailList(int, VLogHomeAdapter)
     */
    public void loadVideoDetailList(final List<DbProductionData> dataList, final boolean isAppend) {
        // Starts from a dummy value so that the request is built inside the chain, which means a
        // failure while building it also reaches the error callback.
        Observable.just(Boolean.FALSE)
                .flatMap(new Func1<Boolean, Observable<RespVLogDetailListBean>>() {
                    @Override
                    public Observable<RespVLogDetailListBean> call(Boolean aBoolean) {
                        return createLoadVideoDetailData(dataList);
                    }
                })
                .flatMap(new Func1<RespVLogDetailListBean, Observable<RespVLogDetailListBean>>() {
                    @Override
                    public Observable<RespVLogDetailListBean> call(RespVLogDetailListBean responseBean) {
                        // Stored records are cleared before the switch check, so they count as
                        // reported even when the view then shows the closed-switch empty state.
                        dealVideoBrowseAfterUpload(responseBean);
                        return checkIsShowVideoContent(responseBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespVLogDetailListBean>() {
                    @Override
                    public void call(RespVLogDetailListBean respVLogDetailListBean) {
                        IVLogHomeView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }
                        // Any success that gets here has passed checkIsShowVideoContent, which
                        // fails on an empty list, so this branch runs for every page delivered.
                        if (respVLogDetailListBean != null && !CollectionUtil.isEmpty(respVLogDetailListBean.getVlogs())) {
                            VideoBrowseLogInfoUtil.printVLogDetailListInfo(respVLogDetailListBean.getVlogs());
                            LogUtil.d(TAG,"use time is "+respVLogDetailListBean.getDayBrowseTime());
                            view.loadVideoDetailFinish(respVLogDetailListBean.getVlogs(), isAppend);
                            // Only append requests clear the flag; a first load or refresh was
                            // never guarded by it.
                            if (isAppend) {
                                isAppendVideoDetailing = false;
                            }
                            // The server's daily total replaces the local estimate from
                            // initTimeLimit, and dealLimitTime then decides on the dialog using
                            // that new value.
                            VideoPlayDurationManager.getInstance().setTodayPlayDuration(respVLogDetailListBean.getDayBrowseTime());
                            //查询完视频信息后，查询限制时间
                            dealLimitTime();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IVLogHomeView view = getView();
                        if (!isCanViewPerformBusiness(view)) {
                            return;
                        }
                        // The error code picks the empty-state kind: 3 means every browse switch
                        // is off, while codes 1, 2 and 4 all show the plain empty view.
                        if (throwable instanceof NonVideoContentException) {
                            NonVideoContentException contentException = (NonVideoContentException) throwable;
                            boolean isBrowseSwitchClosed = contentException.getErrorCode() == 3;
                            view.loadEmptyVideoView(isBrowseSwitchClosed);
                            LogUtil.w(TAG, "loadVideoDetailList error:" + contentException.getMessage());
                        } else {
                            LogUtil.e(TAG, "loadVideoDetailList error:", throwable);
                            view.loadVideoDetailError();
                        }
                        // The flag is cleared on error as well, or one failed append would block
                        // every later one.
                        if (isAppend) {
                            isAppendVideoDetailing = false;
                        }
                    }
                });
    }

    /**
     * 请求成功后处理视频浏览数据
     */
    private RespVLogDetailListBean dealVideoBrowseAfterUpload(RespVLogDetailListBean responseBean) {
        //非空判断
        if (responseBean == null || CollectionUtil.isEmpty(responseBean.getVlogs())) {
            // An empty or missing page leaves local records alone so they are sent again with the
            // next request.
            return responseBean;
        }
        //删除所有浏览记录
        viewingTimeServe.removeAllViewingTimeFromMemory();
        // The memory cache and the database are both emptied because createLoadVideoDetailData
        // sent the contents of both.
        viewingTimeServe.deleteAll();
        //更新当天浏览时间
        SharedTool.saveTodayUseTime(mContext, responseBean.getDayBrowseTime());
        return responseBean;
    }

    /**
     * Turns a response into an error stream when nothing should be shown; the account is read
     * before the null check, so it is looked up even for a null bean.
     */
    private Observable<RespVLogDetailListBean> checkIsShowVideoContent(RespVLogDetailListBean bean) {
        DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
        if (bean == null) {
            return Observable.error(
                    new NonVideoContentException("checkIsShowVideoContent respVLogDetailListBean is null", 1));
        }

        if (accountInfo == null) {
            return Observable.error(
                    new NonVideoContentException("checkIsShowVideoContent but accountInfo is null", 4));
        }
        boolean isShowVideoContent = needShowVideoContent(accountInfo);
        if (!isShowVideoContent || CollectionUtil.isEmpty(bean.getVlogs())) {
            // With switches on, an empty list gives code 2; with all switches off the code is 3
            // whatever the list holds.
            int errorCode = isShowVideoContent ? 2 : 3;
            return Observable.error(
                    new NonVideoContentException("checkIsShowVideoContent is not show video content", errorCode)
            );
        }
        return Observable.just(bean);
    }

    /**
     * Returns true when at least one of the three account flags equals 1; any other value,
     * including 0 or 2, counts as off.
     */
    public boolean needShowVideoContent(DbAccountInfo accountInfo) {
        if (accountInfo == null) {
            return false;
        }
        boolean pgcRecommend = accountInfo.getPgcRecommend() == 1;
        boolean friendPublish = (accountInfo.getFriendPublish() == 1);
        boolean friendRecommend = (accountInfo.getFriendRecommend() == 1);
        LogUtil.i(TAG, "pgcRecommend [" + pgcRecommend + "]  friendPublish [" + friendPublish + "]  friendRecommend [" + friendRecommend + "]");
        if (!pgcRecommend && !friendPublish && !friendRecommend) {
            LogUtil.i(TAG, "current video browse switch is close all");
            return false;
        }
        return true;
    }

    private void dealLimitTime() {
        // Only opens the dialog; nothing here stops playback, and a missing view skips the dialog.
        if (videoPlayDurationManager.isOverTime()) {
            LogUtil.i(TAG, "show time out dialog");
            if (getView() != null) {
                getView().showForbidDialog();
            }
        }
    }

    /**
     * 构建加载视频详情的请求，并附带浏览记录
     *
     * @param productionDataList 当前列表的数据
     * @return 视频详情列表的请求结果
     */
    private Observable<RespVLogDetailListBean> createLoadVideoDetailData(final List<DbProductionData> productionDataList) {
        // Each request asks for the same fixed count and carries the watch id from the account,
        // whether or not it has records attached.
        ReqVLogListBean reqVLogListBean = new ReqVLogListBean();
        reqVLogListBean.setWatchId(WatchAccountBase.getAccountWatchId(mContext));
        reqVLogListBean.setNum(DEFAULT_LOAD_VIDEO_NUM);
        List<DbViewingTime> allViewingTime = viewingTimeServe.getViewingTimeListFromMemory();
        List<DbViewingTime> allSaveTimeList = viewingTimeServe.getAllViewingData();
        // With no cached, stored or listed items there is nothing to report, so the request goes
        // out without a browsed-record list.
        if (CollectionUtil.isEmpty(allViewingTime)
                && CollectionUtil.isEmpty(allSaveTimeList)
                && CollectionUtil.isEmpty(productionDataList)) {
            return httpProxy.queryVLog(reqVLogListBean);
        }
        //放入之前没有经过处理的
        if (!CollectionUtil.isEmpty(allSaveTimeList)) {
            // The in-memory list returned by the store is extended in place with the database
            // records and then with the unwatched items.
            allViewingTime.addAll(allSaveTimeList);
        }
        // 上报未浏览的数据
        handleNotBrowsedData(productionDataList, allViewingTime);
        // All three sources are converted together into one record list on the request.
        List<ReqVLogListBean.BrowsedRecord> browsedRecords = ViewingTransformUtil.transform(allViewingTime);
        reqVLogListBean.setBrowsedRecord(browsedRecords);
        VideoBrowseLogInfoUtil.printUpLoadVideoBrowseInfo(browsedRecords);
        return httpProxy.queryVLog(reqVLogListBean);
    }

    /**
     * 未浏览的上报
     */
    private void handleNotBrowsedData(List<DbProductionData> productionDataList, List<DbViewingTime> viewingTimeList) {
        if (CollectionUtil.isEmpty(productionDataList)) {
            return;
        }
        // Only the newest twenty list items are checked: a list of 25 gives begin 5, so indices 24
        // down to 5 are visited, while a list of 12 starts at 0.
        int begin = productionDataList.size() <= DEFAULT_NOT_BROWSED_SIZE ? 0 :
                productionDataList.size() - DEFAULT_NOT_BROWSED_SIZE;
        List<DbViewingTime> notBrowsedTimeList = new ArrayList<>();
        HashMap<Long, DbViewingTime> viewingTimeHashMap = viewingTimeServe.getViewingTimeMapFromMemory();
        // Walks from the end of the list so the newest items are added first.
        for (int i = productionDataList.size() - 1; i >= begin; i--) {
            DbProductionData data = productionDataList.get(i);
            if (data != null) {
                DbViewingTime viewingTime = viewingTimeHashMap.get(data.getVlogId());
                //时间为0，才去进行上报
                if (viewingTime == null || viewingTime.getViewingTime() == 0) {
                    DbViewingTime notBrowsedTime = ViewingTransformUtil.transformDbViewingTime(data, 0);
                    if (notBrowsedTime != null) {
                        notBrowsedTimeList.add(notBrowsedTime);
                    }
                }
            }
        }
        // The list is appended to rather than returned, so the caller's list gains these zero-time
        // records.
        viewingTimeList.addAll(notBrowsedTimeList);
    }

    /**
     * 追加视频详情列表
     *
     * @param currentPosition 当前滑动到的视频下标
     * @param vLogHomeAdapter 列表适配器
     */
    public void appendVideoDetailList(int currentPosition, VLogHomeAdapter vLogHomeAdapter) {
        // 正在进行更多视频加载，不处理
        if (isAppendVideoDetailing) {
            LogUtil.w(TAG, "appendVideoDetailing don't deal");
            return;
        }
        // A position of -1 means no current item, so nothing is loaded.
        if (currentPosition == -1) {
            return;
        }
        if (vLogHomeAdapter == null) {
            return;
        }
        // The threshold is 70% of the list size: with 10 items, position 6 returns since 6 < 7.0,
        // and position 7 starts an append.
        int currentVideoSize = vLogHomeAdapter.getDataList().size();
        // 视频列表已加载到 70%，自动加载更多
        if (currentPosition < currentVideoSize * APPEND_VIDEO_DETAIL_LIST_THRESHOLD) {
            return;
        }
        LogUtil.i(TAG, "now position is " + currentPosition + " currentVideoSize:" + currentVideoSize + " need append more video detail");
        // The adapter's own list is passed, so its newest twenty items are checked for unwatched
        // entries.
        loadVideoDetailList(vLogHomeAdapter.getDataList(), true);
        isAppendVideoDetailing = true;
    }

    private long lastRecordToDbTime;

    public void recordVLogPlayDurationToDb() {
        if (viewingTimeServe.getViewingTimeCacheListSize() <= 0) {
            return;
        }
        // Database writes and the storage check run off the calling thread; the memory cache is
        // read only after the check runs.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // When storage is low the method returns before saving and before clearing, so the
                // records stay in the memory cache.
                boolean isSystemSpace = StorageUtil.isSystemSpaceEnough();
                List<DbViewingTime> viewingTimeList =
                        viewingTimeServe.getViewingTimeListFromMemory();
                //剩余空间不足直接不往数据库中添加数据
                if (!isSystemSpace) {
                    LogUtil.i(TAG, "设备内存不足，不进行浏览记录持久化,丢弃数量:" + viewingTimeList.size());
                    return;
                }
                // Saving before clearing the cache means the records are in the database when they
                // leave memory, and the next request picks them up from there.
                viewingTimeServe.saveViewingTimeListToDb(viewingTimeList);
                lastRecordToDbTime = System.currentTimeMillis();
                LogUtil.i(TAG, "recordVLogPlayDurationToDb:" + viewingTimeList.size());
                //清空缓存
                viewingTimeServe.removeAllViewingTimeFromMemory();
            }
        });

    }

    /**
     * 判断视图是否可用
     */
    private boolean isCanViewPerformBusiness(IVLogHomeView view) {
        return view != null || isViewAttached();
    }

    /**
     * 注册广播接收者
     */
    public void registerBroadcastReceiver() {
        registerNoticeRedDotChangeReceiver();
    }

    /**
     * 注销广播接收者
     */
    public void unregisterBroadcastReceiver() {
        unregisterNoticeRedDotChangeReceiver();
    }



    /**
     * 设置用户信息展示View
     */
    public void setUserInfoShowView(UserInfoShowView userInfoShowView) {
        mUserInfoShowView = userInfoShowView;
    }

    /**
     * 通知重新设置时间限制变化
     */
    private void changeLimitTime(Intent intent) {
        // A missing extra reads as 0, and 0 is ignored, so a limit can never be set to zero
        // through this broadcast.
        int limitTime = intent.getIntExtra("limitTimeExtra", 0);
        if (limitTime == 0) {
            return;
        }
        videoPlayDurationManager.setLimitTime(limitTime);
        LogUtil.i(TAG, "the limit time is" + limitTime + "the browse time is:" + SharedTool.getTodayUseTime(mContext));
        dealLimitTime();
    }
    /**
     * Refreshes the cached flag in the background; isSystemSpaceEnough returns the last stored
     * value and does not wait for this.
     */
    public void refreshSystemSpaceEnough() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mIsSystemSpaceEnough = StorageUtil.isSystemSpaceEnough();
            }
        });
    }

    public boolean isSystemSpaceEnough() {
        return mIsSystemSpaceEnough;
    }

    /*************************广播接收****************************************/
    //接收红点状态变化广播
    private NoticeRedDotChangeReceiver mNoticeRedDotChangeReceiver;

    /**
     * 注册广播
     */
    private void registerNoticeRedDotChangeReceiver() {
        // Without a context nothing is registered, and unregistering later also does nothing
        // because the receiver field stays null.
        if (mContext == null) {
            return;
        }
        LogUtil.i(TAG, "register notice red dot success");
        mNoticeRedDotChangeReceiver = new NoticeRedDotChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.vlog.action.NOTICE_RED_DOT_STATE_CHANGED_ACTION");
        intentFilter.addAction("com.brirevan.vlog.action.NOTICE_RECEIVE_NEW_BIU_ACTION");
        intentFilter.addAction("com.brirevan.vlog.action.NOTICE_LIMIT_TIME_CHANGE");
        // The receiver is registered with a permission, so only senders holding it can deliver
        // these three actions.
        mContext.registerReceiver(mNoticeRedDotChangeReceiver, intentFilter,
                Manifest.permission.NOTICE_STATE, null);
    }

    /**
     * 注销广播
     */
    private void unregisterNoticeRedDotChangeReceiver() {
        // Skips unregistering when registration never ran, since unregistering a receiver that is
        // not registered makes Android throw.
        if (mNoticeRedDotChangeReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mNoticeRedDotChangeReceiver);
        }
    }

    /**
     * 红点展示状态改变
     */
    private void changeNoticeRedDot(Intent intent) {
        // The intent's flag is sent twice: as JSON inside an event bus event of type 1, and as the
        // whole intent passed to the user info view.
        RedDotBean redDotBean = new RedDotBean();
        redDotBean.setShowRedDot(intent.getBooleanExtra("isShowNoticeRedDot", false));
        VideoDetailEvent videoDetailEvent = new VideoDetailEvent(1,
                JSONUtil.toJSON(redDotBean));
        EventBus.getDefault().post(videoDetailEvent);
        if (mUserInfoShowView != null) {
            mUserInfoShowView.setRedDotIntent(intent);
        }
    }

    /**
     * 设置有新信息播放动画
     */
    private void changeShowAnimationBiu() {
        if (mUserInfoShowView != null) {
            mUserInfoShowView.setShowAnimationBiu();
        }
    }

    /**
     * An inner class, so each callback reaches the presenter's view and managers; the receiver
     * holds a reference to the presenter.
     */
    class NoticeRedDotChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "NoticeRedDotChangeReceiver:action:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // An unknown action falls through to default and is ignored; the empty check before
            // the switch also keeps a null action out of it.
            switch (action) {
                // 红点状态改变
                case "com.brirevan.vlog.action.NOTICE_RED_DOT_STATE_CHANGED_ACTION":
                    changeNoticeRedDot(intent);
                    break;
                // 收到新可可
                case "com.brirevan.vlog.action.NOTICE_RECEIVE_NEW_BIU_ACTION":
                    changeShowAnimationBiu();
                    break;
                case "com.brirevan.vlog.action.NOTICE_LIMIT_TIME_CHANGE":
                    changeLimitTime(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
