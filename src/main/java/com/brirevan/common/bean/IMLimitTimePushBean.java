/*
 * Carries a watch id and its daily browse-duration limit from a push message. DbAccountInfo keeps
 * a field with the same name and type.
 */
package com.brirevan.common.bean;

/**
 * Description: 限制单日浏览时长推送bean类
 */
public class IMLimitTimePushBean {
    private String watchId;
    /**
     * Stored as given; no range check is applied, so zero or negative values pass through.
     */
    private int browseDurationLimit;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getBrowseDurationLimit() {
        return browseDurationLimit;
    }

    public void setBrowseDurationLimit(int browseDurationLimit) {
        this.browseDurationLimit = browseDurationLimit;
    }

    @Override
    public String toString() {
        return "IMLimitTimePushBean{" +
                "watchId='" + watchId + '\'' +
                ", browseDurationLimit=" + browseDurationLimit +
                '}';
    }
}
