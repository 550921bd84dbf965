/*
 * Each public method sends one named custom event through BehaviorUtil, carrying the topic id as a
 * string map entry, then logs it.
 */
package com.brirevan.operation.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * Big-data events of the topic screens; each carries the topic id.
 */
public class TopicOperationBehavior {

    private static final String TAG = "TopicOperationBehavior";

    /** 话题列表中选择话题 */
    public static void selectTopic(int topicId) {
        send("SelectTopicEvent", topicId);
    }

    /** 点击上传作品 */
    public static void clickUploadWork(int topicId) {
        send("ClickUploadWorkEvent", topicId);
    }

    /** 点击领取奖品 */
    public static void clickReceivePrizes(int topicId) {
        send("ClickReceivePrizesEvent", topicId);
    }

    /** 话题完成，可以领取奖品 */
    public static void topicComplete(int topicId) {
        send("TopicCompleteEvent", topicId);
    }

    /** 发布了话题视频 */
    public static void publishTopicVideo(int topicId) {
        send("PublishTopicVideoEvent", topicId);
    }

    /**
     * The event name is prefixed with "plip_": selectTopic(12) sends "plip_SelectTopicEvent" with
     * the map {topicId="12"}.
     */
    private static void send(String functionName, int topicId) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("topicId", topicId + "");
        // Uses the context from ContextUtils, so callers need not pass one.
        BehaviorUtil.customEvent(ContextUtils.getContext(), "plip_" + functionName, null, "C", "C", null, dataMap);
        // Logged after the send, so a send that throws leaves no log line.
        LogUtil.i(TAG, functionName + " topicId:" + topicId);
    }
}
