/*
 * Event entity named ClickProduceTypeEvent carrying one produceType number as text.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

public class ClickProduceTypeEventEntity extends BaseBigDataEntity {

    private int produceType;

    public ClickProduceTypeEventEntity(int produceType) {
        this.produceType = produceType;
    }

    @Override
    public String loadFunctionName() {
        return "ClickProduceTypeEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> dataMap = getMap();
        dataMap.put("produceType", produceType + "");
        return dataMap;
    }

    /**
     * Values for produceType: 1 for recording and 2 for album import, matching the sender's doc of
     * 1 for shooting and 2 for importing.
     */
    public static final int TYPE_RECORD = 0x01;
    public static final int TYPE_ALBUM_IMPORT = 0x02;
}
