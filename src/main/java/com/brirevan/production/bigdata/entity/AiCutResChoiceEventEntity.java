/*
 * Event entity reporting, under the name AiCutResChoiceEvent, how many videos and photos were
 * chosen and the template name, all as strings in the base map.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * 类摘要：点击智能剪辑的视频和图片数量
 */
public class AiCutResChoiceEventEntity extends BaseBigDataEntity {

    private int videoCount;
    private int photoCount;

    private String templateName;

    public AiCutResChoiceEventEntity(int videoCount, int photoCount, String templateName) {
        this.videoCount = videoCount;
        this.photoCount = photoCount;
        this.templateName = templateName;
    }

    @Override
    public String loadFunctionName() {
        return "AiCutResChoiceEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        // Adds three keys to the map from getMap(). A null templateName is stored as a null value,
        // since HashMap accepts them.
        HashMap<String, String> dataMap = getMap();
        dataMap.put("videoCount", videoCount + "");
        dataMap.put("photoCount", photoCount + "");
        dataMap.put("templateName", templateName);
        return dataMap;
    }
}
