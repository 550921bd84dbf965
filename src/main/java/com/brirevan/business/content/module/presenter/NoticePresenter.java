/*
 * Loads one page of the user's notices for an INoticeView. The network result is written to the
 * local database through ProductionServiceImpl, then read back from there. What the view receives
 * is always a database page, whether the request succeeded or the fallback ran. If the network
 * chain fails, loadNoticeListForDb serves the same page from the database alone. Each path ends in
 * getNoticeListSuccess with a non-empty list or getNoticeListFail when the view check passes. The
 * one exception is a failed network path, which delegates to the database path.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.interfaces.INoticeView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.ProductionServiceImpl;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * - @Description: 通知列表的presenter层
 */
public class NoticePresenter extends MvpBasePresenter<INoticeView> {
    private static final String TAG = "NoticePresenter";

    private Context mContext;
    private final ContentHttpProxy contentHttpProxy;
    private final ProductionServiceImpl productionService;

    public NoticePresenter(Context context) {
        this.mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
        productionService = ProductionServiceImpl.getInstance(context);
    }

    /**
     * pageNum and pageSize are final so both the map step and the error fallback can reuse them.
     */
    public void loadNoticeList(final int pageNum, final int pageSize) {
        contentHttpProxy.getMyNoticeList(pageNum, pageSize)
                .map(new Func1<List<DbNoticeData>, List<DbNoticeData>>() {
                    @Override
                    public List<DbNoticeData> call(List<DbNoticeData> noticeData) {
                        productionService.insertNoticeList(noticeData);
                        // The raw response is not returned. After inserting, the same page is
                        // re-read from the database, so the view gets the stored rows and their
                        // paging rather than exactly what the server sent.
                        return productionService.queryNoticeListForDb(pageNum, pageSize);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DbNoticeData>>() {
                    @Override
                    public void call(List<DbNoticeData> dbNoticeData) {
                        LogUtil.d(TAG, "loadNoticeList with: dbNoticeData = [" + dbNoticeData + "]");
                        if (!checkNull(getView())) {
                            return;
                        }
                        // A null or empty database page counts as failure. No fallback runs here,
                        // since the database was already read.
                        if (CollectionUtil.isEmpty(dbNoticeData)) {
                            getView().getNoticeListFail();
                        } else {
                            getView().getNoticeListSuccess(dbNoticeData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "call: ", throwable);
                        // Any error from the request, the insert or the re-read falls back to a
                        // database-only read of the same page.
                        loadNoticeListForDb(pageNum, pageSize);
                    }
                });
    }

    private void loadNoticeListForDb(final int pageNum, final int pageSize) {
        // The emitted false is ignored. It only starts a chain so the query runs on the io
        // scheduler and its result is delivered on the main thread.
        Observable.just(false)
                .map(new Func1<Boolean, List<DbNoticeData>>() {
                    @Override
                    public List<DbNoticeData> call(Boolean aBoolean) {
                        return productionService.queryNoticeListForDb(pageNum, pageSize);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DbNoticeData>>() {
                    @Override
                    public void call(List<DbNoticeData> dbNoticeData) {
                        LogUtil.d(TAG, "loadNoticeListForDb ：" + dbNoticeData);
                        if (!checkNull(getView())) {
                            return;
                        }
                        // Empty results from the fallback also end in getNoticeListFail, so a
                        // failed request with no stored notices shows failure.
                        if (CollectionUtil.isEmpty(dbNoticeData)) {
                            getView().getNoticeListFail();
                        } else {
                            getView().getNoticeListSuccess(dbNoticeData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(TAG, "loadNoticeListForDb with: throwable = [" + throwable + "]");
                        if (!checkNull(getView())) {
                            return;
                        }
                        getView().getNoticeListFail();
                    }
                });
    }

    /**
     * True when the given view is non-null or the presenter reports a view attached. Callers use
     * the view only when this is true.
     */
    private boolean checkNull(MvpView view) {
        return view != null || isViewAttached();
    }
}
