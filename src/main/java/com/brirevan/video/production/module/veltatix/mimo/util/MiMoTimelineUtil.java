package com.brirevan.video.production.module.veltatix.mimo.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.video.production.module.veltatix.mimo.bean.ShotDataInfo;
import com.brirevan.video.production.module.veltatix.mimo.bean.ShotVideoInfo;
import com.brirevan.video.production.module.veltatix.mimo.data.MimoConstants;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a mimo video on a timeline from a template whose clip slots have been filled.
 */
public final class MiMoTimelineUtil {

    private static final String TAG = "MiMoTimelineUtil";

    /**
     * How far a track's end may be from a sub clip's in-point for the clip to go on, in
     * microseconds.
     */
    private static final long POSITION_TOLERANCE_US = 1000;

    private MiMoTimelineUtil() {
    }

    /**
     * Puts the template on the timeline, replacing what its video tracks, first audio track,
     * timeline video effects and compound captions held:
     * <ul>
     * <li>each shot's main clip on video track 0, end to end, trimmed to the slot's duration at
     * the slot's speed (a video too short for that is slowed down to fill the slot; a photo is
     * shown for the slot's duration), with the slot's effect package;</li>
     * <li>each shot's sub-track clips on video tracks 1 and up, at the shot's in-point, over the
     * main clip;</li>
     * <li>the shot's transition into the next shot (none gives a plain cut), and its video
     * effect and compound caption for the shot's stretch;</li>
     * <li>the template's music on audio track 0, looped and cut at the video's end, with the
     * clips' own sound muted; sub-track clips are always muted.</li>
     * </ul>
     * Slots with no file, and shots of no length, are skipped. The template's packages must have
     * been installed first; a package is named by its file name, whose part before the first dot
     * is its id.
     */
    public static void rebuildTimelineByTemplate(MimoData mimoData, NvsTimeline timeline) {
        if (mimoData == null || timeline == null) {
            LogUtil.w(TAG, "rebuildTimelineByTemplate: mimoData: " + mimoData + ", timeline: " + timeline);
            return;
        }
        List<ShotDataInfo> shotDataInfos = mimoData.getShotDataInfos();
        if (shotDataInfos == null || shotDataInfos.isEmpty()) {
            LogUtil.w(TAG, "rebuildTimelineByTemplate: no shot in " + mimoData.getName());
            return;
        }

        NvsVideoTrack mainTrack = timeline.videoTrackCount() == 0
                ? timeline.appendVideoTrack() : timeline.getVideoTrackByIndex(0);
        if (mainTrack == null) {
            LogUtil.w(TAG, "rebuildTimelineByTemplate: no main video track!");
            return;
        }
        mainTrack.removeAllClips();
        for (int i = 1; i < timeline.videoTrackCount(); i++) {
            NvsVideoTrack subTrack = timeline.getVideoTrackByIndex(i);
            if (subTrack != null) {
                subTrack.removeAllClips();
            }
        }
        for (NvsTimelineVideoFx videoFx = timeline.getFirstTimelineVideoFx(); videoFx != null;
                videoFx = timeline.removeTimelineVideoFx(videoFx)) {
        }
        for (NvsTimelineCompoundCaption caption = timeline.getFirstCompoundCaption(); caption != null;
                caption = timeline.removeCompoundCaption(caption)) {
        }

        String musicPath = getMusicPath(mimoData);
        boolean hasMusic = !TextUtils.isEmpty(musicPath);
        // The transition of each shot whose main clip is on the track, by that clip's index.
        List<String> transitions = new ArrayList<>();
        for (ShotDataInfo shotDataInfo : shotDataInfos) {
            if (shotDataInfo == null || shotDataInfo.getDurationUs() <= 0) {
                continue;
            }
            NvsVideoClip mainClip = appendMainClip(mainTrack, shotDataInfo.getMainTrackVideoInfo(), hasMusic);
            if (mainClip != null) {
                transitions.add(shotDataInfo.getTransition());
            }
            List<ShotVideoInfo> subTrackVideoInfos = shotDataInfo.getSubTrackVideoInfos();
            if (subTrackVideoInfos != null) {
                for (ShotVideoInfo subTrackVideoInfo : subTrackVideoInfos) {
                    addSubClip(timeline, subTrackVideoInfo);
                }
            }
        }
        setTransitions(mainTrack, transitions);

        for (ShotDataInfo shotDataInfo : shotDataInfos) {
            if (shotDataInfo != null) {
                addShotEffects(timeline, shotDataInfo);
            }
        }

        if (hasMusic) {
            setMusic(timeline, musicPath);
        }
        LogUtil.i(TAG, "rebuildTimelineByTemplate: " + mimoData.getName() + ", clips: "
                + mainTrack.getClipCount() + ", duration: " + timeline.getDuration());
    }

