/*
 * Wraps an HttpClient so that the first request in the process configures the shared HttpManager
 * before any call goes out. Both request methods use double-checked locking on the class with a
 * volatile flag, so initNet runs once across all instances and threads until resetNetIntiStatus
 * clears the flag. initNet sets the accept language, the time zone value, a list of paths passed
 * to setNoNeedMonitor, and a listener that supplies app info. The flag is set last, so other
 * threads skip initialization only after that setup is complete.
 */
package com.brirevan.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.httplib.HttpClient;
import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.okhttp.OnGetAppInfoListener;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.AppInfoImpl;
import com.brirevan.utils.system.SystemLanguageUtils;
import com.brirevan.utils.system.SystemTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpClientProxy {
    private static final String TAG = HttpClientProxy.class.getSimpleName();
    private HttpClient client;
    private Context mContext;
    /**
     * Static, so it is shared by every proxy; volatile, so the unlocked first check sees writes
     * made by other threads.
     */
    public static volatile boolean isHttpInit = false;
    /**
     * Can be set ahead of time through setLocalTime; if it is still empty when initNet runs,
     * initNet fetches it synchronously.
     */
    private static volatile String localTime;

    public HttpClientProxy(HttpClient client, Context mContext) {
        this.client = client;
        this.mContext = mContext.getApplicationContext();
    }

    public static void setLocalTime(String localTime) {
        HttpClientProxy.localTime = localTime;
    }

    /**
     * 发起请求，首次调用时延迟初始化网络
     *
     * @param key      请求体
     * @param callback 返回数据类型
     * @param <T>      返回数据类型
     */
    public <T> T request(String key, Class<T> callback) {

        // The first check skips the lock on the common path; the second check inside the lock
        // stops a thread that was waiting from running initNet again.
        if (!isHttpInit) {
            synchronized (HttpClientProxy.class) {
                if (!isHttpInit) {
                    LogUtil.i(TAG, "开始延迟初始化网络");
                    initNet();
                }
            }
        }
        return client.request(key, callback);
    }


    /**
     * 发起同步请求，首次调用时延迟初始化网络
     *
     */
    public <T> T requestSync(String key, Class<T> callback) {
        if (!isHttpInit) {
            synchronized (HttpClientProxy.class) {
                if (!isHttpInit) {
                    LogUtil.i(TAG, "开始延迟初始化网络");
                    initNet();
                }
            }
        }
        return client.requestSync(key, callback);
    }

    private void initNet() {
        String language = SystemLanguageUtils.getLocalLanguage(mContext);
        // Any language starting with "th", such as "th-TH", is reduced to "th"; other languages
        // pass through unchanged.
        if (language.startsWith("th")) {
            language = "th";
        }
        HttpManager.getInstance(mContext).setAcceptLanguage(language);
        if (TextUtils.isEmpty(localTime)) {
            LogUtil.w(TAG, "initNet LocalTime 未初始化完成，同步获取");
            localTime = SystemTimeUtils.getLocalTime();
        }
        HttpManager.getInstance(mContext).setWatchTimeZone(localTime);
        HttpManager.getInstance(mContext).setNoNeedMonitor(getFilterNet());
        // The listener builds a new AppInfo from AppInfoImpl each time it is called, so it
        // reflects current values rather than those at init time.
        HttpManager.getInstance(mContext).setOnGetAppInfoListener(new OnGetAppInfoListener() {
            @Override
            public AppInfo getAppInfo() {

                AppInfoImpl appInfoImp = AppInfoImpl.getDefaultInstance(mContext);
                AppInfo appInfo = new AppInfo();
                appInfo.setEncSwitch(appInfoImp.getEncSwitch());
                appInfo.setGrey(appInfoImp.getGrey());
                appInfo.setRsaPublicKey(appInfoImp.getRsaPublicKey());
                appInfo.setVersion(appInfoImp.getVersion());
                return appInfo;
            }
        });
        isHttpInit = true;
        LogUtil.i(TAG, "网络初始化完成可以进行网络请求");
    }

    /**
     * 默认不监听的url地址
     */
    private List<String> getFilterNet() {
        // A new list is built on each call, so every run of initNet passes a fresh list.
        List<String> filterNet = new ArrayList<>();
        //vlog
        filterNet.add("/vlog-service/vlog/search");
        filterNet.add("/vlog-service/mainPage/getVloger");
        filterNet.add("/vlog/searchByVloger");
        filterNet.add("/vlog-service/interaction/biu");
        filterNet.add("/vlog-service/interaction/cancelLike");
        filterNet.add("/vlog-service/interaction/like");
        //群公告
        filterNet.add("/group-chat/groupNotice/getList");
        //自主添加同学
        filterNet.add("/smartwatch/watchfriend/recommendClassmate");
        //申诉
        filterNet.add("/social-service/violation/initAppeal");
        //获赞消息
        filterNet.add("/vlog-service/mainPage/getMyLikeOrderByTime");
        // BIU 消息
        filterNet.add("/vlog-service/mainPage/getMyBiuOrderByTime");
        // 通知消息
        filterNet.add("/vlog-service/mainPage/getMyNotice");
        // 兑换奖品消息
        filterNet.add("/vlog-service/interaction/exchange");
        // 砸金蛋消息
        filterNet.add("/vlog-service/interaction/openEgg");
        return filterNet;
    }


    public static void resetNetIntiStatus(){
        // Nothing to do if the network was never initialized; otherwise clearing the flag makes
        // the next request run initNet again and re-read the language.
        if (!isHttpInit) {
            return;
        }
        synchronized (HttpClientProxy.class) {
            isHttpInit = false;
        }
    }
}
