/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio track: clips played one after another.
 */
public class NvsAudioTrack {
    /** Length given to a clip whose file cannot be read and that has no trim points. */
    private static final long DEFAULT_CLIP_DURATION = 4000000L;

    final NvsTimeline timeline;
    private final List<NvsAudioClip> clips = new ArrayList<>();

    NvsAudioTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public NvsAudioClip appendClip(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        // Unlike the Meishe engine, which opens and decodes the file, this stub only probes it,
        // and a file that cannot be read, or is an image, still yields a clip of
        // DEFAULT_CLIP_DURATION.
        NvsAVFileInfo info = NvsStreamingContext.probeFile(filePath);
        long duration = DEFAULT_CLIP_DURATION;
        if (info != null && !info.isImage() && info.getDuration() > 0) {
            duration = info.getDuration();
        }
        NvsAudioClip clip = new NvsAudioClip(this, filePath, 0L, duration);
        clips.add(clip);
        return clip;
    }

    /**
     * The given trim points are kept as they are (trim-out may pass the file end for looped
     * audio). Null when trim-out is not after trim-in.
     */
    public NvsAudioClip appendClip(String filePath, long trimIn, long trimOut) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        // The file is never opened or checked here, so a missing path still gives a clip with
        // exactly these trim points, where the Meishe engine reads the file to build the clip.
        long in = Math.max(0L, trimIn);
        if (trimOut <= in) {
            return null;
        }
        NvsAudioClip clip = new NvsAudioClip(this, filePath, in, trimOut);
        clips.add(clip);
        return clip;
    }

    public boolean removeAllClips() {
        for (NvsAudioClip clip : clips) {
            clip.track = null;
        }
        clips.clear();
        return true;
    }

    public long getDuration() {
        long duration = 0L;
        for (NvsAudioClip clip : clips) {
            duration += clip.timelineDuration();
        }
        return duration;
    }

    String firstClipFilePath() {
        return clips.isEmpty() ? null : clips.get(0).filePath;
    }
}
