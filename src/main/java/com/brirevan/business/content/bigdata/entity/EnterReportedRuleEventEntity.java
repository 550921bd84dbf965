/*
 * Analytics event with nothing to add: getDataMap returns the base map unchanged, and
 * loadFunctionName supplies "EnterReportedRuleEvent".
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * @Classification: 进入上报规则页面统计
 */

public class EnterReportedRuleEventEntity extends BaseBigDataEntity {
    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }

    @Override
    public String loadFunctionName() {
        return "EnterReportedRuleEvent";
    }
}
