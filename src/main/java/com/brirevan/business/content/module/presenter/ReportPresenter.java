package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.interfaces.IReportView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.listener.OnDialogDismissListener;
import com.brirevan.common.reported.NoQualificationStrategy;
import com.brirevan.common.reported.NoReportCountStrategy;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;
import com.brirevan.vlog.business.content.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;


public class ReportPresenter extends MvpBasePresenter<IReportView>{

    /**
     * Log tag shared by every log line in this presenter.
     */
    private static final String TAG = "ReportPresenter";
    private Context mContext;
    private final ContentHttpProxy contentHttpProxy;

    public ReportPresenter(Context context) {
        mContext = context;
        contentHttpProxy = new ContentHttpProxy(context);
    }

    /**
     * 　开始进行举报
     */
    public void startReport(int type, DbProductionData dbProductionData){
        contentHttpProxy.startReport(type,dbProductionData.getVlogId(),dbProductionData.getVlogerId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        dealReportSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every branch below calls contains on the message, so a null message is
                        // read as an empty string here.
                        final String message = throwable.getMessage() == null ? "" : throwable.getMessage();
                        LogUtil.e(TAG, "startReport call: ", throwable);
                        // "000067" shows the no-report-count dialog.
                        if (message.contains("000067")) {
                            dealNoCountDialogShow();
                        } else if (message.contains(("000008"))) {
                            dealNoQualificationDialogShow();
                        } else if (message.contains("000005") || message.contains("000006")) {
                            dealReportSuccess();
                        } else {
                            dealReportFail(throwable);
                        }
                    }
                });
    }

    private void dealReportFail(Throwable throwable) {
        IReportView view = getView();
        if (!checkNull(view)) {
            return;
        }
        if (!VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage())) {
            VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.report_failed));
        }
        view.reportFail();
    }

    private void dealReportSuccess() {
        IReportView view = getView();
        if (!checkNull(view)) {
            return;
        }
        view.reportSuccess();
    }

    /**
     * The dialog reads unBanTime from the account, so a zero value is first refreshed from the
     * server. If that refresh fails the view gets reportFail and no dialog appears.
     */
    private void dealNoQualificationDialogShow(){
        final AccountInfoServiceImpl accountInfoService = AccountInfoServiceImpl.getInstance(mContext);
        // unbantime为0时先初始化用户，再弹框
        if (accountInfoService.getAccountInfo().getUnBanTime() == 0) {
            accountInfoService.initAccountInfo(new InitUserCompleteListener() {
                    @Override
                    public void initAccountComplete(DbAccountInfo dbAccountInfo) {
                        dealDialogShow();
                    }

                    @Override
                    public void initAccountError(Throwable throwable) {
                        IReportView view = getView();
                        if (!checkNull(view)) {
                            return;
                        }
                        view.reportFail();
                    }
                }
            );
            return;
        }
        dealDialogShow();
    }

    private void dealNoCountDialogShow(){
        NoReportCountStrategy noReportCountStrategy = NoReportCountStrategy.getInstance(mContext);
        AccountInfoServiceImpl accountInfoService = AccountInfoServiceImpl.getInstance(mContext);
        DbAccountInfo accountInfo = accountInfoService.getAccountInfo();

        // The dismiss listener is set after showDialog returns, so it depends on the dialog
        // staying open until then.
        noReportCountStrategy.showDialog(accountInfo,mContext);
        noReportCountStrategy.setDismissListener(new OnDialogDismissListener() {
            @Override
            public void dismissDialog() {
                IReportView view = getView();
                if (!checkNull(view)) {
                    return;
                }
                view.reportFail();
            }
        });
    }

    /**
     * Shows the no-qualification dialog with the current cached account; dismissing it ends the
     * report as failed.
     */
    private void dealDialogShow(){
        NoQualificationStrategy noQualificationStrategy = NoQualificationStrategy.getInstance(mContext);
        AccountInfoServiceImpl accountInfoService = AccountInfoServiceImpl.getInstance(mContext);
        DbAccountInfo accountInfo = accountInfoService.getAccountInfo();

        noQualificationStrategy.showDialog(accountInfo, mContext);
        noQualificationStrategy.setDismissListener(new OnDialogDismissListener() {
            @Override
            public void dismissDialog() {
                IReportView view = getView();
                if (!checkNull(view)) {
                    return;
                }
                view.reportFail();
            }
        });
    }

    /**
     * Returns false only when the view is null and no view is attached.
     */
    private boolean checkNull(MvpView view) {
        return !(view == null && !isViewAttached());
    }
}
