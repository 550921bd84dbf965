/*
 * Builds and configures editing timelines for the streaming SDK. Every builder starts from
 * createDefaultTimeLine, which makes a timeline at the cached output size, 15 fps and 44.1 kHz
 * stereo audio, wraps it in BaseVideoData, and then fills its first video track with clips or
 * photos. appendTimelineData applies an optional TimeLineDataBean in a fixed order: music, speed,
 * a single text caption, then a compound caption. Each of those steps returns early when its part
 * of the bean is null. The output size is computed once, kept in a static field, and read again
 * when captions are sized.
 */
package com.brirevan.video.production.module.veltatix.util;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Static-only helper; the only state it keeps between calls is the cached output size.
 */
public class TimeLineUtil {

    private static final String TAG = "TimeLineUtil";

    /**
     * Reference size for a 720-wide output; setDefaultCaptionStyle scales it by the actual output
     * width.
     */
    private static final float DEFAULT_TEXT_FONT_SIZE = 71f;//默认字体大小
    //低档与高档输出尺寸
    private static final int[] LOW_OUT_SIZE_480 = new int[]{480, 540};
    /**
     * Each pair is {width, height}; createDefaultTimeLine reads index 0 as image width and index 1
     * as image height.
     */
    private static final int[] HIGH_OUT_SIZE_720 = new int[]{720, 810};
    /**
     * Null until the first getOutputVideoSize call, then reused by every timeline created
     * afterwards.
     */
    private static int[] outputVideoSize;

