/*
 * Describes one shot as read from the template's JSON: its length in seconds, the packages or
 * built-in transition used for it, and its main and sub-track clip slots. getDurationUs turns the
 * seconds into the microseconds that the timeline code uses, and it yields 0 for bad values, which
 * makes the timeline builder skip the shot. The in-point is transient and filled in after parsing;
 * a new or freshly parsed object holds 0 there.
 */
package com.brirevan.video.production.module.veltatix.mimo.bean;

import com.brirevan.video.production.module.veltatix.mimo.data.MimoConstants;

import java.util.List;

/**
 * One shot of a mimo template: a stretch of the music, in the template's order, with a main clip
 * slot, optional sub-track clip slots played over it, and the template's effects for that stretch.
 * Sub track N is used from the first shot on: every shot up to the last one that has an N-th sub
 * clip has one.
 * <p>
 * Package fields hold file names of the template's packages (e.g. "1A2B.videotransition"); the
 * part before the first dot is the package's id once installed. The transition may instead be the
 * name of a built-in transition. The shot's in-point is worked out by MimoFileDataUtil and never
 * read from or written to JSON.
 */
public class ShotDataInfo {

    /**
     * Length of the shot in seconds, e.g. 0.75.
     */
    private float duration;

    /**
     * Transition from this shot into the next: a ".videotransition" package or a built-in
     * transition's name; empty for a plain cut.
     */
    private String transition;

    /**
     * ".videofx" package laid over the whole picture for the shot; empty for none.
     */
    private String videoFx;

    /**
     * ".compoundcaption" package shown for the shot; empty for none.
     */
    private String compoundCaption;

    /**
     * May be null, in which case the shot contributes no main clip and its transition is dropped.
     */
    private ShotVideoInfo mainTrackVideoInfo;

    /**
     * Index in this list plus one is the sub track number that the slot's trackIndex is expected
     * to carry.
     */
    private List<ShotVideoInfo> subTrackVideoInfos;

    /**
     * Where the shot starts on the timeline, in microseconds.
     */
    private transient long inPoint;

    /**
     * Length of the shot in microseconds, rounded to the millisecond; 0 for a missing or negative
     * duration.
     */
    public long getDurationUs() {
        // Zero, negative or absent durations all come out as 0, which the timeline builder treats
        // as a shot to skip.
        if (duration <= 0) {
            return 0;
        }
        // Rounding happens on the millisecond count before scaling up, so any fraction of a
        // millisecond in the float is dropped rather than carried into microseconds.
        return Math.round(duration * MimoConstants.BASE_MILLISECOND) * MimoConstants.US_TIME_BASE;
    }

    public String getTransition() {
        return transition;
    }

    public String getVideoFx() {
        return videoFx;
    }

    public String getCompoundCaption() {
        return compoundCaption;
    }

    public ShotVideoInfo getMainTrackVideoInfo() {
        return mainTrackVideoInfo;
    }

    public List<ShotVideoInfo> getSubTrackVideoInfos() {
        return subTrackVideoInfos;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    /**
     * Unlike the JSON form, this text includes the derived in-point.
     */
    @Override
    public String toString() {
        return "ShotDataInfo{" +
                "duration=" + duration +
                ", transition='" + transition + '\'' +
                ", videoFx='" + videoFx + '\'' +
                ", compoundCaption='" + compoundCaption + '\'' +
                ", mainTrackVideoInfo=" + mainTrackVideoInfo +
                ", subTrackVideoInfos=" + subTrackVideoInfos +
                ", inPoint=" + inPoint +
                '}';
    }
}
