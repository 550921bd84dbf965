/*
 * Request body for publishing a vlog, which PublishServeImpl fills after an upload succeeds. It
 * holds storage keys for the video, the transfer video, the cover and the cover thumbnail. It also
 * holds the duration in seconds, caption text, a check level, a memory-sync value, the activity
 * and topic ids, and the watch id, which UploadHttpProxy sets.
 */
package com.brirevan.business.content.module.upload.net.request;

public class ReqPublishBean {

    /**
     * These are the values sent in videoType. PublishServeImpl sends STRICT_CHECK_ILLEGAL for an
     * UploadConstants POINT_VIDEO and NORMAL_CHECK_ILLEGAL for any other type, so the field holds
     * a check level, not the UploadConstants code.
     */
    public static final int NORMAL_CHECK_ILLEGAL = 0;
    public static final int STRICT_CHECK_ILLEGAL = 1;

    private String video;
    private String cover;
    private String coverThum;
    /**
     * Whole seconds. PublishServeImpl divides the millisecond length by 1000 with integer
     * division, so 2999 ms becomes 2.
     */
    private int duration;
    private String watchId;
    private String videoTransfer;
    private String text;
    private int videoType;
    /**
     * PublishServeImpl copies these from its stored ids, which are -1 when no activity or topic
     * applies.
     */
    private int activityId;
    private int topicId;
    private int memorySync;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverThum() {
        return coverThum;
    }

    public void setCoverThum(String coverThum) {
        this.coverThum = coverThum;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getVideoTransfer() {
        return videoTransfer;
    }

    public void setVideoTransfer(String videoTransfer) {
        this.videoTransfer = videoTransfer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getMemorySync() {
        return memorySync;
    }

    public void setMemorySync(int memorySync) {
        this.memorySync = memorySync;
    }
}
