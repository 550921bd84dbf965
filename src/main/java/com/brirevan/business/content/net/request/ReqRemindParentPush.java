/*
 * Holds the single watchId of a remind-owner request, with a getter, a setter and a toString that
 * prints the id in quotes.
 */
package com.brirevan.business.content.net.request;

/**
 * 提醒主人请求
 *
 */

public class ReqRemindParentPush {

    /**
     * watchId
     */
    private String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "ReqRemindParentPush{" +
                "watchId='" + watchId + '\'' +
                '}';
    }
}
