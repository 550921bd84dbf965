/*
 * Analytics event without extra fields: getDataMap returns the base map unchanged, and
 * loadFunctionName supplies "ClickCheckIllegalVideoEvent".
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * @Classification: 点击“查看违规内容”按钮
 */

public class ClickCheckIllegalVideoEventEntity extends BaseBigDataEntity {
    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }

    @Override
    public String loadFunctionName() {
        return "ClickCheckIllegalVideoEvent";
    }
}
