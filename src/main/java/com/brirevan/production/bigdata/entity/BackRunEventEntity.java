/*
 * Event entity named ClickBackRunEvent that carries two flags, hadCancelBackRun and isUseBackRun,
 * in its data map.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

public class BackRunEventEntity extends BaseBigDataEntity {

    private boolean hadCancelBackRun;

    /**
     * 是否采用了智能倒放
     */
    private boolean isUseBackRun;

    public BackRunEventEntity(boolean hadCancelBackRun, boolean isUseBackRun) {
        this.hadCancelBackRun = hadCancelBackRun;
        this.isUseBackRun = isUseBackRun;
    }

    @Override
    public String loadFunctionName() {
        return "ClickBackRunEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        // Each boolean is written as "true" or "false" under its field name.
        HashMap<String, String> dataMap = getMap();
        dataMap.put("hadCancelBackRun", hadCancelBackRun + "");
        dataMap.put("isUseBackRun", isUseBackRun + "");
        return dataMap;
    }

    /**
     * These have the same values as the constants of the same name in ClickProduceTypeEventEntity.
     */
    public static final int TYPE_RECORD = 0x01;
    public static final int TYPE_ALBUM_IMPORT = 0x02;
}
