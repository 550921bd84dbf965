/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A clip on a video track: a file with trim points (microseconds, in the file's own time) and a
 * speed. Its timeline in and out points follow from the clips before it on the track.
 */
public class NvsVideoClip {
    private static final int VIDEO_TYPE_VIDEO = 0;
    private static final int VIDEO_TYPE_IMAGE = 1;

    NvsVideoTrack track;
    NvsVideoTransition transition;
    final String filePath;
    private final int videoType;
    /** Length of the file in microseconds, or -1 when unknown or for images. */
    private final long fileDuration;
    private long trimIn;
    private long trimOut;
    private double speed = 1.0;
    private boolean keepAudioPitch = true;
    private final Map<String, Object> attachments = new HashMap<>();
    private final List<NvsVideoFx> fxList = new ArrayList<>();
    private boolean imageMotionAnimationEnabled = true;
    private int imageMotionMode;
    private float leftVolumeGain = 1.0f;
    private float rightVolumeGain = 1.0f;
    private float pan;
    private float scan;
    private boolean slowMotionBlended;
    private long audioFadeInDuration;
    private long audioFadeOutDuration;
    private int sourceBackgroundMode;

    NvsVideoClip(NvsVideoTrack track, String filePath, boolean image, long fileDuration, long trimIn,
            long trimOut) {
        this.track = track;
        this.filePath = filePath;
        this.videoType = image ? VIDEO_TYPE_IMAGE : VIDEO_TYPE_VIDEO;
        this.fileDuration = fileDuration;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    /**
     * Length on the timeline, after speed.
     */
    long timelineDuration() {
        return Math.max(0L, Math.round((trimOut - trimIn) / speed));
    }

    public long getInPoint() {
        return track == null ? 0L : track.inPointOf(this);
    }

    public long getOutPoint() {
        return getInPoint() + timelineDuration();
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    /**
     * Kept at 0 or more and before the trim-out point. Later clips move with the change.
     */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        long value = Math.max(0L, newTrimInPoint);
        if (value >= trimOut) {
            value = trimOut - 1;
        }
        trimIn = value;
        return trimIn;
    }

    /**
     * Kept after the trim-in point and, for a video of known length, within the file.
     */
    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        long value = newTrimOutPoint;
        if (videoType == VIDEO_TYPE_VIDEO && fileDuration > 0 && value > fileDuration) {
            value = fileDuration;
        }
        if (value <= trimIn) {
            value = trimIn + 1;
        }
        trimOut = value;
        return trimOut;
    }

    public void changeSpeed(double newSpeed) {
        if (newSpeed > 0) {
            speed = newSpeed;
        }
    }

    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        if (newSpeed > 0) {
            speed = newSpeed;
            this.keepAudioPitch = keepAudioPitch;
        }
    }

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }

    /**
     * 0 for a video clip, 1 for an image clip.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        this.leftVolumeGain = leftVolumeGain;
        this.rightVolumeGain = rightVolumeGain;
    }

    public void setPanAndScan(float pan, float scan) {
        this.pan = pan;
        this.scan = scan;
    }

    public void enableSlowMotionBlended(boolean enable) {
        slowMotionBlended = enable;
    }

    public void setAudioFadeInDuration(long duration) {
        audioFadeInDuration = Math.max(0L, duration);
    }

    public void setAudioFadeOutDuration(long duration) {
        audioFadeOutDuration = Math.max(0L, duration);
    }

    public void setSourceBackgroundMode(int mode) {
        sourceBackgroundMode = mode;
    }

    /**
     * Null when the name is empty.
     */
    public NvsVideoFx appendBuiltinFx(String fxName) {
        if (fxName == null || fxName.isEmpty()) {
            return null;
        }
        NvsVideoFx fx = new NvsVideoFx(fxName, false);
        fxList.add(fx);
        return fx;
    }

    /**
     * Null unless the package is installed.
     */
    public NvsVideoFx appendPackagedFx(String fxPackageId) {
        if (!NvsStreamingContext.isAssetPackageInstalled(fxPackageId)) {
            return null;
        }
        NvsVideoFx fx = new NvsVideoFx(fxPackageId, true);
        fxList.add(fx);
        return fx;
    }
}
