/*
 * Drives the video edit screen. It loads the edit type menu and downloaded materials through
 * EditResourceLoader, turns recordings, clips or photos into timeline data with
 * TimeLineTransition, and hands generation to EditVideoHelper, whose callbacks it forwards to the
 * attached IEditVideoView. The edit data lives in the helper, so getEditData, backup, restore,
 * caption setup and clearing all act on that shared state. It also converts a clip with
 * NvsMediaFileConvertor for the back-run effect, sends analytics events when a video is generated,
 * and checks free storage on a background thread.
 */
package com.brirevan.production.module.initial.presenter;

import android.content.Context;
import android.graphics.PointF;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meicam.sdk.NvsMediaFileConvertor;
import com.meicam.sdk.NvsStreamingContext;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.common.util.WatchUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.BigDataConvertUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.initial.interfaces.IEditVideoView;
import com.brirevan.production.module.manager.resources.loader.EditResourceLoader;
import com.brirevan.shareapi.share.utils.VideoUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.edit.TimeLineTransition;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;

import java.util.Hashtable;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditVideoPresenter extends MvpBasePresenter<IEditVideoView> implements IEditVideoController.GenerateVideoCallback {

    public static final int EDIT_TYPE_PATH = 1;
    public static final int EDIT_TYPE_PATH_WITH_RECORD = 2;
    public static final int EDIT_TYPE_TIME_LINE = 3;
    public static final int EDIT_TYPE_CLIP_INFO = 4;
    public static final int EDIT_TYPE_PHOTO = 5;
    public static final int EDIT_TYPE_VIDEO_CLIP_INFO = 6;

    private static final String TAG = "EditVideoPresenter";

    private Context mContext;

    private NvsStreamingContext mStreamingContext;

    private EditVideoHelper editVideoHelper;

    private EditResourceLoader editResourceLoader;

    /**
     * Optional; while null, handleBigDataEvent sends only the publish event and no choice events.
     */
    private IEffectSdk effectSdk;
    /**
     * Written by refreshSystemSpaceEnough on a background thread; false until the first check
     * completes.
     */
    private boolean mIsSystemSpaceEnough;

    /**
     * 是否处于加载，编辑类型的完成时状态
     * true : 数据已经全部加载完成
     * false : 数据未全部加载完成
     */
    private boolean hasLoadEditTypeFinish;
    /**
     * Set from the convertor's finish callback in convertVideoFile and read through
     * isConvertSuccess.
     */
    private boolean isConvertSuccess;

    public EditVideoPresenter(Context context) {
        mContext = context;
        // Registers this presenter as the helper's generate callback, so helper progress and
        // results reach the onGenerate methods below.
        initEditVideoHelper(mContext);
        editResourceLoader = EditResourceLoader.getInstance(mContext);
        mStreamingContext = NvsStreamingContext.getInstance();
    }

    private void initEditVideoHelper(Context context) {
        editVideoHelper = EditVideoHelper.getInstance();
        // Selects controller 1, the same one generatePhotoVideo selects.
        editVideoHelper.setEditVideoController(1);
        editVideoHelper.setGenerateVideoCallback(this);
    }

    /**
     * Typically fed by one of the create methods below, which all return BaseVideoData.
     */
    public void setEditVideoData(BaseVideoData baseVideoData) {
        editVideoHelper.setVideoData(baseVideoData);
    }


    public void setEffectSdk(IEffectSdk effectSdk) {
        this.effectSdk = effectSdk;
    }

    public void loadEditTypeData() {
        // Requests five edit types: music, filter, text, speed and back run.
        List<ItemEditTypeBean> dataList = editResourceLoader.loadEditTypeData(
                EditResourceLoader.createLoadEditData(MaterialType.EDIT_MUSIC, true),
                EditResourceLoader.createLoadEditData(MaterialType.EFFECT_FILTER),
                EditResourceLoader.createLoadEditData(MaterialType.EDIT_TEXT, true),
                EditResourceLoader.createLoadEditData(MaterialType.EDIT_CHANG_SPEED, true),
                EditResourceLoader.createLoadEditData(MaterialType.BACK_RUN, false)
        );
        // The finished flag is set only when a view received the list; with no attached view the
        // data is dropped and isHasLoadEditTypeFinish stays false.
        if (getView() != null && isViewAttached()) {
            getView().loadEditTypeFinish(dataList);
            hasLoadEditTypeFinish = true;
        }
    }

    public void reloadMaterialAfterDownloadSuccess(final int materialType, final String name) {
        LogUtil.d(TAG, "reloadMaterialAfterDownloadSuccess: materialType = [" + materialType + "], name = [" + name + "]");
        // Loading runs on an IO thread and the result is delivered on the main thread; errors are
        // only logged.
        Observable.just(name).
                map(new Func1<String, MaterialBeanWrapper>() {
                    @Override
                    public MaterialBeanWrapper call(String name) {
                        return editResourceLoader.loadPropsEffectResource(materialType, name);
                    }
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<MaterialBeanWrapper>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "reloadMaterialAfterDownloadSuccess#onError: ", e);
                    }

                    @Override
                    public void onNext(MaterialBeanWrapper wrapper) {
                        LogUtil.i(TAG, "reloadMaterialAfterDownloadSuccess#onNext: " + wrapper);
                        // A null result from the loader is not passed on, so this path never hands
                        // the view a missing material.
                        if (getView() != null && wrapper != null) {
                            getView().updateResourceAfterDownloadSuccess(wrapper);
                        }
                    }
                });
    }

    public boolean isHasLoadEditTypeFinish() {
        return hasLoadEditTypeFinish;
    }

    /**
     * Combines the recorded file at videoFilePath with the edits the helper currently holds.
     */
    public BaseVideoData createVeltaTixTimeLineData(String videoFilePath) {
        TimeLineDataBean timeLineDataBean = editVideoHelper.getEditData();
        TimeLineTransition timeLineTransition = new TimeLineTransition();
        return timeLineTransition.transition(videoFilePath,timeLineDataBean);
    }

    /**
     * Builds timeline data from this one clip alone; no helper edit data is involved.
     */
    public BaseVideoData createVeltaTixTimeLineByClipInfo(ClipInfo clipInfo) {
        return new TimeLineTransition().transition(clipInfo);
    }

    /**
     * Photo clips go in without helper edit data, unlike createVeltaTixTimeLineByVideoClipInfos,
     * which merges the current edits.
     */
    public BaseVideoData createVeltaTixTimeLineByPhotoClipInfos(List<ClipInfo> clipInfos) {
        TimeLineTransition timeLineTransition = new TimeLineTransition();
        return timeLineTransition.transition(clipInfos);
    }

    public BaseVideoData createVeltaTixTimeLineByVideoClipInfos(List<ClipInfo> clipInfos) {
        TimeLineDataBean timeLineDataBean = editVideoHelper.getEditData();
        TimeLineTransition timeLineTransition = new TimeLineTransition();
        return timeLineTransition.transition(clipInfos,timeLineDataBean);
    }

    public TimeLineDataBean getEditData(){
        return editVideoHelper.getEditData();
    }

    /**
     * A null source path only logs a warning and returns, so the view gets no backRunVideo call.
     */
    public void convertVideoFile(String srcFilePth, final MaterialBeanWrapper materialBeanWrapper){
        if (srcFilePth == null){
            LogUtil.w(TAG,"videoPath is null! tag: ");
            return;
        }
        // The output path is keyed by the watch id, unlike getOutputVideoPath, which uses the
        // account's vloger id.
        final String destFilePth = VLogVideoFileUtil.getFinalVideoFilePath(WatchUtil.getWatchId());
        NvsMediaFileConvertor nvsMediaFileConvertor = new NvsMediaFileConvertor();
        nvsMediaFileConvertor.setMeidaFileConvertorCallback(new NvsMediaFileConvertor.MeidaFileConvertorCallback() {
            @Override
            public void onProgress(long taskId, float progress) {
                LogUtil.i(TAG,"the progress is :"+progress);
            }

            @Override
            public void onFinish(long taskId, String srcFile, String destFilePath, int errorCode) {
                LogUtil.d(TAG,"onFinish = "+Thread.currentThread()+",destFilePth = "+destFilePath+",errorCode:"+errorCode);
                isConvertSuccess = true;
                if (getView() != null){
                    // Success is reported as errorCode equal to 0, the view receives the path
                    // computed above rather than the callback's, and isToShare is always true.
                    getView().backRunVideo(errorCode==0,destFilePth,materialBeanWrapper,true);
                }
            }

            @Override
            public void notifyAudioMuteRage(long taskId, long inPoint, long outPoint) {

            }
        }, true);
        // The clip length from VideoUtil and 0 are passed as the two time bounds of the
        // conversion.
        long duration = VideoUtil.getVideoLength(srcFilePth);
        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("convertor-reverse-audio", true);
        // The result comes back through onFinish above, not from this call.
        nvsMediaFileConvertor.convertMeidaFile(srcFilePth,destFilePth,true,duration,0L,hashtable);

    }

    /**
     * Takes the first cached caption resource, so that cache must hold at least one entry of type
     * CompoundCaptionTextBean. The anchor point and 1.2 scale set on it are fixed values, and the
     * same bean is both stored in the edit data and applied through the helper.
     */
    public void createExtraVeltaTixTimeLineEffect() {
        TimeLineDataBean timeLineDataBean = editVideoHelper.getEditData();
        CompoundCaptionTextBean captionTextBean = (CompoundCaptionTextBean) editResourceLoader.getResCacheManager()
                .loadCaptionEffectResource().get(0).getBaseMaterialBean();
        PointF pointF = new PointF(192,-216.00002f);
        LogUtil.i(TAG, "mapViewToCanonical pointF:" + pointF.toString());
        captionTextBean.setAssetAnchor(pointF);
        captionTextBean.setScale(1.2f);
        timeLineDataBean.setCaptionTextBean(captionTextBean);
        editVideoHelper.setCompoundCaption(captionTextBean);
    }

    public String getOutputVideoPath() {
        // Returns null when no account is stored, so callers must check before generating;
        // otherwise the path is keyed by the account's vloger id.
        AccountInfoServiceImpl infoService = AccountInfoServiceImpl.getInstance(mContext);
        DbAccountInfo dbAccountInfo = infoService.getAccountInfo();
        if (dbAccountInfo == null) {
            return null;
        }
        return VLogVideoFileUtil.getFinalVideoFilePath(dbAccountInfo.getVlogerId());

    }

    public void generateVideo(int videoSource, String outputVideoPath) {
        // Re-registered because generatePhotoVideo installs its own callback on
        // EditVideoHelper.getInstance(); without this, that photo callback would receive this
        // generation's progress and result.
        editVideoHelper.setGenerateVideoCallback(this);
        editVideoHelper.generateVideo(outputVideoPath);
        // Analytics are sent once generateVideo returns, independent of the finished or failed
        // callbacks.
        handleBigDataEvent(videoSource);
    }

    private void handleBigDataEvent(int videoSource) {
        // The publish event is sent on every call, while the choice events below need both an
        // effect SDK and edit data.
        ProduceBigDataSender.uploadPublishVideoEvent(mContext, BigDataConvertUtil.convertBigDataVideoType(videoSource));
        TimeLineDataBean timeLineDataBean = editVideoHelper.getEditData();
        if (effectSdk != null && timeLineDataBean != null) {
            BaseMaterialBean captionMaterial = effectSdk.queryCurrentUseEffect(2);
            BaseMaterialBean filterMaterial = effectSdk.queryCurrentUseEffect(3);
            BaseMaterialBean propsMaterial = effectSdk.queryCurrentUseEffect(1);

            ChangeSpeedBean changeSpeedBean = timeLineDataBean.getChangeSpeedBean();
            MusicInfoBean musicInfoBean = timeLineDataBean.getMusicInfoBean();

            // Each selected effect, speed and music item sends one choice event with its type and
            // title; an unset item sends nothing.
            if (captionMaterial != null) {
                ProduceBigDataSender.uploadProduceChoiceEvent(mContext, captionMaterial.getMaterialType(), captionMaterial.getAssetTitle());
            }

            if (filterMaterial != null) {
                ProduceBigDataSender.uploadProduceChoiceEvent(mContext, filterMaterial.getMaterialType(), filterMaterial.getAssetTitle());
            }

            if (propsMaterial != null) {
                ProduceBigDataSender.uploadProduceChoiceEvent(mContext, propsMaterial.getMaterialType(), propsMaterial.getAssetTitle());
            }

            if (changeSpeedBean != null) {
                ProduceBigDataSender.uploadProduceChoiceEvent(mContext, changeSpeedBean.getMaterialType(), changeSpeedBean.getSpeedDetailTitle());
            }

            if (musicInfoBean != null) {
                ProduceBigDataSender.uploadProduceChoiceEvent(mContext, musicInfoBean.getMaterialType(), musicInfoBean.getMusicTitle());
            }
        }
    }

    /**
     * Null when there is no edit data or no text bean; otherwise the text content as stored.
     */
    public String getVideoTextContent() {
        TimeLineDataBean timeLineDataBean = editVideoHelper.getEditData();
        if (timeLineDataBean == null) {
            return null;
        }
        EditTextBean textBean = timeLineDataBean.getEditTextBean();
        if (textBean == null) {
            return null;
        }
        return textBean.getContent();
    }

    public void releaseEdieVideo() {
        editVideoHelper.releaseController();
    }

    /**
     * Clears both the helper's timeline data and every edit type cache in the loader.
     */
    public void clearTimeLineData() {
        editVideoHelper.clearTimeLineData();
        editResourceLoader.clearAllEditTypeSelectDataCache();
    }

    /**
     * Pairs with restoreBackUpEditData, which returns the helper to the data saved here.
     */
    public void backUpEditData() {
        editVideoHelper.backUpEditData();
    }

    public void restoreBackUpEditData() {
        editVideoHelper.restoreBackUpEditData();
    }

    /**
     * Clears the loader's cache for one edit type only; clearTimeLineData clears all of them.
     */
    public void clearEditTypeDataCache(int editType) {
        editResourceLoader.clearEditTypeDataCache(editType);
    }

    /**
     * Returns at once while the check runs in the background, so isSystemSpaceEnough reflects the
     * last finished check, or false before any.
     */
    public void refreshSystemSpaceEnough() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mIsSystemSpaceEnough = StorageUtil.isSystemSpaceEnough();
            }
        });
    }

    public boolean isConvertSuccess() {
        return isConvertSuccess;
    }

    public boolean isSystemSpaceEnough() {
        return mIsSystemSpaceEnough;
    }

    @Override
    public void onGenerateVideoProgress(int progress) {
        // Helper callbacks are dropped while no view is attached, so progress reported during a
        // detach is lost rather than queued.
        if (getView() == null || !isViewAttached()) {
            return;
        }
        getView().onGenerateVideoProgress(progress);
    }

    @Override
    public void onGenerateVideoFinished(String outputFile, boolean isToShare) {
        if (getView() == null || !isViewAttached()) {
            return;
        }
        getView().onGenerateVideoFinished(outputFile, isToShare);
    }

    @Override
    public void onGenerateVideoFailed() {
        if (getView() == null || !isViewAttached()) {
            return;
        }
        getView().onGenerateVideoFailed();
    }

    /**
     * 处理图片视频时光轴数据，生成合拼视频
     * @param dataBean
     */
    public void generatePhotoVideo(BaseVideoData dataBean) {
        // Works on EditVideoHelper.getInstance() and leaves its own callback installed until
        // generateVideo registers this presenter again.
        EditVideoHelper instance = EditVideoHelper.getInstance();
        instance.setEditVideoController(1);
        instance.setVideoData(dataBean);

        // Progress is only logged; finish and failure map to the photo-specific view methods,
        // checking for a view but not whether it is attached.
        instance.setGenerateVideoCallback(new IEditVideoController.GenerateVideoCallback() {
            @Override
            public void onGenerateVideoProgress(int progress) {
                LogUtil.i(TAG, "onGenerateVideoProgress progress:" + progress);
            }

            @Override
            public void onGenerateVideoFinished(String outputFile, boolean isThumb) {
                LogUtil.i(TAG, "onGenerateVideoFinished outputFilePath:" + outputFile);
                if (getView() == null){
                    return;
                }
                LogUtil.i(TAG, "onCompileFinished");
                getView().onGeneratePhotoVideoFinished();
            }

            @Override
            public void onGenerateVideoFailed() {
                LogUtil.i(TAG, "onGenerateVideoFailed");
                if (getView() == null){
                    return;
                }
                LogUtil.i(TAG, "onCompileFailed");
                getView().onGeneratePhotoVideoFailed();
            }
        });
        // Generation starts only once the callback is in place, so a very fast finish reaches it.
        instance.generateVideoWithNoVoice(dataBean.getOutputVideoPath());
    }

    private void handleGenerateConfig() {
        Hashtable<String, Object> compileConfig = mStreamingContext.getCompileConfigurations();
        if (compileConfig == null) {
            compileConfig = new Hashtable<>();
            compileConfig.put("optimize-for-network-use", true);
        } else {
            compileConfig.clear();
            compileConfig.put("optimize-for-network-use", true);
        }
        mStreamingContext.setCompileConfigurations(compileConfig);
    }
}
