/*
 * Request body for the activity-entry query. The three values identifying the watch, the app
 * version and the model start as null and are sent as the caller set them.
 */
package com.brirevan.production.module.initial.net.bean;

/**
 * 活动入口请求
 */
public class ReqActivityEntry {

    /**
     * watchId
     */
    private String watchId;

    /**
     * 应用版本（不带后缀）
     */
    private String version;

    /**
     * 手表型号
     */
    private String model;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // Prints all three fields for logs; a field that was never set shows as null.
        return "ReqActivityEntry{" +
                "watchId='" + watchId + '\'' +
                ", version='" + version + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
