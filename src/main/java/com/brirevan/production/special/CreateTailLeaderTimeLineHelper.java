package com.brirevan.production.special;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.utils.VideoUtil;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;

import java.util.Arrays;

/**
 * Builds a two-clip timeline: the source video first, then a still background image held for a
 * fixed time as the closing segment.
 */
public class CreateTailLeaderTimeLineHelper {
    
    private static final String TAG = "CreateTailLeaderTimeLineHelper";
    
    /**
     * The default end-user prompt time
     */
    private static final long DEFAULT_TAIL_LEADER_DURATION = 2_000_000;
    
    /**
     * Default video leading slices gradually go off the audio
     */
    public static final int DEFAULT_AUDIO_FADE_OUT_DURATION = 1000_000;
    
    /**
     * @param videoPath Video file address
     * @param outputVideoPath Output video path
     * @param bgPath Background picture path
     */
    public static BaseVideoData create(String videoPath, String outputVideoPath, String bgPath) {
        return create(videoPath, outputVideoPath, bgPath, DEFAULT_TAIL_LEADER_DURATION, DEFAULT_AUDIO_FADE_OUT_DURATION);
    }
    
    /**
     *
     * @param videoPath Video file address
     * @param outputVideoPath Output video path
     * @param bgPath Background picture path
     * @param durationOut Slices corresponding to backdrops in the end picture (unit is microseconds)
     * @param audioFadeOutDuration 视频引导切片逐渐消音的时长
     * @return 配置信息
     */
    public static BaseVideoData create(String videoPath, String outputVideoPath, String bgPath, long durationOut, long audioFadeOutDuration) {
        
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setFilePath(videoPath);
        // getVideoLength is multiplied by 1000 so the trim point matches the microsecond unit used
        // for durationOut; a 5000 ms video gives a trimOut of 5,000,000.
        long trimOut = VideoUtil.getVideoLength(videoPath) * 1000L;
        LogUtil.i(TAG, "generateTailLeaderVideo videoTrimOut:" + trimOut);
        clipInfo.setTrimOut(trimOut);
        // The fade applies to the end of the video clip, so with the defaults the last 1,000,000
        // µs (1 s) of its audio fades out before the background segment starts.
        clipInfo.setAudioFadeOutDuration(audioFadeOutDuration);
        ClipInfo bgInfo = new ClipInfo();
        bgInfo.setFilePath(bgPath);
        // Image animation is disabled so the background stays static for its whole durationOut.
        bgInfo.setEnabledImageAnimation(false);
        bgInfo.setTrimOut(durationOut);
        // List order sets playback order, so the video must come before the background.
        BaseVideoData<NvsTimeline> baseData = TimeLineUtil.createClipTimeline(Arrays.asList(clipInfo, bgInfo));
        baseData.setOutputVideoPath(outputVideoPath);
        return baseData;
    }
}
