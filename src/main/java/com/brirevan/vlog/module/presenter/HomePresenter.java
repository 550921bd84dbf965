/*
 * Drives the home screen's background work: usage reporting, cache cleanup and account or publish
 * broadcasts. registerReceiver stamps inAppTime and listens for battery broadcasts, which store
 * the temperature and send a single inApp event from a background thread. dealOutAppRecordMessage
 * later sends an outApp event with the minutes since that stamp. startScanResCacheDeleteService
 * starts the cache-deletion service at most once per half hour. Auth and publish-failure
 * broadcasts are forwarded to the view or restart HomeActivity. Each register method has an
 * unregister partner, and each pair must be called in that order.
 */
package com.brirevan.vlog.module.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.business.content.service.VLogDeleteCacheService;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.event.WatchEventManager;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.vlog.Manifest;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.module.bigdata.entity.AccountFacilityMessageEventEntity;
import com.brirevan.vlog.module.bigdata.entity.AppBigDataSender;
import com.brirevan.vlog.module.interfaces.IHomeView;
import com.brirevan.vlog.module.view.activity.HomeActivity;

import java.util.Date;

public class HomePresenter extends MvpBasePresenter<IHomeView> {

    private static final String TAG = "HomePresenter";
    /**
     * Throttle window in ms: 1000 * 60 * 30 = 1,800,000, i.e. 30 minutes.
     */
    private int MIN_CHECK_RES_CACHE_TIME = 1000 * 60 * 30;//半小时内
    /**
     * Key under which SharedManager stores when the cache service was last started.
     */
    private String LAST_SCAN_TIME = "lastScanTime";

    private VideoPublishFailReceiver mVideoPublishFailReceiver;
    private AuthStateChangeReceiver mAuthStateChangeReceiver;

    private Context context;
    private WatchEventManager watchEventManager;
    /**
     * Written by the battery receiver and read on a background thread and by
     * dealOutAppRecordMessage, hence volatile; 0 until the first broadcast.
     */
    private volatile int temperature;
    /**
     * Baseline for the outApp duration; stays 0 if registerReceiver was never called.
     */
    private volatile long inAppTime;



    public HomePresenter(Context context) {
        this.context = context;
        this.watchEventManager = WatchEventManager.getInstance();
    }

    /**
     * 注册电池广播
     */
    public void registerReceiver() {
        inAppTime = System.currentTimeMillis();
        IntentFilter temperFilter = new IntentFilter();
        temperFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so this returns the latest one (only logged here)
        // and the receiver is also handed it, which normally triggers the inApp event soon after
        // registering.
        Intent intent = context.registerReceiver(batteryBroadcastReceiver, temperFilter);
        LogUtil.d(TAG, "registerReceiver: " + intent);
    }

