/*
 * Holds the values recorded for the start of playback up to the first frame: a time-consuming
 * figure, a raw and a formatted network speed, and a play-type label. The four string constants
 * are the labels for normal play, play after switching source, retry play and failed play.
 */
package com.brirevan.videoplayer;

public class BeginFirstFrameInfo {

    private long beginTimeConsuming;
    private long netSpeed;
    private String netSpeedFormat;
    /**
     * A free string; setPlayType does not restrict it to the constants above, and it stays null
     * until set.
     */
    private String playType;
    public static final String NORMAL_PLAY = "正常播放";
    public static final String REPLACE_CHANGE_PLAY = "切换源播放";
    public static final String RETRY_PLAY = "重试播放";
    public static final String ERROR_PLAY = "播放失败";

    public long getBeginTimeConsuming() {
        return beginTimeConsuming;
    }

    public void setBeginTimeConsuming(long beginTimeConsuming) {
        this.beginTimeConsuming = beginTimeConsuming;
    }

    public long getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(long netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getNetSpeedFormat() {
        return netSpeedFormat;
    }

    public void setNetSpeedFormat(String netSpeedFormat) {
        this.netSpeedFormat = netSpeedFormat;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    /**
     * String fields are printed in single quotes, so an unset one shows as 'null'.
     */
    @Override
    public String toString() {
        return "BeginFirstFrameInfo{" +
                "beginTimeConsuming=" + beginTimeConsuming +
                ", netSpeed=" + netSpeed +
                ", netSpeedFormat='" + netSpeedFormat + '\'' +
                ", playType='" + playType + '\'' +
                '}';
    }
}
