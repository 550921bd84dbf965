/*
 * Analytics event with no fields of its own: getDataMap returns the base map unchanged, and
 * loadFunctionName gives "SaveVideoEvent".
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * @Classification: 保存视频至本地次数
 */

public class SaveVideoEventEntity extends BaseBigDataEntity {
    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }

    @Override
    public String loadFunctionName() {
        return "SaveVideoEvent";
    }
}
