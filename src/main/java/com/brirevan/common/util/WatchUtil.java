/*
 * Holds the watch account id in a static field and loads it from the account store when needed.
 * getWatchId reads it synchronously, while getWatchIdAsync reads it on an io thread and reports on
 * the main thread. getWatchId, refreshWatchId and the async success path all write sWatchId, so
 * whichever runs last sets the value later calls see. isBind reads the binding state from a system
 * property.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.InitServiceData;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.ultraframework.os.SystemProperties;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  获取手表账户工具类
 *
 */
public class WatchUtil {
    private static final String TAG = "WatchUtil";

    /**
     * Public and mutable; null or empty means not loaded, so the next getWatchId call reads the
     * account store again.
     */
    public static String sWatchId;

    public static String getWatchId() {
        // An empty result is stored too, but since empty counts as not loaded, the lookup repeats
        // on each call until it returns an id.
        if (TextUtils.isEmpty(sWatchId)) {
            sWatchId = WatchAccountBase.getAccountWatchId(ContextUtils.getContext());
            LogUtil.d(TAG, "getWatchId -> watchId = " + sWatchId);
        }
        return sWatchId;
    }

    /**
     * 刷新watchId
     *
     * @param watchId
     * @return
     */
    public static String refreshWatchId(String watchId) {
        // An empty argument falls back to a fresh read, which replaces the cached id even if that
        // read is also empty.
        if (TextUtils.isEmpty(watchId)) {
            watchId = WatchAccountBase.getAccountWatchId(ContextUtils.getContext());
        }
        LogUtil.d(TAG, "refreshWatchId -> oldWatchId = " + sWatchId + ";newWatchId = " + watchId);
        sWatchId = watchId;

        return sWatchId;
    }

    /**
     * 判断手表是否绑定
     *
     * @return
     */
    public static boolean isBind() {
        // false when the property is not set.
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    public static void getWatchIdAsync(final InitServiceData.OnGetWatchIdListener onGetWatchIdListener) {
        if (onGetWatchIdListener == null) {
            LogUtil.d(TAG, "getWatchIdAsync >> onGetWatchIdListener is null ");
            return;
        }

        if (TextUtils.isEmpty(sWatchId)) {
            // Emits a single item only so that map runs once on the io scheduler.
            Observable.just((Object) null) // 用于输出一个原样的onNext
                    .map(new Func1<Object, String>() { // 经过转化输出另一个onNext
                        @Override
                        public String call(Object o) {
                            LogUtil.d(TAG, "getWatchIdAsync");
                            // Runs on an io thread because of subscribeOn; an exception thrown
                            // here reaches onError, which reports failure.
                            return WatchAccountBase.getAccountWatchId(ContextUtils.getContext());
                        }
                    })
                    .subscribeOn(Schedulers.io()) // 订阅在io线程
                    .observeOn(AndroidSchedulers.mainThread()) // 回调在android主线程
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            onGetWatchIdListener.onFail();
                        }

                        @Override
                        public void onNext(String watchId) {
                            // An empty id is reported as a failure and is not cached.
                            if (TextUtils.isEmpty(watchId)) {
                                LogUtil.e(TAG, "watchId is null");
                                onGetWatchIdListener.onFail();
                            } else {
                                LogUtil.d(TAG, "watchId = " + watchId);
                                sWatchId = watchId;
                                onGetWatchIdListener.onSuccess(watchId);
                            }
                        }
                    });

        } else {
            // A cached id is delivered at once on the caller's thread, not on the main thread as
            // in the async path.
            onGetWatchIdListener.onSuccess(sWatchId);
        }

    }
}
