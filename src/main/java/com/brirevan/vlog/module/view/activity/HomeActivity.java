/*
 * Acts as the home screen. onCreate starts account initialization and listens for its result;
 * whether it completes or fails, loadView reads stored permission state off the main thread. It
 * then shows the home fragment, opens a report-result screen and closes itself, or shows a
 * permission reminder. Share intents go to an XTCCallbackImpl, and its request and response
 * callbacks clear isBackHome, which onNewIntent checks before sending the fragment back home.
 * Presenter receivers are registered during creation and released in onDestroy.
 */
package com.brirevan.vlog.module.view.activity;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.brirevan.business.content.module.view.VLogHomeFragment;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.business.content.widget.RemindPermissionLayout;
import com.brirevan.business.content.widget.UpdateMomentDialog;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.AccountInfoChangeEventBean;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.util.VideoControllerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.vlog.R;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;
import com.brirevan.vlog.account.provider.interfaces.UserInfoChangeListener;
import com.brirevan.vlog.module.interfaces.IHomeView;
import com.brirevan.vlog.module.presenter.HomePresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页
 */
public class HomeActivity extends BaseVLogActivity<IHomeView, HomePresenter> implements LifecycleOwner,
        IResponseCallback, InitUserCompleteListener, UserInfoChangeListener, IHomeView {

    private static final String TAG = "HomeActivity";

    /**
     * These codes are returned by dealData and matched in loadView's subscriber. Any value other
     * than the first two falls through to the reminder branch.
     */
    private final int TYPE_SHOW_FRAGMENT = 0X1;
    private final int TYPE_SHOW_OFFICIAL_LAYOUT = 0X2;
    private final int TYPE_SHOW_REMIND_PERMISSION_LAYOUT = 0X3;

    private FrameLayout flRoot;
    private IXTCCallback xtcCallback;
    /**
     * Set true at the start of onNewIntent and cleared by onReq and onResp; only onNewIntent reads
     * it.
     */
    boolean isBackHome = true;
    /**
     * Obtained once in initData from VLogHomeFragment.getInstance() and reused by every
     * showFragment call and by onNewIntent.
     */
    private VLogHomeFragment mVLogHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The activity passed here implements InitUserCompleteListener, and both of its callbacks
        // call loadView, so the first screen content waits on account initialization.
        AccountInfoServiceImpl.getInstance(this).initAccountInfo(this);
        AccountInfoServiceImpl.getInstance(this).addAccountInfoChangeListener(this);
        initView();
        initData();

        presenter.registerReceiver();
    }

    @Override
    public void initView() {
        // ll_root is also the container that showFragment replaces the fragment into.
        flRoot = findViewById(R.id.ll_root);
    }

    @Override
    public void initData() {
        //清除流量状态
        VLogTrafficStateManager.getInstance().clearState();
        presenter.registerBroadcastReceiver();
        mVLogHomeFragment = VLogHomeFragment.getInstance();
        xtcCallback = new XTCCallbackImpl();
        // The launch intent is handled once here; later intents arrive through onNewIntent.
        xtcCallback.handleIntent(getIntent(), this);
    }

    private void loadView() {

        // dealData runs on the io scheduler because it reads stored state. The branch choice runs
        // on the main thread, where the activity and its views are touched.
        Observable.just(true).map(new Func1<Boolean, Integer>() {
            @Override
            public Integer call(Boolean aBoolean) {
                return  dealData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // For example, permission state 1 with officialDisabled true gives 2. That starts
                // the report-result activity with an empty bundle and finishes this one.
                if(integer == TYPE_SHOW_OFFICIAL_LAYOUT){
                    Bundle bundle = new Bundle();
                    ContentJumpServe.startReportResultActivity(HomeActivity.this, bundle);
                    finish();
                } else if(integer == TYPE_SHOW_FRAGMENT) {
                    showFragment();
                } else {
                    // TYPE_SHOW_REMIND_PERMISSION_LAYOUT
                    RemindPermissionLayout remindPermissionLayout = new RemindPermissionLayout(HomeActivity.this);
                    // Reached for code 3, that is, for any parent permission state other than 1.
                    // The reminder is added into flRoot instead of the fragment.
                    remindPermissionLayout.show(flRoot,null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from dealData are only logged, and no view is shown for them.
                LogUtil.e(TAG,"call: ",throwable);
            }
        });

    }

    /**
     * Permission state 1 yields the fragment code unless officialDisabled is true, in which case
     * it yields the official-layout code. Any other state, such as 0, yields the reminder code
     * without reading officialDisabled.
     */
    private int dealData() {
        int parentPermissionState = SharedTool.getParentPermissionState(HomeActivity.this);
        LogUtil.i(TAG, "the parent permission is " + parentPermissionState);
        if (parentPermissionState == 1) {
            boolean officialDisabled = SharedTool.getOfficialDisabledState(this);
            LogUtil.i(TAG, "the vlogger officialDisabled state :" + officialDisabled);
            if (officialDisabled) {
                return TYPE_SHOW_OFFICIAL_LAYOUT;
            }
        } else {
            return  TYPE_SHOW_REMIND_PERMISSION_LAYOUT;
        }
        return TYPE_SHOW_FRAGMENT;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent: " + intent);
        setIntent(intent);
        // Reset before handleIntent, so that onReq or onResp, if called for this intent during
        // handling, can clear it and stop the return to home below.
        isBackHome = true;
        xtcCallback.handleIntent(intent, this);
        if (mVLogHomeFragment != null && isBackHome) {
            mVLogHomeFragment.setHasFirstInit(true);
            mVLogHomeFragment.backToHome();
        }
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void showVLogHomeFragment() {
        showFragment();
    }

    @Override
    public void showToastPublishFail() {
        VLogToastUtil.showShortCover(this,getString(R.string.publish_fail));
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup runs before super.onDestroy and undoes registerReceiver from onCreate
        // and registerBroadcastReceiver from initData.
        presenter.dealOutAppRecordMessage();
        presenter.unregisterReceiver();
        presenter.startScanResCacheDeleteService();
        presenter.unregisterBroadcastReceiver();
        WakeLockUtil.makeScreenOff(this);
        AccountInfoServiceImpl.getInstance(this).removeAccountInfoChangeListener(this);
        VideoControllerUtil.clearUesVideoType();
        super.onDestroy();
    }

    private void showFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_root, mVLogHomeFragment);
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved. That can happen because showFragment may be reached from the asynchronous
        // subscriber.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initAccountComplete(DbAccountInfo dbAccountInfo) {
        loadView();
    }

    @Override
    public void initAccountError(Throwable e) {
        // A failed account initialization still loads the view, so the screen never waits on a
        // successful account load.
        loadView();
    }

    @Override
    public void userInfoChange(AccountInfoChangeEventBean bean) {

    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {
        isBackHome = false;
    }

    @Override
    public void onResp(boolean isSuccess, BaseResponse baseResponse) {
        isBackHome = false;
        LogUtil.i(TAG, "base response :" + baseResponse);
        // A null response returns with isBackHome already cleared and shows nothing.
        if (baseResponse == null) {
            return;
        }
        // Code 5 opens the update dialog, codes 1 and 2 show nothing, and any other code shows the
        // share-fail toast.
        if(5 == baseResponse.getCode()){
            UpdateMomentDialog updateMomentDialog = new UpdateMomentDialog(this);
            updateMomentDialog.show();
        } else if (1 != baseResponse.getCode() && 2 != baseResponse.getCode()) {
            VLogToastUtil.showShortCover(this,getString(R.string.share_fail));
        }
    }
}
