/*
 * Holds the server's activity entry reply: minimum version, entry picture, index and activity id,
 * with plain getters and setters.
 */
package com.brirevan.production.module.initial.net.bean;

public class ActivityEntryInfo {

    /**
     * Kept as text exactly as received; no version comparison happens in this class.
     */
    private String minVersion;
    private String entryPic;
    private int index;
    /**
     * Boxed, so it stays null when the reply carries no id, while index falls back to 0.
     */
    private Integer activityId;

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getEntryPic() {
        return entryPic;
    }

    public void setEntryPic(String entryPic) {
        this.entryPic = entryPic;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    @Override
    public String toString() {
        return "RespPublishBean{" +
                "minVersion='" + minVersion + '\'' +
                ", entryPic='" + entryPic + '\'' +
                ", index=" + index +
                ", activityId=" + activityId +
                '}';
    }
}
