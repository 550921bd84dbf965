/*
 * Stand-in for the watch's share SDK (see BaseResponse): what an app shares to the watch's
 * moments app, here a video or a picture given by its download address. Sent with XTCShareManager.
 */
package com.brirevan.shareapi.share.communication;

public class XTCShareMessage {

    private String videoUrl;
    private String thumbUrl;
    private String description;
    private String sourceId;

    /** Address the moments app fetches the video from; required unless a picture is shared. */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** Address of the cover picture, or of the picture shared alone; may be null. */
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /** Text shown with the video; may be null. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The sharing app's own id of the shared item, e.g. a vlog id; may be null. */
    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public String toString() {
        return "XTCShareMessage{videoUrl=" + videoUrl + ", thumbUrl=" + thumbUrl
                + ", description=" + description + ", sourceId=" + sourceId + '}';
    }
}
