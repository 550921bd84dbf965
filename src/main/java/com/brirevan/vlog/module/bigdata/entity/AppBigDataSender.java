/*
 * Sends one usage-event entity to the behavior-statistics library and logs it.
 */
package com.brirevan.vlog.module.bigdata.entity;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

/**
 * AppBigDataSender
 * 大数据统计数据 埋点事件发送者
 *
 */
public class AppBigDataSender {
    private static final String TAG = "AppBigDataSender";
    /**
     * 埋点
     *
     * @param context 上下文
     * @param entity  大数据对象
     */
    public static void recordMessageEvent(Context context, AccountFacilityMessageEventEntity entity) {
        // Passes the entity's name and string field map to BehaviorUtil.customEvent, then logs the
        // entity's toString.
        BehaviorUtil.customEvent(context, entity.getFunctionMame(), null, "C", "C", null,
                entity.getDataMap());
        LogUtil.i(TAG,"recordMessageEvent AccountFacilityMessageEventEntity :" + entity);
    }
}
