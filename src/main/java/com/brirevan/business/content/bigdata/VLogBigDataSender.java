/*
 * Sends app analytics events. Each public static method builds one event entity, passes its
 * getFunctionMame() result and getDataMap() map to BehaviorUtil.customEvent, and then writes a log
 * line. No state is kept between calls apart from the TAG constant, so the methods can be called
 * in any order. Most events send only the entity's base map, while publishVideoEvent and
 * playVideoQualityEvent add fields taken from their arguments. playVideoFailEvent is the only
 * asynchronous path: it probes the failed URL with an HTTP HEAD request, picks the failure
 * category from the outcome, and reports from OkHttp's callback thread.
 */
package com.brirevan.business.content.bigdata;

import android.content.Context;

import com.brirevan.business.content.bigdata.entity.ChangeHeadEventEntity;
import com.brirevan.business.content.bigdata.entity.ChangeNameEventEntity;
import com.brirevan.business.content.bigdata.entity.ClickBtnProduceEventEntity;
import com.brirevan.business.content.bigdata.entity.ClickCheckIllegalVideoEventEntity;
import com.brirevan.business.content.bigdata.entity.ClickRulesNotificationEventEntity;
import com.brirevan.business.content.bigdata.entity.EnterReportedRuleEventEntity;
import com.brirevan.business.content.bigdata.entity.ExchangeEventEntity;
import com.brirevan.business.content.bigdata.entity.PlayVideoQualityEventEntity;
import com.brirevan.business.content.bigdata.entity.PublishVideoEventEntity;
import com.brirevan.business.content.bigdata.entity.SaveVideoEventEntity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description : 日志大数据发送器
 */
public class VLogBigDataSender {

    private static final String TAG = "VLogBigDataSender";

    /**
     *
     * 点击蛋生孵化按钮数量
     */
    public static void uploadClickBtnProduceEvent(Context context) {
        ClickBtnProduceEventEntity entity = new ClickBtnProduceEventEntity();
        // This uses the seven-argument customEvent overload with the literals "C", "C" and two
        // nulls, and uploadExchangeEvent repeats the same pattern. Every other method here uses
        // the three-argument form.
        BehaviorUtil.customEvent(context, entity.getFunctionMame(), null,
                "C","C",null,
                entity.getDataMap());
        LogUtil.i(TAG, "uploadClickBtnProduceEvent");
    }

    /**
     *
     * 兑换增加蛋生难度次数
     */
    public static void uploadExchangeEvent(Context context) {
        ExchangeEventEntity entity = new ExchangeEventEntity();
        BehaviorUtil.customEvent(context, entity.getFunctionMame(),null,
                "C","C",null,
                entity.getDataMap());
        LogUtil.i(TAG, "uploadExchangeEvent");
    }


    /**
     *
     * 发布视频统计
     */
    public static void publishVideoEvent(Context context, boolean result) {
        // true maps to PUBLISH_SUCCESS (1) and false to PUBLISH_FAIL (2), so the sent map carries
        // publishState "1" or "2".
        PublishVideoEventEntity entity
                = new PublishVideoEventEntity(
                result ? PublishVideoEventEntity.PUBLISH_SUCCESS : PublishVideoEventEntity.PUBLISH_FAIL);
        BehaviorUtil.customEvent(context, entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "publishVideoEvent");
    }