    private static String getMusicPath(MimoData mimoData) {
        if (TextUtils.isEmpty(mimoData.getMusic())) {
            return null;
        }
        return mimoData.getMusicFilePath();
    }

    private static NvsVideoClip appendMainClip(NvsVideoTrack track, ShotVideoInfo shotVideoInfo, boolean muted) {
        if (!isFilled(shotVideoInfo)) {
            return null;
        }
        NvsVideoClip clip = appendClip(track, shotVideoInfo);
        if (clip == null) {
            LogUtil.w(TAG, "appendMainClip: failed to append " + shotVideoInfo);
            return null;
        }
        dealClip(clip, shotVideoInfo, muted);
        return clip;
    }

    /**
     * Appends the slot's file so that it lasts the slot's duration: a photo through its trim
     * range, a video from its start at the slot's speed.
     */
    private static NvsVideoClip appendClip(NvsVideoTrack track, ShotVideoInfo shotVideoInfo) {
        if (shotVideoInfo.getFileDuration() < 0) {
            return track.appendClip(shotVideoInfo.getVideoClipPath(), 0, shotVideoInfo.getDuration());
        }
        float speed = getClipSpeed(shotVideoInfo);
        NvsVideoClip clip = track.appendClip(shotVideoInfo.getVideoClipPath(), 0, getTrimOut(shotVideoInfo, speed));
        if (clip != null && speed != MimoConstants.DEFAULT_SPEED_VALUE) {
            clip.changeSpeed(speed);
        }
        return clip;
    }

