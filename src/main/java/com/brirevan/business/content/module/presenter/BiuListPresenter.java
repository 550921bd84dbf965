/*
 * Loads one page of notice records tied to a single vlog for an IBiuListView. The network result
 * is stored in ProductionServiceImpl before it is shown. If the network chain fails, including the
 * storing step, the same page is read back from the local database instead. Either path ends in
 * getBiuListSuccess with a non-empty list or getBiuListFail when the view check passes. The one
 * exception is a failed network path, which delegates to the database path.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.interfaces.IBiuListView;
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
 * - @Description: biu列表的presenter层
 */
public class BiuListPresenter extends MvpBasePresenter<IBiuListView> {
    private static final String TAG = "BiuListPresenter";

    private Context mContext;
    private final ContentHttpProxy contentHttpProxy;
    private final ProductionServiceImpl productionService;

    public BiuListPresenter(Context context) {
        this.mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
        this.productionService = ProductionServiceImpl.getInstance(context);
    }

    /**
     * pageNum, pageSize and vlogId are final so the error handler can reuse them for the database
     * fallback.
     */
    public void loadBiuList(final int pageNum, final int pageSize, final long vlogId) {
        contentHttpProxy.obtainBiuList(pageNum, pageSize, vlogId)
                .map(new Func1<List<DbNoticeData>, List<DbNoticeData>>() {
                    @Override
                    public List<DbNoticeData> call(List<DbNoticeData> dbNoticeData) {
                        // Storing runs on the io scheduler before delivery. If it throws, the
                        // error handler takes over and the page is served from the database.
                        productionService.insertNoticeList(dbNoticeData);
                        return dbNoticeData;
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
                        // A null or empty network page is reported as failure here. It does not
                        // fall back to the database, which happens only on an error.
                        if (CollectionUtil.isEmpty(dbNoticeData)) {
                            getView().getBiuListFail();
                        } else {
                            getView().getBiuListSuccess(dbNoticeData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "call: ", throwable);
                        // Any error in the network chain, whether from the request or from
                        // insertNoticeList, leads here to the database read for the same page and
                        // vlog.
                        loadNoticeListForDb(pageNum, pageSize, vlogId);
                    }
                });
    }

    private void loadNoticeListForDb(final int pageNum, final int pageSize, final long vlogId) {
        // The emitted false is ignored. It only starts a chain so that queryBiuMeForPage runs on
        // the io scheduler and its result comes back on the main thread.
        Observable.just(false)
                .map(new Func1<Boolean, List<DbNoticeData>>() {
                    @Override
                    public List<DbNoticeData> call(Boolean aBoolean) {
                        return productionService.queryBiuMeForPage(pageNum, pageSize, vlogId);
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
                        // An empty database page is also a failure, so a network error with
                        // nothing stored ends in getBiuListFail.
                        if (CollectionUtil.isEmpty(dbNoticeData)) {
                            getView().getBiuListFail();
                        } else {
                            getView().getBiuListSuccess(dbNoticeData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(TAG, "loadNoticeListForDb with: throwable = [" + throwable + "]");
                        if (!checkNull(getView())) {
                            return;
                        }
                        getView().getBiuListFail();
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
