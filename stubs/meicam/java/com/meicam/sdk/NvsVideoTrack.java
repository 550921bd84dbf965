/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A video track: clips played one after another, transitions between them and track effects.
 */
public class NvsVideoTrack {
    /** Length given to an image, or to a file that cannot be read, when no trim points are given. */
    private static final long DEFAULT_CLIP_DURATION = 4000000L;

    final NvsTimeline timeline;
    private final List<NvsVideoClip> clips = new ArrayList<>();
    private final List<NvsTrackVideoFx> trackVideoFxList = new ArrayList<>();

    NvsVideoTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    /**
     * The whole file: its own length when it can be read, otherwise 4 seconds.
     */
    public NvsVideoClip appendClip(String filePath) {
        return addClip(filePath, clips.size(), 0L, -1L, false);
    }

    /**
     * The given trim points, with trim-out kept within a video whose length is known. Null when
     * trim-out is not after trim-in.
     */
    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return addClip(filePath, clips.size(), trimIn, trimOut, true);
    }

    public NvsVideoClip insertClip(String filePath, int clipIndex) {
        int index = Math.max(0, Math.min(clipIndex, clips.size()));
        return addClip(filePath, index, 0L, -1L, false);
    }

    public boolean removeAllClips() {
        for (NvsVideoClip clip : clips) {
            clip.track = null;
            clip.transition = null;
        }
        clips.clear();
        return true;
    }

    public int getClipCount() {
        return clips.size();
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        if (clipIndex < 0 || clipIndex >= clips.size()) {
            return null;
        }
        return clips.get(clipIndex);
    }

    public long getDuration() {
        long duration = 0L;
        for (NvsVideoClip clip : clips) {
            duration += clip.timelineDuration();
        }
        return duration;
    }

    /**
     * Sets the transition after clip srcClipIndex. An empty name removes it and returns null, as
     * does an index with no following clip.
     */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String transitionName) {
        return setTransition(srcClipIndex, transitionName, false);
    }

    /**
     * Like setBuiltinTransition, and null unless the package is installed.
     */
    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return setTransition(srcClipIndex, packageId, true);
    }

    public NvsTrackVideoFx addBuiltinTrackVideoFx(long inPoint, long duration, String fxName) {
        if (fxName == null || fxName.isEmpty() || duration <= 0) {
            return null;
        }
        return addTrackVideoFx(new NvsTrackVideoFx(fxName, false, inPoint, inPoint + duration));
    }

    public NvsTrackVideoFx addPackagedTrackVideoFx(long inPoint, long duration, String fxPackageId) {
        if (duration <= 0 || !NvsStreamingContext.isAssetPackageInstalled(fxPackageId)) {
            return null;
        }
        return addTrackVideoFx(new NvsTrackVideoFx(fxPackageId, true, inPoint, inPoint + duration));
    }

    public NvsTrackVideoFx getFirstTrackVideoFx() {
        return trackVideoFxList.isEmpty() ? null : trackVideoFxList.get(0);
    }

    /**
     * Returns the fx that followed the removed one, or null.
     */
    public NvsTrackVideoFx removeTrackVideoFx(NvsTrackVideoFx trackVideoFx) {
        int index = trackVideoFxList.indexOf(trackVideoFx);
        if (index < 0) {
            return null;
        }
        trackVideoFxList.remove(index);
        return index < trackVideoFxList.size() ? trackVideoFxList.get(index) : null;
    }

    public List<NvsTrackVideoFx> getTrackVideoFxByPosition(long position) {
        List<NvsTrackVideoFx> result = new ArrayList<>();
        for (NvsTrackVideoFx fx : trackVideoFxList) {
            if (fx.inPoint <= position && position < fx.outPoint) {
                result.add(fx);
            }
        }
        return result;
    }

    long inPointOf(NvsVideoClip clip) {
        long inPoint = 0L;
        for (NvsVideoClip current : clips) {
            if (current == clip) {
                return inPoint;
            }
            inPoint += current.timelineDuration();
        }
        return 0L;
    }

    String firstClipFilePath() {
        return clips.isEmpty() ? null : clips.get(0).filePath;
    }

    private NvsVideoClip addClip(String filePath, int index, long trimIn, long trimOut, boolean trimmed) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        NvsAVFileInfo info = NvsStreamingContext.probeFile(filePath);
        boolean image = info != null ? info.isImage() : NvsAVFileInfo.looksLikeImage(filePath);
        long fileDuration = (info != null && !image && info.getDuration() > 0) ? info.getDuration() : -1L;
        long in;
        long out;
        if (trimmed) {
            in = Math.max(0L, trimIn);
            out = trimOut;
            if (!image && fileDuration > 0 && out > fileDuration) {
                out = fileDuration;
            }
            if (out <= in) {
                return null;
            }
        } else {
            in = 0L;
            out = fileDuration > 0 ? fileDuration : DEFAULT_CLIP_DURATION;
        }
        NvsVideoClip clip = new NvsVideoClip(this, filePath, image, fileDuration, in, out);
        clips.add(index, clip);
        return clip;
    }

    private NvsVideoTransition setTransition(int srcClipIndex, String name, boolean packaged) {
        if (srcClipIndex < 0 || srcClipIndex >= clips.size() - 1) {
            return null;
        }
        NvsVideoClip clip = clips.get(srcClipIndex);
        if (name == null || name.isEmpty()) {
            clip.transition = null;
            return null;
        }
        if (packaged && !NvsStreamingContext.isAssetPackageInstalled(name)) {
            return null;
        }
        clip.transition = new NvsVideoTransition(name, packaged);
        return clip.transition;
    }

    private NvsTrackVideoFx addTrackVideoFx(NvsTrackVideoFx fx) {
        int index = 0;
        while (index < trackVideoFxList.size() && trackVideoFxList.get(index).inPoint <= fx.inPoint) {
            index++;
        }
        trackVideoFxList.add(index, fx);
        return fx;
    }
}
