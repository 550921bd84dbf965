/*
 * Holds the edit state for one video and turns it into an output file through the shared
 * NvsStreamingContext. Callers set a main timeline with setVideoData and, optionally, a reversed
 * one with setVideoBackRun. Music, speed, text and caption edits are stored in timeLineDataBean
 * first. When a main timeline exists, they are then applied through TimeLineUtil to it and to the
 * reversed timeline. generateVideo registers this object as compile callback and compiles one
 * timeline, and the engine's compile events are forwarded to the GenerateVideoCallback.
 * backUpEditData and restoreBackUpEditData copy four edit references between the live and backup
 * beans for undo.
 */
package com.brirevan.video.production.module.veltatix.edit;

import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.R;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.BackRunBean;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * VeltaTixEditVideoController for editing the timeline and generating the video from it;
 */
public class VeltaTixEditVideoController implements NvsStreamingContext.CompileCallback,
        NvsStreamingContext.CompileCallback2, IEditVideoController {
    private static final String TAG = "VeltaTixEditVideoController";
    /**
     * 4 * 1000 * 1000 = 4,000,000, used as the duration of the default text option, which starts
     * at 0.
     */
    public static final int DEFAULT_TEXT_DURATION = 4 * 1000 * 1000;
    private NvsStreamingContext mStreamingContext;
    private String outputFilePath;
    private NvsTimeline mTimeline;
    /**
     * Reversed timeline taken from the BackRunBean; edits are mirrored onto it, and generateVideo
     * compiles it instead of the main timeline when reverse play is on.
     */
    private NvsTimeline mBackRunTimeLine;
    /**
     * These option lists are handed to callers as the same instances, so a caller that changes one
     * changes it here too.
     */
    private ArrayList<BaseMaterialBean> supportSpeedData;
    private ArrayList<BaseMaterialBean> supportEditTextData;
    private ArrayList<BaseMaterialBean> supportBackRunData;
    private IEditVideoController.GenerateVideoCallback mGenerateVideoCallback;

    /**
     * Holds the current edits even while no timeline is set, so edits chosen before setVideoData
     * are not lost.
     */
    private TimeLineDataBean timeLineDataBean = new TimeLineDataBean();
    /**
     * Undo snapshot, filled only by backUpEditData and read by restoreBackUpEditData.
     */
    private TimeLineDataBean backUpTimeLineDataBean = new TimeLineDataBean();

    public VeltaTixEditVideoController() {
        // getInstance returns the SDK's shared context, so the compile callbacks set on it belong
        // to whichever controller registered last.
        mStreamingContext = NvsStreamingContext.getInstance();
        initSupportSpeedData();
        initSupportEditTextData();
        initSupportBackRunData();
    }

    private void initSupportBackRunData() {
        supportBackRunData = new ArrayList<>();
        supportBackRunData.add(new BackRunBean());
    }

    private void initSupportEditTextData() {
        supportEditTextData = new ArrayList<>();
        // The boolean is the same value removeVideoTextContent later reads through isDrawShadow;
        // the entry starts at 0 and lasts DEFAULT_TEXT_DURATION.
        supportEditTextData.add(new EditTextBean(true, 0, DEFAULT_TEXT_DURATION));
    }

    private void initSupportSpeedData() {
        supportSpeedData = new ArrayList<>();
        // Three presets with factors 0.5, 1.0 and 2; titles and descriptions come from string
        // resources, so resources must be available when the controller is constructed.
        supportSpeedData.add(new ChangeSpeedBean(ResourceUtil.getString(R.string.speed_slow_title), 0.5f,
                ResourceUtil.getString(R.string.speed_slow), 1));
        supportSpeedData.add(new ChangeSpeedBean(ResourceUtil.getString(R.string.speed_normal_title), 1.0f,
                ResourceUtil.getString(R.string.speed_normal), 0));
        supportSpeedData.add(new ChangeSpeedBean(ResourceUtil.getString(R.string.speed_fast_title), 2f,
                ResourceUtil.getString(R.string.speed_fast), 2));
    }

    @Override
    public boolean generateVideo(String filePath) {
        // A missing path or timeline is reported through the callback as well as the return value,
        // so a listener hears of the failure without checking the result.
        if (TextUtils.isEmpty(filePath) || mTimeline == null) {
            if (mGenerateVideoCallback != null) {
                mGenerateVideoCallback.onGenerateVideoFailed();
            }
            return false;
        }
        outputFilePath = filePath;
        // Both callback interfaces are set again on every call because releaseController clears
        // them from the shared context.
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        BackRunBean backRunBean = timeLineDataBean.getBackRunBean();
        // With reverse play chosen the reversed timeline is compiled instead; the main timeline is
        // used if setVideoBackRun got no timeline.
        if (backRunBean != null && backRunBean.isBackRun() && mBackRunTimeLine != null) {
            return compileTimeLine(mBackRunTimeLine);
        } else {
            return compileTimeLine(mTimeline);
        }
    }

    @Override
    public boolean generateVideoWithNoVoice(String filePath) {
        if (TextUtils.isEmpty(filePath) || mTimeline == null) {
            if (mGenerateVideoCallback != null) {
                mGenerateVideoCallback.onGenerateVideoFailed();
            }
            return false;
        }
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        outputFilePath = filePath;
        // Always compiles the main timeline, even when reverse play is chosen.
        return compileTimeLineWithNoVoice(mTimeline);
    }

    /**
     * 合成时间线到输出文件
     */
    private boolean compileTimeLine(NvsTimeline timeline) {
        // A timeline without a resolution returns false here without calling
        // onGenerateVideoFailed.
        NvsVideoResolution videoRes = timeline.getVideoRes();
        if (videoRes == null) {
            return false;
        }
        int VideoHeight = videoRes.imageHeight;
        LogUtil.i(TAG, "generateVideo duration: " + timeline.getDuration() + ", VideoHeight: " + VideoHeight);
        // The output height is pinned to the timeline's own image height; a timeline 1280 high
        // compiles to 1280 high.
        mStreamingContext.setCustomCompileVideoHeight(VideoHeight);
        // The compile configuration is reset before every compile, not once per controller.
        handleGenerateConfig();
        // Compiles the whole timeline, from 0 to its duration, into outputFilePath. The SDK's
        // boolean is returned as is, and the outcome arrives later through the compile callbacks.
        return mStreamingContext.compileTimeline(timeline, 0,
                timeline.getDuration(), outputFilePath,
                256,
                2,
                2);
    }

    /**
     * 合成时间线到输出文件，不带声音
     */
    private boolean compileTimeLineWithNoVoice(NvsTimeline timeline) {
        int VideoHeight = timeline.getVideoRes().imageHeight;
        LogUtil.i(TAG, "compileTimeLineWithNoVoice duration: " + timeline.getDuration() + ", VideoHeight: "
                + VideoHeight);
        mStreamingContext.setCustomCompileVideoHeight(VideoHeight);
        handleGenerateConfig();
        // Same call as in compileTimeLine except for the last flag argument.
        return mStreamingContext.compileTimeline(timeline, 0,
                timeline.getDuration(), outputFilePath,
                256,
                2,
                4);
    }

    @Override
    public void backUpEditData() {
        // Copies references, not bean contents, so a bean changed in place later also changes the
        // backup; removeVideoTextContent replaces the text bean instead.
        backUpTimeLineDataBean.setEditTextBean(timeLineDataBean.getEditTextBean());
        backUpTimeLineDataBean.setChangeSpeedBean(timeLineDataBean.getChangeSpeedBean());
        backUpTimeLineDataBean.setMusicInfoBean(timeLineDataBean.getMusicInfoBean());
        backUpTimeLineDataBean.setBackRunBean(timeLineDataBean.getBackRunBean());
        LogUtil.i(TAG, "backUpEditData :" + backUpTimeLineDataBean);
    }

    @Override
    public void restoreBackUpEditData() {
        // Only the four beans are swapped back; neither timeline is updated here, and the caption
        // bean is outside the backup, so restoring leaves it as it is.
        timeLineDataBean.setEditTextBean(backUpTimeLineDataBean.getEditTextBean());
        timeLineDataBean.setChangeSpeedBean(backUpTimeLineDataBean.getChangeSpeedBean());
        timeLineDataBean.setMusicInfoBean(backUpTimeLineDataBean.getMusicInfoBean());
        timeLineDataBean.setBackRunBean(backUpTimeLineDataBean.getBackRunBean());
        LogUtil.i(TAG, "restoreBackUpEditData :" + backUpTimeLineDataBean);
    }

    @Override
    public boolean stopGenerateVideo() {
        // When nothing is compiling, the callback still gets a finished event with the last output
        // path and true, so the listener sees the job as ended.
        if (!isGeneratingVideo()) {
            LogUtil.i(TAG, "current not generateVideo");
            if (mGenerateVideoCallback == null) {
                return true;
            }
            mGenerateVideoCallback.onGenerateVideoFinished(outputFilePath, true);
            return true;
        }
        // The engine is stopped before the partial file at outputFilePath is deleted.
        mStreamingContext.stop();
        FileUtils.deleteFile(outputFilePath);
        return true;
    }

    private void handleGenerateConfig() {
        // Both branches leave exactly one entry, because clear drops any keys left on the shared
        // context by earlier compiles.
        Boolean optimizeForNetwork = true;
        Hashtable<String, Object> compileConfigurations = mStreamingContext.getCompileConfigurations();
        if (compileConfigurations == null) {
            compileConfigurations = new Hashtable<>();
            compileConfigurations.put("optimize-for-network-use",
                    optimizeForNetwork);
        } else {
            compileConfigurations.clear();
            compileConfigurations.put("optimize-for-network-use",
                    optimizeForNetwork);
        }
        mStreamingContext.setCompileConfigurations(compileConfigurations);
    }

    @Override
    public boolean setVideoData(BaseVideoData videoGenerateData) {
        if (videoGenerateData == null) {
            return false;
        }
        Object mainData = videoGenerateData.getMainVideoData();
        // Only an NvsTimeline is accepted; other data returns false and keeps the previous
        // timeline. The stored edit beans are not applied to the new timeline here.
        if (mainData == null || !(mainData instanceof NvsTimeline)) {
            return false;
        }
        mTimeline = (NvsTimeline) mainData;
        return true;
    }

    @Override
    public List<BaseMaterialBean> getSupportChangeSpeedData() {
        // An empty or null list is replaced by a fresh empty list; otherwise callers get the field
        // itself.
        if (CollectionUtil.isEmpty(supportSpeedData)) {
            return new ArrayList<>();
        }
        return supportSpeedData;
    }

    @Override
    public List<BaseMaterialBean> getSupportEditTextData() {
        return supportEditTextData;
    }

    @Override
    public List<BaseMaterialBean> getSupportBackRunData() {
        return supportBackRunData;
    }

    @Override
    public boolean appendMusic(MusicInfoBean musicInfoBean) {
        LogUtil.i(TAG, "appendMusic musicInfo:" + musicInfoBean);
        // The bean is stored before the timeline check, so music chosen before setVideoData stays
        // in the edit data.
        timeLineDataBean.setMusicInfoBean(musicInfoBean);
        if (mTimeline == null) {
            LogUtil.i(TAG, "timeline is null,set music info into timeLineDataBean musicInfo:" + musicInfoBean);
            return true;
        }
        // TimeLineUtil reads the music from timeLineDataBean, so it has to be set first; the
        // reversed timeline gets the same music when one is present.
        TimeLineUtil.setSingleMusic(mTimeline, timeLineDataBean);
        if (mBackRunTimeLine != null) {
            TimeLineUtil.setSingleMusic(mBackRunTimeLine, timeLineDataBean);
        }
        return true;
    }

    @Override
    public boolean removeMusic() {
        // After clearing, the same util call runs on both timelines with a data bean whose music
        // is null.
        timeLineDataBean.setMusicInfoBean(null);
        if (mTimeline == null) {
            LogUtil.i(TAG, "timeline is null,removeMusic");
            return true;
        }
        TimeLineUtil.setSingleMusic(mTimeline, timeLineDataBean);
        if (mBackRunTimeLine != null) {
            TimeLineUtil.setSingleMusic(mBackRunTimeLine, timeLineDataBean);
        }
        return true;
    }

    @Override
    public boolean setVideoChangeSpeed(ChangeSpeedBean changeVideoSpeedBean) {
        LogUtil.i(TAG, "setVideoChangeSpeed:" + changeVideoSpeedBean);
        timeLineDataBean.setChangeSpeedBean(changeVideoSpeedBean);
        if (mTimeline == null) {
            LogUtil.i(TAG, "timeline is null,set video change speed into timeLineDataBean musicInfo:"
                    + changeVideoSpeedBean);
            return true;
        }
        // Applied to the reversed timeline too, so whichever timeline gets compiled has the same
        // speed.
        TimeLineUtil.setSingleChangeSpeed(mTimeline, timeLineDataBean);
        if (mBackRunTimeLine != null) {
            TimeLineUtil.setSingleChangeSpeed(mBackRunTimeLine, timeLineDataBean);
        }
        return true;
    }

    @Override
    public boolean setVideoTextContent(EditTextBean editTextBean) {
        // Null is rejected before it is stored, unlike appendMusic, which stores a null bean as
        // well.
        if (editTextBean == null) {
            LogUtil.w(TAG, "setVideoTextContent: editTextBean is null");
            return false;
        }
        LogUtil.i(TAG, "setVideoTextContent:" + editTextBean);
        timeLineDataBean.setEditTextBean(editTextBean);
        if (mTimeline == null) {
            LogUtil.i(TAG, "timeline is null,set video change speed into timeLineDataBean musicInfo:"
                    + editTextBean);
            return true;
        }
        TimeLineUtil.setSingleTextContent(mTimeline, timeLineDataBean);
        if (mBackRunTimeLine != null) {
            TimeLineUtil.setSingleTextContent(mBackRunTimeLine, timeLineDataBean);
        }
        return true;
    }

    @Override
    public boolean setVideoBackRun(BackRunBean backRunBean) {
        if (backRunBean == null) {
            LogUtil.w(TAG, "setVideoBackRun: backRunBean is null");
            return false;
        }
        LogUtil.i(TAG, "setVideoBackRun:" + backRunBean);
        timeLineDataBean.setBackRunBean(backRunBean);
        // The reverse-play bean is stored even when it carries no timeline; generateVideo then
        // falls back to the main timeline.
        BaseVideoData baseVideoData = backRunBean.getBackRunTimeline();
        if (baseVideoData == null) {
            LogUtil.w(TAG, "setVideoBackRun: baseVideoData is null");
            return false;
        }
        Object timeline = baseVideoData.getMainVideoData();
        // Null main data clears mBackRunTimeLine, so later edits are no longer mirrored and
        // generateVideo uses the main timeline; the call still returns true.
        mBackRunTimeLine = (NvsTimeline) timeline;
        if (mBackRunTimeLine == null) {
            LogUtil.i(TAG, "backRunTimeLine is null,set video change speed into timeLineDataBean musicInfo:"
                    + backRunBean);
            return true;
        }
        return true;
    }

    @Override
    public boolean setCompoundCaption(CompoundCaptionTextBean captionTextBean) {
        if (captionTextBean == null) {
            LogUtil.w(TAG, "setCompoundCaption: captionTextBean is null");
            return false;
        }
        LogUtil.i(TAG, "setCompoundCaption:" + captionTextBean);
        // Captions live in timeLineDataBean but are not copied by backUpEditData or
        // restoreBackUpEditData.
        timeLineDataBean.setCaptionTextBean(captionTextBean);
        if (mTimeline == null) {
            LogUtil.i(TAG, "timeline is null,set video change speed into timeLineDataBean CaptionTextBean:"
                    + captionTextBean);
            return true;
        }
        TimeLineUtil.setSingleCompoundCaptionContent(mTimeline, timeLineDataBean);
        if (mBackRunTimeLine != null) {
            TimeLineUtil.setSingleCompoundCaptionContent(mBackRunTimeLine, timeLineDataBean);
        }
        return true;
    }

    @Override
    public boolean removeVideoTextContent() {
        EditTextBean editTextBean = timeLineDataBean.getEditTextBean();
        // No text bean means there is nothing to remove, and this counts as success.
        if (editTextBean == null) {
            return true;
        }
        // A new bean with empty content keeps the timing for later text, and a backup that holds
        // the old bean keeps its text.
        editTextBean = new EditTextBean(editTextBean.isDrawShadow(), editTextBean.getStartContentTime(),
                editTextBean.getDuration());
        // For a bean with shadow on, start 0 and duration 4,000,000, the replacement keeps those
        // three values and carries no text.
        timeLineDataBean.setEditTextBean(editTextBean);
        if (mTimeline == null) {
            LogUtil.i(TAG, "timeline is null,removeVideoTextContent:" + editTextBean);
            return true;
        }
        TimeLineUtil.setSingleTextContent(mTimeline, timeLineDataBean);
        if (mBackRunTimeLine != null) {
            TimeLineUtil.setSingleTextContent(mBackRunTimeLine, timeLineDataBean);
        }
        return false;
    }

    @Override
    public TimeLineDataBean getEditData() {
        return timeLineDataBean;
    }

    @Override
    public void setGenerateVideoCallback(IEditVideoController.GenerateVideoCallback callback) {
        mGenerateVideoCallback = callback;
    }

    @Override
    public boolean isGeneratingVideo() {
        // 5: streaming engine is compiling
        return mStreamingContext.getStreamingEngineState() == 5;
    }

    @Override
    public BaseMaterialBean queryCurrentUseEditData(int editMaterialType) {
        // Returns the bean currently in use for a material type; for example,
        // MaterialType.BACK_RUN gives the BackRunBean set by setVideoBackRun, and an unknown type
        // gives null.
        TimeLineDataBean timeLineDataBean = this.timeLineDataBean;
        if (timeLineDataBean == null) {
            return null;
        }
        switch (editMaterialType) {
            case MaterialType.EDIT_MUSIC:
                return timeLineDataBean.getMusicInfoBean();
            case MaterialType.EDIT_CHANG_SPEED:
                return timeLineDataBean.getChangeSpeedBean();
            case MaterialType.EDIT_TEXT:
                return timeLineDataBean.getEditTextBean();
            case MaterialType.CAPTION_EFFECT:
                return timeLineDataBean.getCaptionTextBean();
            case MaterialType.BACK_RUN:
                return timeLineDataBean.getBackRunBean();
            default:
                return null;
        }
    }

    @Override
    public void releaseController() {
        // The shared engine is stopped and both callbacks are detached, so a running compile
        // cannot report to this controller after release.
        mStreamingContext.stop();
        mStreamingContext.setCompileCallback(null);
        mStreamingContext.setCompileCallback2(null);
        outputFilePath = null;
        mTimeline = null;
        mGenerateVideoCallback = null;
    }

    @Override
    public void clearTimeLineData() {
        /**
         * 清除播放的时候使用的数据
         */
        timeLineDataBean.setMusicInfoBean(null);
        timeLineDataBean.setChangeSpeedBean(null);
        timeLineDataBean.setEditTextBean(null);
        timeLineDataBean.setCaptionTextBean(null);
        /**
         * 清除回退的数据
         */
        backUpTimeLineDataBean.setMusicInfoBean(null);
        backUpTimeLineDataBean.setChangeSpeedBean(null);
        backUpTimeLineDataBean.setEditTextBean(null);
        backUpTimeLineDataBean.setCaptionTextBean(null);
        // Only the main timeline reference is dropped; setVideoData must be called again before
        // generating, otherwise generateVideo fails.
        mTimeline = null;
    }


    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
        // Progress is forwarded only while a callback is set; without one, events are dropped.
        if (mGenerateVideoCallback == null) {
            return;
        }
        mGenerateVideoCallback.onGenerateVideoProgress(progress);
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        if (mGenerateVideoCallback == null) {
            return;
        }
        mGenerateVideoCallback.onGenerateVideoFailed();
    }

    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean compileResult) {
        if (mGenerateVideoCallback == null) {
            return;
        }
        // Reports the path given to the most recent generate call together with the SDK's result
        // flag.
        mGenerateVideoCallback.onGenerateVideoFinished(outputFilePath, compileResult);
    }

}
