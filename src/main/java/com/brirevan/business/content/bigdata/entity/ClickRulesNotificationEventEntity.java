/*
 * Analytics event carrying no fields of its own: getDataMap returns the base map as is, and
 * loadFunctionName supplies "ClickRulesNotificationEvent".
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * @Classification: 弹窗消息-点击通知消息弹窗点击次数
 */

public class ClickRulesNotificationEventEntity extends BaseBigDataEntity {
    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }

    @Override
    public String loadFunctionName() {
        return "ClickRulesNotificationEvent";
    }
}
