/*
 * Event entity named ClickAiCutEvent with no fields; its data map is exactly what getMap()
 * returns.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

public class ClickAiCutEventEntity extends BaseBigDataEntity {

    @Override
    public String loadFunctionName() {
        return "ClickAiCutEvent";
    }
    @Override
    public HashMap<String, String> getDataMap() {
        return getMap();
    }
}