    /**
     *
     * 修改头像次数
     */
    public static void changeHeadSuccessEvent(Context context) {
        ChangeHeadEventEntity entity = new ChangeHeadEventEntity();
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "changeHeadSuccessEvent");
    }

    /**
     *
     * 修改个人名称次数
     */
    public static void changeNameSuccessEvent(Context context) {
        ChangeNameEventEntity entity = new ChangeNameEventEntity();
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "changeNameSuccessEvent");
    }

    /**
     *
     * 保存视频至本地次数
     */
    public static void saveVideoSuccessEvent(Context context) {
        SaveVideoEventEntity entity = new SaveVideoEventEntity();
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "saveVideoSuccessEvent");
    }

    /**
     * 首帧回调
     * @param context
     * @param beginTimeConsuming
     * @param netSpeed
     * @param netSpeedFormat
     * @param playType
     */
    public static void playVideoQualityEvent(Context context, long beginTimeConsuming, long netSpeed, String netSpeedFormat, String playType, int playerType) {
        // On this path playErrorType is always "". The failure entities built in
        // playVideoFailEvent instead carry one of the ERROR_PLAY_BY_* values.
        PlayVideoQualityEventEntity entity =
                new PlayVideoQualityEventEntity(beginTimeConsuming, netSpeed, netSpeedFormat, playType, "", playerType);
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        // The entity's toString prints all six fields, so this log line holds the full record that
        // was just sent.
        LogUtil.i(TAG, "首帧回调 首帧信息 :" + entity);
    }

    /**
     * 播放失败的错误回调
     * 0.判断播放的地址是否有效
     * 1.资源失效
     * 2.资源异常
     * 3.网络异常
     * @param context
     * @param playUrl
     */
    public static void playVideoFailEvent(Context context, String playUrl, int playerType) {
        LogUtil.i(TAG, "playVideoFailEvent check play url is effectiveness, this url request fail url [" + playUrl +"]");
        // 0: an address that is not an http(s) URL, such as a local file, is an invalid resource.
        HttpUrl url = playUrl == null ? null : HttpUrl.parse(playUrl);
        // This branch reports synchronously on the caller's thread and makes no network call. A
        // null playUrl also lands here because of the guard above.
        if (url == null) {
            PlayVideoQualityEventEntity entity = new PlayVideoQualityEventEntity("播放失败", PlayVideoQualityEventEntity.ERROR_PLAY_BY_SOURCE, playerType);
            BehaviorUtil.customEvent(context.getApplicationContext(), entity.getFunctionMame(), entity.getDataMap());
            return;
        }
        // A new OkHttpClient sends a HEAD request, so only the status and headers are fetched.
        // enqueue returns at once, and one of the two callbacks runs later on a background thread.
        // The event is therefore sent after this method has returned.
        new OkHttpClient().newCall(
                new Request.Builder().url(url).head().build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any IOException, such as a DNS failure, a refused connection or a
                        // timeout, is counted as ERROR_PLAY_BY_NET.
                        LogUtil.i(TAG, "playVideoFailEvent check play url is effectiveness, this url request fail url [" + playUrl + "]", e);
                            // 走的是网络请求失败
                        PlayVideoQualityEventEntity playVideoQualityEventEntity = new PlayVideoQualityEventEntity("播放失败", PlayVideoQualityEventEntity.ERROR_PLAY_BY_NET, playerType);
                        BehaviorUtil.customEvent(context.getApplicationContext(), playVideoQualityEventEntity.getFunctionMame(), playVideoQualityEventEntity.getDataMap());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // When the response or its body is null, no event is sent at all for this
                        // failed URL.
                        if (response != null && response.body() != null) {
                            int code = response.code();
                            PlayVideoQualityEventEntity playVideoQualityEventEntity;
                            // Only 401 and 403 count as ERROR_PLAY_BY_SOURCE. Every other status
                            // falls to ERROR_PLAY_BY_SOURCE_DAMAGE, including 200; for example, a
                            // HEAD answered with 404 reports the damage category.
                            if (code == PlayVideoQualityEventEntity.ERROR_NET_CODE_401 || code == PlayVideoQualityEventEntity.ERROR_NET_CODE_403) {
                                // 资源失效
                                playVideoQualityEventEntity = new PlayVideoQualityEventEntity("播放失败", PlayVideoQualityEventEntity.ERROR_PLAY_BY_SOURCE, playerType);
                            } else {
                                // 资源异常
                                playVideoQualityEventEntity = new PlayVideoQualityEventEntity("播放失败", PlayVideoQualityEventEntity.ERROR_PLAY_BY_SOURCE_DAMAGE, playerType);
                            }
                            BehaviorUtil.customEvent(context.getApplicationContext(), playVideoQualityEventEntity.getFunctionMame(), playVideoQualityEventEntity.getDataMap());
                            LogUtil.d(TAG, "playVideoFailEvent check play url is effectiveness playVideoQualityEventEntity:" + playVideoQualityEventEntity);
                        }

                    }
                });
    }

    /**
     * 进入上报规则页面统计
     * @param context
     */
    public static void enterReportedRuleEvent(Context context) {
        EnterReportedRuleEventEntity entity = new EnterReportedRuleEventEntity();
        // Like the other argument-free events, this sends only the entity's base map, and nothing
        // from the caller is added.
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "enterReportedRuleEvent");
    }

    /**
     * 点击“查看违规内容”按钮
     * @param context
     */
    public static void clickCheckIllegalVideoEvent(Context context) {
        ClickCheckIllegalVideoEventEntity entity = new ClickCheckIllegalVideoEventEntity();
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "clickCheckIllegalVideoEvent");
    }

    /**
     * 弹窗消息-点击通知消息弹窗点击次数
     * @param context
     */
    public static void clickRulesNotificationEvent(Context context) {
        ClickRulesNotificationEventEntity entity = new ClickRulesNotificationEventEntity();
        BehaviorUtil.customEvent(context,entity.getFunctionMame(), entity.getDataMap());
        LogUtil.i(TAG, "clickRulesNotificationEvent");
    }
}
