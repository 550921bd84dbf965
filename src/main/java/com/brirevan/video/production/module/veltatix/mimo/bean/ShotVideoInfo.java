/*
 * One clip slot with two halves. The JSON half, made of speed, effect package and conversion flag,
 * comes from the template. The transient half, made of track, in-point, duration, chosen file and
 * that file's length, is filled in at run time and never serialized. The timeline builder only
 * uses a slot whose path is non-empty and whose duration is positive. A negative file length marks
 * a photo, zero an unknown length, and a positive value lets the builder slow a too-short video so
 * it fills the slot.
 */
package com.brirevan.video.production.module.veltatix.mimo.bean;

import com.brirevan.video.production.module.veltatix.mimo.data.MimoConstants;

/**
 * One clip slot of a mimo shot, to be filled with one of the user's photos or videos.
 * <p>
 * The template's info.json gives how the clip plays: its speed, an optional video effect package
 * applied to it, and whether the chosen file must be converted before use. The clip lasts its
 * whole shot. MimoFileDataUtil works out where the slot sits on the timeline (track, in-point and
 * duration, in microseconds), and VeltatixMimoManager puts the chosen file in it; those values
 * are never read from or written to JSON.
 */
public class ShotVideoInfo {

    /**
     * Playback speed of the clip; 1 is normal speed, 2 twice as fast.
     */
    private float speed = MimoConstants.DEFAULT_SPEED_VALUE;

    /**
     * File name of a ".videofx" package of the template put on this clip (e.g. a mask that lays
     * a sub-track clip out beside the main one); empty for none.
     */
    private String videoFx;

    /**
     * Whether the chosen file has to be converted (transcoded) before it can be used here;
     * VeltatixMimoManager gathers the flagged slots.
     */
    private boolean convertFlag;

    /**
     * 0 for the main track, 1 and up for the shot's sub tracks in their order.
     */
    private transient int trackIndex;

    /**
     * Where the clip starts on the timeline, in microseconds.
     */
    private transient long inPoint;

    /**
     * How long the clip lasts on the timeline, in microseconds.
     */
    private transient long duration;

    /**
     * The chosen photo or video.
     */
    private transient String videoClipPath;

    /**
     * Length of the chosen file in microseconds; negative for a photo, which has no length of
     * its own.
     */
    private transient long fileDuration;

    /**
     * A zero or negative speed from the JSON falls back to the default, so the trim and speed
     * maths never multiply by zero or a negative value.
     */
    public float getSpeed() {
        return speed > 0 ? speed : MimoConstants.DEFAULT_SPEED_VALUE;
    }

    public String getVideoFx() {
        return videoFx;
    }

    public boolean isConvertFlag() {
        return convertFlag;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * The timeline builder places a slot on the video track of this index; sub-track placement
     * ignores slots at 0 or below.
     */
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Must be positive, in microseconds, for the slot to be placed at all.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoClipPath() {
        return videoClipPath;
    }

    /**
     * An empty or null path leaves the slot unfilled, and the builder skips it.
     */
    public void setVideoClipPath(String videoClipPath) {
        this.videoClipPath = videoClipPath;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    /**
     * Sign matters: below 0 the file is treated as a photo shown for the slot's duration, 0 keeps
     * the slot's speed, and above 0 it caps the trim and may lower the speed.
     */
    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    @Override
    public String toString() {
        return "ShotVideoInfo{" +
                "speed=" + speed +
                ", videoFx='" + videoFx + '\'' +
                ", convertFlag=" + convertFlag +
                ", trackIndex=" + trackIndex +
                ", inPoint=" + inPoint +
                ", duration=" + duration +
                ", videoClipPath='" + videoClipPath + '\'' +
                ", fileDuration=" + fileDuration +
                '}';
    }
}
