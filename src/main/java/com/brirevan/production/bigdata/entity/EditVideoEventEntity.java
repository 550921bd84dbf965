/*
 * Event entity named EditVideoEvent whose map holds compositionType as text, documented by the
 * sender as 1 with a template and 2 without.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * 类摘要：进入视频编辑页
 */
public class EditVideoEventEntity extends BaseBigDataEntity {

    private int compositionType;

    public EditVideoEventEntity(int compositionType) {
        this.compositionType = compositionType;
    }

    @Override
    public String loadFunctionName() {
        return "EditVideoEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> dataMap = getMap();
        // Any int is accepted; nothing limits it to 1 or 2.
        dataMap.put("compositionType", compositionType + "");
        return dataMap;
    }
}
