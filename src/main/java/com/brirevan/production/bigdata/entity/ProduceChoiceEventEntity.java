/*
 * Event entity named ProduceChoiceEvent for a chosen material, carrying its type as text and its
 * name as given.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * 类摘要：添加元素
 */
public class ProduceChoiceEventEntity extends BaseBigDataEntity {

    private int materialType;
    private String materialName;

    public ProduceChoiceEventEntity(int materialType, String materialName) {
        this.materialType = materialType;
        this.materialName = materialName;
    }

    @Override
    public String loadFunctionName() {
        return "ProduceChoiceEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> dataMap = getMap();
        // materialType goes in as text, so 5 becomes "5". A null materialName stays a null map
        // value.
        dataMap.put("materialType", materialType + "");
        dataMap.put("materialName", materialName);
        return dataMap;
    }

    @Override
    public String toString() {
        // Used by the sender's log line. It prints the name in single quotes, so null shows as
        // 'null'.
        return "ProduceChoiceEventEntity{" +
                "materialType=" + materialType +
                ", materialName='" + materialName + '\'' +
                '}';
    }
}
