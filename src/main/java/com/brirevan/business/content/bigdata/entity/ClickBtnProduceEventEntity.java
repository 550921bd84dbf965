/*
 * Analytics event that adds no data: getDataMap returns the base map untouched, and
 * loadFunctionName supplies "ClickBtnProduceEvent".
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 *
 * Description:点击蛋生孵化按钮数量
 */

public class ClickBtnProduceEventEntity extends BaseBigDataEntity {
    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }

    @Override
    public String loadFunctionName() {
        return "ClickBtnProduceEvent";
    }
}
