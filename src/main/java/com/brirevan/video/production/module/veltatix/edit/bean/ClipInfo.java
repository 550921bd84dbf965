/*
 * Holds one clip's settings as plain mutable fields: source file path, trim-in and trim-out
 * points, a switch for image-clip animation that starts enabled, and audio fade-in and fade-out
 * durations that start at 0. No setter checks or adjusts its value, and no field depends on
 * another.
 */
package com.brirevan.video.production.module.veltatix.edit.bean;

public class ClipInfo {

    private String filePath;
    private long trimIn;
    private long trimOut;

    // 是开启图片片段的的动画效果，true:开启，false:关闭
    private boolean enabledImageAnimation = true;

    // 设置本地视频或音频文件上设置的淡入、淡出
    private long audioFadeInDuration;
    private long audioFadeOutDuration;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    /**
     * Stored exactly as given, with no comparison against trimIn, so a trimOut smaller than trimIn
     * is kept as is.
     */
    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public boolean isEnabledImageAnimation() {
        return enabledImageAnimation;
    }

    public void setEnabledImageAnimation(boolean enabledImageAnimation) {
        this.enabledImageAnimation = enabledImageAnimation;
    }

    public long getAudioFadeInDuration() {
        return audioFadeInDuration;
    }

    public void setAudioFadeInDuration(long audioFadeInDuration) {
        this.audioFadeInDuration = audioFadeInDuration;
    }

    public long getAudioFadeOutDuration() {
        return audioFadeOutDuration;
    }

    public void setAudioFadeOutDuration(long audioFadeOutDuration) {
        this.audioFadeOutDuration = audioFadeOutDuration;
    }

    @Override
    public String toString() {
        return "ClipInfo{" +
                "filePath='" + filePath + '\'' +
                ", trimIn=" + trimIn +
                ", trimOut=" + trimOut +
                ", enabledImageAnimation=" + enabledImageAnimation +
                '}';
    }
}
