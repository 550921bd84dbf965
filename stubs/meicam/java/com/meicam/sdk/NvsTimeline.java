/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A timeline: video and audio tracks, captions, compound captions, stickers, timeline effects and
 * a theme. Its duration is that of its longest video track. Times are in microseconds.
 */
public class NvsTimeline {
    private final NvsVideoResolution videoRes;
    private final NvsRational videoFps;
    private final NvsAudioResolution audioRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> captions = new ArrayList<>();
    private final List<NvsTimelineCompoundCaption> compoundCaptions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> animatedStickers = new ArrayList<>();
    private final List<NvsTimelineVideoFx> timelineVideoFxList = new ArrayList<>();
    private String currentThemeId;
    private long audioFadeOutDuration;

    /** Where playback or seeking last left this timeline; kept by NvsStreamingContext. */
    long currentPosition;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        this.videoRes = new NvsVideoResolution();
        this.videoRes.imageWidth = videoRes.imageWidth;
        this.videoRes.imageHeight = videoRes.imageHeight;
        this.videoRes.imagePAR = videoRes.imagePAR != null ? videoRes.imagePAR : new NvsRational(1, 1);
        this.videoFps = videoFps;
        this.audioRes = new NvsAudioResolution();
        this.audioRes.sampleRate = audioRes.sampleRate;
        this.audioRes.channelCount = audioRes.channelCount;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public boolean changeVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return false;
        }
        videoRes.imageWidth = videoWidth;
        videoRes.imageHeight = videoHeight;
        return true;
    }

    public long getDuration() {
        long duration = 0L;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    // ---- tracks ----

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(track);
        return track;
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int trackIndex) {
        if (trackIndex < 0 || trackIndex >= videoTracks.size()) {
            return null;
        }
        return videoTracks.get(trackIndex);
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(track);
        return track;
    }

    public int audioTrackCount() {
        return audioTracks.size();
    }

    public NvsAudioTrack getAudioTrackByIndex(int trackIndex) {
        if (trackIndex < 0 || trackIndex >= audioTracks.size()) {
            return null;
        }
        return audioTracks.get(trackIndex);
    }

    /**
     * The stub only stores the fade-out length and nothing here reads it, whereas the Meishe
     * engine fades the timeline's audio out over that span on playback and export.
     */
    public void setAudioFadeOutDuration(long duration) {
        audioFadeOutDuration = Math.max(0L, duration);
    }

    // ---- captions ----

    /**
     * Any style id is accepted (an unknown one means the default style). Null when the duration
     * is not positive.
     */
    public NvsTimelineCaption addCaption(String captionText, long inPoint, long duration, String captionStylePackageId) {
        if (duration <= 0) {
            return null;
        }
        NvsTimelineCaption caption = new NvsTimelineCaption(captionText, inPoint, inPoint + duration,
                captionStylePackageId);
        int index = 0;
        while (index < captions.size() && captions.get(index).inPoint <= inPoint) {
            index++;
        }
        captions.add(index, caption);
        return caption;
    }

    public NvsTimelineCaption getFirstCaption() {
        return captions.isEmpty() ? null : captions.get(0);
    }

    public NvsTimelineCaption getLastCaption() {
        return captions.isEmpty() ? null : captions.get(captions.size() - 1);
    }

    /**
     * Returns the caption that followed the removed one, or null.
     */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int index = captions.indexOf(caption);
        if (index < 0) {
            return null;
        }
        captions.remove(index);
        return index < captions.size() ? captions.get(index) : null;
    }

    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long timelinePos) {
        List<NvsTimelineCaption> result = new ArrayList<>();
        for (NvsTimelineCaption caption : captions) {
            if (caption.inPoint <= timelinePos && timelinePos < caption.outPoint) {
                result.add(caption);
            }
        }
        return result;
    }

    // ---- compound captions ----

    /**
     * Null unless the package is installed and the duration is positive.
     */
    public NvsTimelineCompoundCaption addCompoundCaption(long inPoint, long duration, String compoundCaptionPackageId) {
        if (duration <= 0 || !NvsStreamingContext.isAssetPackageInstalled(compoundCaptionPackageId)) {
            return null;
        }
        NvsTimelineCompoundCaption caption = new NvsTimelineCompoundCaption(compoundCaptionPackageId,
                inPoint, inPoint + duration);
        int index = 0;
        while (index < compoundCaptions.size() && compoundCaptions.get(index).inPoint <= inPoint) {
            index++;
        }
        compoundCaptions.add(index, caption);
        return caption;
    }

    public NvsTimelineCompoundCaption getFirstCompoundCaption() {
        return compoundCaptions.isEmpty() ? null : compoundCaptions.get(0);
    }

    /**
     * Returns the compound caption that followed the removed one, or null.
     */
    public NvsTimelineCompoundCaption removeCompoundCaption(NvsTimelineCompoundCaption caption) {
        int index = compoundCaptions.indexOf(caption);
        if (index < 0) {
            return null;
        }
        compoundCaptions.remove(index);
        return index < compoundCaptions.size() ? compoundCaptions.get(index) : null;
    }

    public List<NvsTimelineCompoundCaption> getCompoundCaptionsByTimelinePosition(long timelinePos) {
        List<NvsTimelineCompoundCaption> result = new ArrayList<>();
        for (NvsTimelineCompoundCaption caption : compoundCaptions) {
            if (caption.inPoint <= timelinePos && timelinePos < caption.outPoint) {
                result.add(caption);
            }
        }
        return result;
    }

    // ---- animated stickers ----

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return animatedStickers.isEmpty() ? null : animatedStickers.get(0);
    }

    /**
     * Returns the sticker that followed the removed one, or null.
     */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker animatedSticker) {
        int index = animatedStickers.indexOf(animatedSticker);
        if (index < 0) {
            return null;
        }
        animatedStickers.remove(index);
        return index < animatedStickers.size() ? animatedStickers.get(index) : null;
    }

    // ---- timeline video fx ----

    /**
     * Null unless the package is installed and the duration is positive.
     */
    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String videoFxPackageId) {
        if (duration <= 0 || !NvsStreamingContext.isAssetPackageInstalled(videoFxPackageId)) {
            return null;
        }
        NvsTimelineVideoFx fx = new NvsTimelineVideoFx(videoFxPackageId, true, inPoint, inPoint + duration);
        int index = 0;
        while (index < timelineVideoFxList.size() && timelineVideoFxList.get(index).inPoint <= inPoint) {
            index++;
        }
        timelineVideoFxList.add(index, fx);
        return fx;
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() {
        return timelineVideoFxList.isEmpty() ? null : timelineVideoFxList.get(0);
    }

    /**
     * Returns the fx that followed the removed one, or null.
     */
    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx videoFx) {
        int index = timelineVideoFxList.indexOf(videoFx);
        if (index < 0) {
            return null;
        }
        timelineVideoFxList.remove(index);
        return index < timelineVideoFxList.size() ? timelineVideoFxList.get(index) : null;
    }

    // ---- theme ----

    /**
     * False unless the theme package is installed.
     */
    public boolean applyTheme(String themePackageId) {
        if (!NvsStreamingContext.isAssetPackageInstalled(themePackageId)) {
            return false;
        }
        // Only the package id is recorded, whereas the Meishe engine applies the theme to the
        // timeline's content.
        currentThemeId = themePackageId;
        return true;
    }

    public void removeCurrentTheme() {
        currentThemeId = null;
    }

    /**
     * The first clip of the first video track that has one, else of the first audio track.
     */
    String firstClipFilePath() {
        for (NvsVideoTrack track : videoTracks) {
            String path = track.firstClipFilePath();
            if (path != null) {
                return path;
            }
        }
        for (NvsAudioTrack track : audioTracks) {
            String path = track.firstClipFilePath();
            if (path != null) {
                return path;
            }
        }
        return null;
    }
}
