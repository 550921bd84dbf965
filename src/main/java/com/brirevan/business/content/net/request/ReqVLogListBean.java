/*
 * Request body for fetching a vlog list: a watch id, a count of browsed videos and the browse
 * records of vlogs already viewed. Each BrowsedRecord pairs a vlog id and vloger id with a viewing
 * duration; ViewingTransformUtil builds them from stored DbViewingTime rows, copying the
 * accumulated viewing time into duration. Both toString overrides print every field for logging.
 */
package com.brirevan.business.content.net.request;

import java.util.List;

/**
 * 发送请求的VLog列表
 *
 */

public class ReqVLogListBean {

    /**
     * watchid
     */
    private String watchId;

    /**
     * 浏览视频数量
     */
    private int num;

    /**
     * 浏览记录
     */
    private List<BrowsedRecord> browsedRecord;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    /**
     * Returns the list reference as set, or null if setBrowsedRecord was never called.
     */
    public List<BrowsedRecord> getBrowsedRecord() {
        return browsedRecord;
    }

    public void setBrowsedRecord(List<BrowsedRecord> browsedRecord) {
        this.browsedRecord = browsedRecord;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // The browsedRecord part prints through the list's own toString, which calls each
        // BrowsedRecord's override below.
        return "ReqVLogListBean{" +
                "watchId='" + watchId + '\'' +
                ", num=" + num +
                ", browsedRecord=" + browsedRecord +
                '}';
    }

    /**
     * One viewed vlog; duration holds the viewing time accumulated for that vlog, in whatever unit
     * DbViewingTime stores it.
     */
    public static class BrowsedRecord {

        /**
         * vlogId
         */
        private long vlogId;

        /**
         * vlogerId
         */
        private String vlogerId;

        /**
         * 浏览时长
         */
        private long duration;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getVlogId() {
            return vlogId;
        }

        public void setVlogId(long vlogId) {
            this.vlogId = vlogId;
        }

        public String getVlogerId() {
            return vlogerId;
        }

        public void setVlogerId(String vlogerId) {
            this.vlogerId = vlogerId;
        }

        @Override
        public String toString() {
            return "BrowsedRecord{" +
                    "duration=" + duration +
                    ", vlogId=" + vlogId +
                    ", vlogerId='" + vlogerId + '\'' +
                    '}';
        }
    }

}
