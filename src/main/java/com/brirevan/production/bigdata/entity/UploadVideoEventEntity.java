/*
 * Event entity named UploadVideoEvent holding compositionType, sent as text under that key.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * 类摘要：确定上传视频所涉及参数的统计类
 */
public class UploadVideoEventEntity extends BaseBigDataEntity {

    /**
     * 1: 用了模板，2：没用模板
     */
    private int compositionType;

    public UploadVideoEventEntity(int compositionType) {
        this.compositionType = compositionType;
    }

    @Override
    public String loadFunctionName() {
        return "UploadVideoEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> dataMap = getMap();
        // Uses the same key and encoding as EditVideoEventEntity; only the event name tells the
        // two apart.
        dataMap.put("compositionType", compositionType + "");
        return dataMap;
    }
}
