/*
 * Analytics event named "PublishVideoEvent" that adds a single publishState value, as a string, to
 * the base map.
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * @Classification: 发布视频统计
 */

public class PublishVideoEventEntity extends BaseBigDataEntity {

    /**
     * These are the two publishState codes; getDataMap sends them as "1" for success and "2" for
     * failure.
     */
    public static int PUBLISH_SUCCESS = 1;
    public static int PUBLISH_FAIL = 2;

    /**
     * 保存状态 {@link #PUBLISH_FAIL} {@link #PUBLISH_SUCCESS}
     */
    private int publishState;

    public PublishVideoEventEntity(int publishState) {
        this.publishState = publishState;
    }

    @Override
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> map = getMap();
        map.put("publishState", String.valueOf(publishState));
        return map;
    }

    @Override
    public String loadFunctionName() {
        return "PublishVideoEvent";
    }
}
