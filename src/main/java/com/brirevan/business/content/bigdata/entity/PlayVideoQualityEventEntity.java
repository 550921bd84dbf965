/*
 * Holds one video-playback analytics record, either a first-frame timing report or a failure
 * report. getDataMap flattens its six fields into string map entries, and loadFunctionName gives
 * "PlayVideoQuality". The two constructors match those two uses, and any field the short
 * constructor leaves unset keeps its Java default.
 */
package com.brirevan.business.content.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

/**
 * Description : 播放视频质量相关信息
 */

public class PlayVideoQualityEventEntity extends BaseBigDataEntity {

    /**
     * These three strings are the values the sender's failure path places in playErrorType.
     */
    public static final String ERROR_PLAY_BY_SOURCE = "资源失效";
    public static final String ERROR_PLAY_BY_SOURCE_DAMAGE = "资源异常";
    public static final String ERROR_PLAY_BY_NET = "网络异常";
    /**
     * These are the HTTP statuses from the HEAD probe that the sender classes as
     * ERROR_PLAY_BY_SOURCE. Any other status is classed as ERROR_PLAY_BY_SOURCE_DAMAGE.
     */
    public static final int ERROR_NET_CODE_401 = 401;
    public static final int ERROR_NET_CODE_403 = 403;

    /**
     * 初始化的时间
     */
    private long beginTimeConsuming;
    /**
     * 估算网速
     */
    private long netSpeed;
    /**
     * 获取到的网速
     */
    private String netSpeedFormat;
    /**
     * 播放的类型分为直播和录播
     */
    private String playType;

    /**
     * 播放错误获取的错误信息
     */
    private String playErrorType;

    /**
     * 标识播放器的信息
     */
    private int playerType;

    public PlayVideoQualityEventEntity(
                                       long beginTimeConsuming,
                                       long netSpeed,
                                       String netSpeedFormat,
                                       String playType,
                                       String playErrorType,
                                       int playerType) {
        this.beginTimeConsuming = beginTimeConsuming;
        this.netSpeed = netSpeed;
        this.netSpeedFormat = netSpeedFormat;
        this.playType = playType;
        this.playErrorType = playErrorType;
        this.playerType = playerType;
    }

    /**
     * In this failure constructor, beginTimeConsuming and netSpeed stay 0 and netSpeedFormat stays
     * null. getDataMap therefore emits "0", "0" and a null value for those keys.
     */
    public PlayVideoQualityEventEntity(String playType, String playErrorType, int playerType) {
        this.playType = playType;
        this.playErrorType = playErrorType;
        this.playerType = playerType;
    }

    @Override
    public HashMap<String, String> getDataMap() {
        // Adds six keys to whatever getMap returns. Numbers pass through String.valueOf, so a
        // netSpeed of 512 becomes "512", and null strings are stored as null values, which HashMap
        // accepts.
        HashMap<String, String> map = getMap();
        map.put("beginTimeConsuming", String.valueOf(beginTimeConsuming));
        map.put("netSpeed", String.valueOf(netSpeed));
        map.put("netSpeedFormat", netSpeedFormat);
        map.put("playType", playType);
        map.put("playErrorType", playErrorType);
        map.put("playerType", String.valueOf(playerType));
        return map;
    }

    @Override
    public String toString() {
        return "PlayVideoQualityEventEntity{" +
                "beginTimeConsuming=" + beginTimeConsuming +
                ", netSpeed=" + netSpeed +
                ", netSpeedFormat='" + netSpeedFormat + '\'' +
                ", playType='" + playType + '\'' +
                ", playErrorType='" + playErrorType + '\'' +
                ", playerType=" + playerType +
                '}';
    }

    @Override
    public String loadFunctionName() {
        return "PlayVideoQuality";
    }
}