    /**
     * Appends a sub-track clip to its track. Clips follow each other on a track, so the clip goes
     * on only when the track reaches exactly to its in-point (within a millisecond, for rounding);
     * a clip whose track has a gap before it, or runs past it, is skipped.
     */
    private static void addSubClip(NvsTimeline timeline, ShotVideoInfo shotVideoInfo) {
        if (!isFilled(shotVideoInfo) || shotVideoInfo.getTrackIndex() <= 0) {
            return;
        }
        while (timeline.videoTrackCount() <= shotVideoInfo.getTrackIndex()) {
            if (timeline.appendVideoTrack() == null) {
                LogUtil.w(TAG, "addSubClip: failed to append video track " + timeline.videoTrackCount());
                return;
            }
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(shotVideoInfo.getTrackIndex());
        if (track == null) {
            return;
        }
        if (Math.abs(track.getDuration() - shotVideoInfo.getInPoint()) > POSITION_TOLERANCE_US) {
            LogUtil.w(TAG, "addSubClip: track " + shotVideoInfo.getTrackIndex() + " ends at "
                    + track.getDuration() + ", not at " + shotVideoInfo.getInPoint());
            return;
        }
        NvsVideoClip clip = appendClip(track, shotVideoInfo);
        if (clip == null) {
            LogUtil.w(TAG, "addSubClip: failed to append " + shotVideoInfo);
            return;
        }
        dealClip(clip, shotVideoInfo, true);
    }

    private static boolean isFilled(ShotVideoInfo shotVideoInfo) {
        return shotVideoInfo != null && !TextUtils.isEmpty(shotVideoInfo.getVideoClipPath())
                && shotVideoInfo.getDuration() > 0;
    }

    /**
     * The slot's speed, or, for a video too short to fill the slot at that speed, the speed that
     * stretches the whole video over the slot. A video of unknown length (0) keeps the slot's
     * speed.
     */
    private static float getClipSpeed(ShotVideoInfo shotVideoInfo) {
        float speed = shotVideoInfo.getSpeed();
        long needed = (long) (shotVideoInfo.getDuration() * (double) speed);
        long fileDuration = shotVideoInfo.getFileDuration();
        if (fileDuration > 0 && fileDuration < needed) {
            return (float) ((double) fileDuration / shotVideoInfo.getDuration());
        }
        return speed;
    }

    /**
     * The part of the video that lasts the slot's duration at the given speed, from its start.
     */
    private static long getTrimOut(ShotVideoInfo shotVideoInfo, float speed) {
        long trimOut = (long) (shotVideoInfo.getDuration() * (double) speed);
        long fileDuration = shotVideoInfo.getFileDuration();
        if (fileDuration > 0 && trimOut > fileDuration) {
            trimOut = fileDuration;
        }
        return trimOut;
    }

    private static void dealClip(NvsVideoClip clip, ShotVideoInfo shotVideoInfo, boolean muted) {
        if (muted) {
            clip.setVolumeGain(0, 0);
        }
        String packageId = getPackageId(shotVideoInfo.getVideoFx());
        if (!TextUtils.isEmpty(packageId)) {
            clip.appendPackagedFx(packageId);
        }
    }

    /**
     * A transition after every main clip but the last: a package's id for a ".videotransition"
     * file, a built-in transition's name otherwise, and none (a plain cut) when empty.
     */
    private static void setTransitions(NvsVideoTrack track, List<String> transitions) {
        int clipCount = track.getClipCount();
        for (int i = 0; i < clipCount - 1 && i < transitions.size(); i++) {
            String transition = transitions.get(i);
            if (TextUtils.isEmpty(transition)) {
                track.setBuiltinTransition(i, "");
            } else if (transition.endsWith(MimoConstants.ResourceSuffix.SUFFIX_VIDEOTRANSITION)) {
                track.setPackagedTransition(i, getPackageId(transition));
            } else {
                track.setBuiltinTransition(i, transition);
            }
        }
    }

    /**
     * The shot's video effect and compound caption over the shot's stretch, cut at the timeline's
     * end.
     */
    private static void addShotEffects(NvsTimeline timeline, ShotDataInfo shotDataInfo) {
        long inPoint = shotDataInfo.getInPoint();
        long duration = Math.min(shotDataInfo.getDurationUs(), timeline.getDuration() - inPoint);
        if (duration <= 0) {
            return;
        }
        String videoFxId = getPackageId(shotDataInfo.getVideoFx());
        if (!TextUtils.isEmpty(videoFxId)
                && timeline.addPackagedTimelineVideoFx(inPoint, duration, videoFxId) == null) {
            LogUtil.w(TAG, "addShotEffects: failed to add video fx " + videoFxId);
        }
        String captionId = getPackageId(shotDataInfo.getCompoundCaption());
        if (!TextUtils.isEmpty(captionId)
                && timeline.addCompoundCaption(inPoint, duration, captionId) == null) {
            LogUtil.w(TAG, "addShotEffects: failed to add compound caption " + captionId);
        }
    }

    private static void setMusic(NvsTimeline timeline, String musicPath) {
        NvsAudioTrack audioTrack = timeline.audioTrackCount() == 0
                ? timeline.appendAudioTrack() : timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            LogUtil.w(TAG, "setMusic: no audio track!");
            return;
        }
        audioTrack.removeAllClips();
        NvsAudioClip audioClip = audioTrack.appendClip(musicPath);
        if (audioClip == null) {
            LogUtil.w(TAG, "setMusic: failed to append music " + musicPath);
            return;
        }
        audioClip.changeTrimOutPoint(timeline.getDuration(), false);
        audioClip.setLoopAudio(true);
    }

    /**
     * The package id of a package file name: the part before the first dot, as installing the
     * package gives it; null for an empty name.
     */
    private static String getPackageId(String packageFileName) {
        if (TextUtils.isEmpty(packageFileName)) {
            return null;
        }
        String name = packageFileName.substring(packageFileName.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }
}
