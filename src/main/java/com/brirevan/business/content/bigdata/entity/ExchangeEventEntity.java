/*
 * Field-less analytics event: getDataMap returns the base map untouched, and loadFunctionName
 * gives "ExchangeEvent".
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

public class ExchangeEventEntity extends BaseBigDataEntity {

    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }

    @Override
    public String loadFunctionName() {
        return "ExchangeEvent";
    }
}