    /**
     * 取消电池广播的注册
     */
    public void unregisterReceiver() {
        // Call only after registerReceiver: Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (batteryBroadcastReceiver == null) {
            LogUtil.d(TAG, "unregisterReceiver: batteryBroadcastReceiver == null");
            return;
        }
        context.unregisterReceiver(batteryBroadcastReceiver);
    }

    /**
     * Gate for the inApp event: set after the first battery broadcast and never reset here, so
     * each presenter sends at most one inApp event.
     */
    private volatile boolean isInApp = false;

    /**
     * 电池温度广播
     */
    BroadcastReceiver batteryBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // -1 when the broadcast carries no temperature extra.
                temperature = intent.getIntExtra("temperature", -1);//电池当前温度
                // Runs before isInApp is set, so the first broadcast passes the check in
                // dealInAppRecordMessage and later ones return early.
                dealInAppRecordMessage();
                isInApp = true;
                LogUtil.d(TAG, "onReceive: batteryBroadcastReceiver temperature = " + temperature);
            }
        }
    };

    public void dealInAppRecordMessage() {
        LogUtil.d(TAG, "dealInAppRecordMessage: ");
        if (isInApp) {
            return;
        }
        LogUtil.d(TAG, "dealInAppRecordMessage: ");
        // The event is built when the runnable runs, so it reads whatever temperature the latest
        // broadcast has stored by then.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountFacilityMessageEventEntity messageEventEntity = new AccountFacilityMessageEventEntity();
                    messageEventEntity.setState(AccountFacilityMessageEventEntity.IN_APP);
                    messageEventEntity.setInHighTemper(temperature);
                    messageEventEntity.setMachineType(WatchModelUtil.getDisplayWatchModel());
                    DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(context).getAccountInfo();
                    // Falls back to the watch account id when no account info is stored.
                    String vlogerId = accountInfo != null ? accountInfo.getVlogerId() : WatchAccountBase.getAccountWatchId(context);
                    messageEventEntity.setVlogerId(vlogerId);
                    AppBigDataSender.recordMessageEvent(context, messageEventEntity);
                } catch (Exception e) {
                    LogUtil.e(TAG, "dealInAppRecordMessage run: ", e);
                }

            }
        });
    }

    /**
     * Unlike the inApp event, this runs synchronously on the caller's thread and has no once-only
     * gate.
     */
    public void dealOutAppRecordMessage() {
        LogUtil.d(TAG, "dealOutAppRecordMessage: ");
        try {
            long outAppTime = System.currentTimeMillis();
            // Minutes between now and inAppTime as computed by TimeUtils, so registerReceiver must
            // have run first for this to be meaningful.
            int duration = TimeUtils.getDateDifferenceToMin(new Date(outAppTime), new Date(inAppTime));
            AccountFacilityMessageEventEntity messageEventEntity = new AccountFacilityMessageEventEntity();
            messageEventEntity.setState(AccountFacilityMessageEventEntity.OUT_APP);
            // Last temperature received: -1 if the extra was missing, 0 if no broadcast arrived.
            messageEventEntity.setOutHighTemper(temperature);
            messageEventEntity.setDuration(duration);
            messageEventEntity.setEndTime(outAppTime);
            messageEventEntity.setMachineType(WatchModelUtil.getDisplayWatchModel());
            DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(context).getAccountInfo();
            String vlogerId = accountInfo != null ? accountInfo.getVlogerId() : WatchAccountBase.getAccountWatchId(context);
            messageEventEntity.setVlogerId(vlogerId);
            AppBigDataSender.recordMessageEvent(context, messageEventEntity);
        } catch (Exception e) {
            LogUtil.e(TAG, "dealOutAppRecordMessage run: ", e);
        }

    }

    /**
     * 开始扫描超时的缓存文件并删除
     *
     */
    public void startScanResCacheDeleteService() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                // Defaults to -1 when nothing is stored, so the first call always passes the check
                // below.
                long lastScanTime = SharedManager.getInstance(context.getApplicationContext()).getLong(LAST_SCAN_TIME, -1L);
                // Example: last start at T, now T + 10 min gives 600,000 < 1,800,000 and returns;
                // at T + 31 min the service starts.
                if (nowTime - lastScanTime < MIN_CHECK_RES_CACHE_TIME) return;
                Intent intent = new Intent(context.getApplicationContext(), VLogDeleteCacheService.class);
                context.getApplicationContext().startService(intent);
                // The timestamp is saved only after startService returns, so the window is counted
                // from the last successful start.
                SharedManager.getInstance(context.getApplicationContext()).saveLong(LAST_SCAN_TIME, nowTime);
            }
        });
    }

    public void registerBroadcastReceiver() {
        registerAuthStateChangeReceiver();
        registerVideoPublishFailReceiver();
        // The event codes are released in unregisterBroadcastReceiver.
        this.watchEventManager.registerEvent(context.getApplicationContext(), 1, 2, 3, 4, 8);
    }

    private void registerVideoPublishFailReceiver() {
        mVideoPublishFailReceiver = new VideoPublishFailReceiver();
        IntentFilter authFileChangeFilter = new IntentFilter();
        authFileChangeFilter.addAction("com.brirevan.vlog.action.VIDEO_PUBLISH_FAIL");
        // Only senders holding NOTICE_STATE can deliver this broadcast; the null handler means
        // onReceive runs on the main thread.
        context.registerReceiver(mVideoPublishFailReceiver, authFileChangeFilter,
                Manifest.permission.NOTICE_STATE, null);
    }

    /**
     * Counterpart of registerBroadcastReceiver; listeners are removed before the event
     * registration is released.
     */
    public void unregisterBroadcastReceiver() {
        unregisterAuthStateChangeReceiver();
        unregisterVideoPublishFailReceiver();
        this.watchEventManager.removeAllWatchEventListeners();
        this.watchEventManager.releaseEvent(context.getApplicationContext());
    }

    private void unregisterAuthStateChangeReceiver() {
        // The null check covers a call made before registering; the field is not cleared
        // afterwards, so a second call would hit Android's exception for an unregistered receiver.
        if (mAuthStateChangeReceiver != null) {
            context.unregisterReceiver(mAuthStateChangeReceiver);
        }
    }

    private void unregisterVideoPublishFailReceiver() {
        if (mVideoPublishFailReceiver != null) {
            context.unregisterReceiver(mVideoPublishFailReceiver);
        }
    }

    /**
     * 视频发布失败Action广播接收器
     *
     */
    class VideoPublishFailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "VideoPublishFailReceiver:action:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Mosby's getView returns null while no view is attached, so the toast is skipped
            // then.
            if (null != getView()) {
                getView().showToastPublishFail();
            }
        }
    }

    /**
     * 登陆状态变换广播接收器
     *
     */
    class AuthStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "AuthStateChangeReceiver:action:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.brirevan.vlog.action.AUTH_STATUS_CHANGE".equals(action)) {
                if (null != getView()) {
                    getView().showVLogHomeFragment();
                }
            } else if ("com.brirevan.vlog.action.ACCOUNT_LOGOUT".equals(action)) {
                // NEW_TASK with CLEAR_TASK discards the current task and opens HomeActivity as its
                // new root.
                Intent intentAuth = new Intent(context, HomeActivity.class);
                intentAuth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentAuth);
            }
        }
    }

    private void registerAuthStateChangeReceiver() {
        mAuthStateChangeReceiver = new AuthStateChangeReceiver();
        IntentFilter authFileChangeFilter = new IntentFilter();
        authFileChangeFilter.addAction("com.brirevan.vlog.action.AUTH_STATUS_CHANGE");
        authFileChangeFilter.addAction("com.brirevan.vlog.action.ACCOUNT_LOGOUT");
        // Same permission rule as the publish-failure receiver: only NOTICE_STATE holders can send
        // these actions.
        context.registerReceiver(mAuthStateChangeReceiver, authFileChangeFilter,
                Manifest.permission.NOTICE_STATE, null);
    }
}