    /**
     * With a null or empty path the timeline gets no video track at all; callers such as
     * createClipTimeline add one themselves when they need it.
     */
    public static BaseVideoData<NvsTimeline> createDefaultTimeLine(String filePath){
        // Going through the getter fills the static cache on first use, so later caption scaling
        // sees the same size.
        int[] outputVideoSize = getOutputVideoSize();
        final NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = outputVideoSize[0];
        videoEditRes.imageHeight = outputVideoSize[1];
        // Square pixels and 15 frames per second for every timeline built here.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        final NvsRational videoFps = new NvsRational(15, 1);
        LogUtil.i(TAG,"createDefaultTimeLine imageWidth:" + videoEditRes.imageWidth + " imageHeight:" + videoEditRes.imageHeight);

        final NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null){
            // Without a streaming context the wrapper is returned with no timeline set.
            return new BaseVideoData<>();
        }
        NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);

        if (!TextUtils.isEmpty(filePath)){
            NvsVideoTrack videoTrack;
            // A newly created timeline is checked rather than assumed empty, so clips always land
            // on track 0 whether or not one already exists.
            if (timeline.videoTrackCount() == 0) {
                videoTrack = timeline.appendVideoTrack();
            } else {
                videoTrack = timeline.getVideoTrackByIndex(0);
            }
            videoTrack.appendClip(filePath);
        }
        BaseVideoData<NvsTimeline> baseVideoData = new BaseVideoData<>();
        baseVideoData.setMainVideoData(timeline);
        return baseVideoData;
    }
    //获取当前输出尺寸
    public static int[] getOutputVideoSize() {
        if (outputVideoSize == null) {
            createOutputVideoSize();
        }
        return outputVideoSize;
    }
    private static void createOutputVideoSize() {
        // The choice between the low and high size is left to FuncUtil; whatever array it returns
        // is cached as is.
        outputVideoSize = FuncUtil.supportRecordSize(LOW_OUT_SIZE_480, HIGH_OUT_SIZE_720);
    }
    /**
     * A null bean yields the plain timeline; otherwise the bean's music, speed and captions are
     * applied on top of it.
     */
    public static BaseVideoData<NvsTimeline> createDefaultTimeLine(String filePath,TimeLineDataBean bean){
        BaseVideoData<NvsTimeline> baseVideoData = createDefaultTimeLine(filePath);
        if(bean==null){
            return baseVideoData;
        }
        NvsTimeline nvsTimeline = appendTimelineData(baseVideoData.getMainVideoData(), bean);
        baseVideoData.setMainVideoData(nvsTimeline);
        return baseVideoData;
    }

    /**
     * Music goes first so that its trim matches the timeline length. The speed step then reapplies
     * the music after clip durations change. Captions come last so their lengths are clamped
     * against the final duration.
     */
    public static NvsTimeline appendTimelineData(NvsTimeline nvsTimeline,TimeLineDataBean timeLineDataBean) {
        LogUtil.d(TAG,"appendTimelineData : timeLineDataBean = " + timeLineDataBean);
        //设置配乐
        setSingleMusic(nvsTimeline, timeLineDataBean);

        //变速
        setSingleChangeSpeed(nvsTimeline, timeLineDataBean);

        //文字预览显示
        setSingleTextContent(nvsTimeline, timeLineDataBean);

        //字幕预览显示
        setSingleCompoundCaptionContent(nvsTimeline, timeLineDataBean);
        return nvsTimeline;
    }

    public static BaseVideoData<NvsTimeline> createSingleClipTimeline(ClipInfo clipInfo){
        return createClipTimeline(Collections.singletonList(clipInfo));
    }
    /**
     * Starts from an empty timeline, then appends clips to track 0 in list order. A clip that
     * fails to append is logged and skipped, so the track can hold fewer clips than the list.
     */
    public static BaseVideoData<NvsTimeline> createClipTimeline(List<ClipInfo> clipInfos){
        BaseVideoData<NvsTimeline> baseVideoData = createDefaultTimeLine();
        if(CollectionUtil.isEmpty(clipInfos)){
            return baseVideoData;
        }
        NvsTimeline nvsTimeline = baseVideoData.getMainVideoData();

        NvsVideoTrack videoTrack;
        if (nvsTimeline.videoTrackCount() == 0) {
            videoTrack = nvsTimeline.appendVideoTrack();
        } else {
            videoTrack = nvsTimeline.getVideoTrackByIndex(0);
        }
        for (ClipInfo clipInfo : clipInfos) {
            NvsVideoClip videoClip = videoTrack.appendClip(clipInfo.getFilePath());
            if (videoClip == null) {
                Log.e(TAG, "failed to append video clip");
                continue;
            }
            long trimIn = clipInfo.getTrimIn();
            long trimOut = clipInfo.getTrimOut();
            // Trims are applied only for positive values, and the out point only when it lies
            // after the in point. For example, trimIn 2000000 with trimOut 1000000 keeps the new
            // in point but leaves the clip's original out point.
            if(trimIn > 0){
                videoClip.changeTrimInPoint(trimIn, true);
            }
            if(trimOut > 0 && trimOut > trimIn){
                videoClip.changeTrimOutPoint(trimOut, true);
            }
            videoClip.setImageMotionAnimationEnabled(clipInfo.isEnabledImageAnimation());
            videoClip.setAudioFadeInDuration(clipInfo.getAudioFadeInDuration());
            videoClip.setAudioFadeOutDuration(clipInfo.getAudioFadeOutDuration());
        }
        return baseVideoData;
    }

    /**
     * The list must not be null, since it is iterated directly. Each photo is appended through
     * addPhotoClip, and the clips are then joined with randomly chosen built-in transitions.
     */
    public static BaseVideoData<NvsTimeline> createTimelineByPhotoClips(List<ClipInfo> clipInfos) {
        BaseVideoData<NvsTimeline> baseVideoData = createDefaultTimeLine();
        NvsTimeline timeline = baseVideoData.getMainVideoData();
        NvsVideoTrack videoTrack;
        if (timeline.videoTrackCount() == 0) {
            videoTrack = timeline.appendVideoTrack();
        } else {
            videoTrack = timeline.getVideoTrackByIndex(0);
        }

        for (ClipInfo clipInfo : clipInfos) {
            addPhotoClip(videoTrack, clipInfo);
        }

        addPhotoTransition(videoTrack, true);
        return baseVideoData;
    }

    public static BaseVideoData<NvsTimeline> createTimelineByPhotoClips(List<ClipInfo> clipInfos,TimeLineDataBean bean) {
        BaseVideoData<NvsTimeline> baseVideoData = createDefaultTimeLine();
        NvsTimeline timeline = baseVideoData.getMainVideoData();
        NvsVideoTrack videoTrack;
        if (timeline.videoTrackCount() == 0) {
            videoTrack = timeline.appendVideoTrack();
        } else {
            videoTrack = timeline.getVideoTrackByIndex(0);
        }

        for (ClipInfo clipInfo : clipInfos) {
            addPhotoClip(videoTrack, clipInfo);
        }
        // Bean data is applied after all photos are appended, so music and caption lengths are
        // based on the full photo sequence.
        appendTimelineData(baseVideoData.getMainVideoData(), bean);

        // Unlike the overload without a bean, every gap between photos gets the empty transition
        // name instead of a random one.
        addPhotoTransition(videoTrack, false);
        return baseVideoData;
    }

    public static BaseVideoData<NvsTimeline> createDefaultTimeLine(){
        return createDefaultTimeLine("");
    }

    /**
     * 设置单独配乐
     */
    public static void setSingleMusic(NvsTimeline nvsTimeline,TimeLineDataBean timeLineDataBean) {
        if (timeLineDataBean == null || nvsTimeline == null) {
            return;
        }
        // A null music bean means "remove music", handled in the else branch, rather than "leave
        // unchanged".
        final MusicInfoBean musicInfoBean = timeLineDataBean.getMusicInfoBean();
        // Duration is read before any audio change and later becomes the music clip's trim-out
        // point.
        long timeLineDuration = nvsTimeline.getDuration();
        NvsAudioTrack audioTrack;
        if (musicInfoBean != null) {
            if (nvsTimeline.audioTrackCount() == 0) {
                audioTrack = nvsTimeline.appendAudioTrack();
            } else {
                audioTrack = nvsTimeline.getAudioTrackByIndex(0);
            }
            if(audioTrack==null){
                LogUtil.i(TAG,"setSingleMusic audioTrackByIndex is null");
                return;
            }
            // Clearing the track first keeps at most one music clip on track 0, even when this
            // runs repeatedly.
            audioTrack.removeAllClips();
            NvsAudioClip audioClip = audioTrack.appendClip(musicInfoBean.getAssetPath());
            if(audioClip==null){
                LogUtil.i(TAG,"setSingleMusic audioClip is null");
                return;
            }
            // The music is cut to the timeline length and looped, so a short track repeats to fill
            // the video while a long one stops at the video's end.
            audioClip.changeTrimOutPoint(timeLineDuration,false);
            audioClip.setLoopAudio(true);
        } else {
            LogUtil.i(TAG,"remove timeLine single music");
            // Only track 0 is cleared; if the timeline has no audio track the lookup gives null
            // and nothing is done.
            NvsAudioTrack audioTrackByIndex = nvsTimeline.getAudioTrackByIndex(0);
            if(audioTrackByIndex == null){
                return;
            }
            audioTrackByIndex.removeAllClips();
        }
    }
    /**
     * The same rate from the bean is applied to every clip on every video track.
     */
    public static void setSingleChangeSpeed(NvsTimeline nvsTimeline,TimeLineDataBean timeLineDataBean){
        if(timeLineDataBean == null || nvsTimeline==null){
            return;
        }
        ChangeSpeedBean changeSpeedBean = timeLineDataBean.getChangeSpeedBean();
        if (changeSpeedBean == null){
            LogUtil.w(TAG,"setSingleChangeSpeed changeSpeedBean is null");
            return;
        }

        int videoTrackCount = nvsTimeline.videoTrackCount();
        for (int i = 0; i < videoTrackCount; i++){
            NvsVideoTrack videoTrackByIndex = nvsTimeline.getVideoTrackByIndex(i);
            if(videoTrackByIndex == null){
                LogUtil.w(TAG,"setSingleChangeSpeed videoTrack is null");
                continue;
            }
            int clipCount = videoTrackByIndex.getClipCount();
            for (int j = 0; j < clipCount; j++){
                NvsVideoClip clipByIndex = videoTrackByIndex.getClipByIndex(j);
                if(clipByIndex == null){
                    LogUtil.w(TAG,"setSingleChangeSpeed videoClip is null");
                    continue;
                }
                clipByIndex.changeSpeed(changeSpeedBean.getSpeedRate());
                clipByIndex.changeSpeed(changeSpeedBean.getSpeedRate(),true);
            }
            // setSingleMusic reads the timeline duration at call time, so the music trim follows
            // the length after the speed change.
            setSingleMusic(nvsTimeline, timeLineDataBean);
        }
    }

    /**
     * 设置文字内容
     */
    public static void setSingleTextContent(NvsTimeline nvsTimeline,TimeLineDataBean timeLineDataBean) {
        if(timeLineDataBean == null || nvsTimeline==null){
            return;
        }
        EditTextBean editTextBean = timeLineDataBean.getEditTextBean();
        if(editTextBean==null){
            LogUtil.w(TAG,"setSingleTextContent editTextBean is null");
            return;
        }
        // Only the last caption is replaced. Empty content ends the method only when a caption was
        // actually removed; with no earlier caption the code goes on to add one.
        NvsTimelineCaption lastCaption = nvsTimeline.getLastCaption();
        if (lastCaption != null) {
            nvsTimeline.removeCaption(lastCaption);
            if(TextUtils.isEmpty(editTextBean.getContent())){
                LogUtil.i(TAG,"remove timeLine singleTextContent");
                return;
            }
        }
        long durationLong = editTextBean.getDuration();

        // The caption must end before the timeline does. For example, a 6000000 request on a
        // 5000000 timeline becomes 4999999.
        if (durationLong >= nvsTimeline.getDuration()) {
            durationLong = (nvsTimeline.getDuration()-1);
        }
        LogUtil.i(TAG,"setSingleTextContent actualDuration:"+durationLong);
        NvsTimelineCaption nvsTimelineCaption = nvsTimeline.addCaption(editTextBean.getContent(),
                editTextBean.getStartContentTime(),
                durationLong, null);
        if(nvsTimelineCaption==null){
            LogUtil.w(TAG,"setSingleTextContent nvsTimelineCaption is null");
            return;
        }
        // Font size and shadow are set only after the caption exists, because a null from
        // addCaption stops the method above.
        setDefaultCaptionStyle(editTextBean, nvsTimelineCaption);
    }

    /**
     * 设置复合字
     */
    public static void setSingleCompoundCaptionContent(NvsTimeline nvsTimeline, TimeLineDataBean timeLineDataBean) {
        if(timeLineDataBean == null || nvsTimeline==null){
            return;
        }
        CompoundCaptionTextBean captionBean = timeLineDataBean.getCaptionTextBean();
        LogUtil.d(TAG,"setSingleCompoundCaptionContent captionBean = " + captionBean);
        if(captionBean==null){
            LogUtil.w(TAG,"setSingleCompoundCaptionContent captionBean is null");
            return;
        }

        // The bean's duration is used here only to pick the timeline position one unit before it;
        // any compound captions found there are removed before the new one is added.
        long durationLong = captionBean.getDuration();

        List<NvsTimelineCompoundCaption> compoundCaptions = nvsTimeline.getCompoundCaptionsByTimelinePosition(durationLong-1);
        if (!CollectionUtil.isEmpty(compoundCaptions)) {
            for (NvsTimelineCompoundCaption compoundCaption : compoundCaptions) {
                nvsTimeline.removeCompoundCaption(compoundCaption);
            }
        }
        // The new compound caption starts at the bean's start time, and its second argument is the
        // timeline length minus one, not the bean's duration.
        NvsTimelineCompoundCaption nvsTimelineCompoundCaption = nvsTimeline.addCompoundCaption(captionBean.getStartContentTime(), nvsTimeline.getDuration() - 1, captionBean.getMaterialId());
        if(nvsTimelineCompoundCaption==null){
            LogUtil.w(TAG,"setSingleCompoundCaptionContent NvsTimelineCompoundCaption is null");
            return;
        }

        //设置字幕内容
        int captionCount = nvsTimelineCompoundCaption.getCaptionCount();
        List<String> content = captionBean.getContent();
        if (!CollectionUtil.isEmpty(content)) {
            // Text is written only into slots that exist in both the material and the list. For
            // example, 3 slots and 5 strings set slots 0 to 2 and ignore the rest.
            int count = Math.min(captionCount, content.size());
            for (int i = 0; i < count; i++) {
                nvsTimelineCompoundCaption.setText(i, content.get(i));
            }
        }
        // Position and scale are both applied around the bean's asset anchor point.
        nvsTimelineCompoundCaption.setClipAffinityEnabled(true);
        nvsTimelineCompoundCaption.setCaptionTranslation(captionBean.getAssetAnchor());
        nvsTimelineCompoundCaption.scaleCaption(captionBean.getScale(), captionBean.getAssetAnchor());
    }


    /**
     * Silently ignores a null track or null info, so createTimelineByPhotoClips can pass list
     * entries through unchecked.
     */
    private static void addPhotoClip(NvsVideoTrack videoTrack, ClipInfo clipInfo){
        if(videoTrack == null || clipInfo == null){
            return;
        }
        NvsVideoClip videoClip = videoTrack.appendClip(clipInfo.getFilePath());
        if (videoClip == null) {
            Log.e(TAG, "failed to append video clip");
            return;
        }
        //图片类型片段
        if(videoClip.getVideoType()==1){
            long trimIn = videoClip.getTrimIn();
            long trimOut = clipInfo.getTrimOut();
            if(trimOut > 0 && trimOut > trimIn){
                videoClip.changeTrimOutPoint(trimOut, true);
            }
            videoClip.setImageMotionMode(0);
        }
    }
    /**
     * A track of n clips has n - 1 gaps, indexed 0 to n - 2; 4 clips set transitions at 0, 1 and
     * 2. With one or zero clips there is no gap, so the method returns before reading the built-in
     * transition names.
     */
    private static void addPhotoTransition(NvsVideoTrack videoTrack,boolean isRandom){
        int clipCount = videoTrack.getClipCount();
        if(clipCount<=1){
            return;
        }

        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        List<String> transitionNames = streamingContext.getAllBuiltinVideoTransitionNames();
        Random random = new Random();
        for (int i = 0; i < clipCount - 1; i++) {
            if(isRandom){
                // A new random index is drawn for each gap, so neighbouring gaps can repeat a
                // transition.
                int index = random.nextInt(transitionNames.size());
                videoTrack.setBuiltinTransition(i, transitionNames.get(index));
            }else {
                videoTrack.setBuiltinTransition(i, "");
            }
        }
    }

    private static void setDefaultCaptionStyle(EditTextBean editTextBean, NvsTimelineCaption nvsTimelineCaption) {
        // Fonts shrink in step with the output width. With a 480 width the scale is 480 / 720 ≈
        // 0.667, and 71 × 0.667 truncates to 47; with a 720 width the size stays 71.
        float scale = getOutputVideoSize()[0] / (float) HIGH_OUT_SIZE_720[0];
        //计算字体大小
        int fontSize = (int) (DEFAULT_TEXT_FONT_SIZE * scale);
        LogUtil.i(TAG,"defaultCaptionStyle fontSize "+ fontSize+" scale value:"+scale);
        nvsTimelineCaption.setFontSize(fontSize);
        boolean drawShadow = editTextBean.isDrawShadow();
        if (drawShadow){
            // Half-transparent black shadow offset 5 units in x and -5 in y.
            PointF shadowOffset = new PointF(5f,-5f);
            NvsColor shadowColor = new NvsColor(0f,0f,0f,0.5f);
            nvsTimelineCaption.setShadowOffset(shadowOffset);
            nvsTimelineCaption.setShadowColor(shadowColor);
        }
        // Called in both cases, so a caption with shadow turned off in the bean has its shadow
        // explicitly disabled.
        nvsTimelineCaption.setDrawShadow(drawShadow);
    }

}
