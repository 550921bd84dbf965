/*
 * Sends every video-editing call through one shared helper to a single IEditVideoController kept
 * in mEditVideoController. getInstance creates the helper lazily, and setEditVideoController must
 * then be called with MEI_SHE_CONTROLLER to install a VeltaTixEditVideoController; only after that
 * do calls reach a controller. Each delegating method first runs checkCanUseController and
 * forwards the call, and while no controller is set it returns a neutral value instead.
 * clearInstance releases the controller and drops both the controller and the shared helper, so
 * the next getInstance starts again with no controller.
 */
package com.brirevan.video.production.module.edit;

import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.ControllerType;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.BackRunBean;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.edit.VeltaTixEditVideoController;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;
import com.brirevan.video.production.module.veltatix.interfaces.IFunctionInstanceStrategy;

import java.util.ArrayList;
import java.util.List;

import static com.brirevan.video.production.module.constant.ProductionConstant.ControllerType.MEI_SHE_CONTROLLER;

/**
 * description: 视频编辑管理类
 */
public class EditVideoHelper implements IEditVideoController, IFunctionInstanceStrategy<EditVideoHelper> {

    private static final String TAG = "EditVideoHelper";

    /**
     * Starts null; it is set only by setEditVideoController and cleared only by clearInstance, and
     * every delegating method checks it before use.
     */
    private IEditVideoController mEditVideoController;

    /**
     * Created by getInstance and reset to null by clearInstance; being public, it can also be read
     * or overwritten directly from outside.
     */
    public static EditVideoHelper mInstance;

    /**
     * The outer null check skips the lock once a helper exists; the inner check under the class
     * lock stops a second thread that also saw null from building another helper.
     */
    public static EditVideoHelper getInstance() {
        if (mInstance == null) {
            synchronized (EditVideoHelper.class) {
                if (mInstance == null) {
                    mInstance = new EditVideoHelper();
                }
            }
        }

        return mInstance;
    }

    private EditVideoHelper() {

    }

    /**
     * Only MEI_SHE_CONTROLLER (1) has an effect, and any other value is ignored. If a controller
     * is already set, the call returns without replacing it, so installing a new controller first
     * needs clearInstance, which also discards this helper.
     */
    public void setEditVideoController(@ControllerType int controllerType) {
        if (controllerType == MEI_SHE_CONTROLLER) {
            if (mEditVideoController != null) {
                return;
            }

            //这里需要使用美社的控制器
            mEditVideoController = new VeltaTixEditVideoController();
        }
    }

    /**
     * releaseController delegates only while mEditVideoController is still set, so it has to run
     * before the field is cleared; code still holding the old helper afterwards gets the fallback
     * values from every method.
     */
    @Override
    public void clearInstance() {
        LogUtil.i(TAG, "clearEditVideoInstance");
        releaseController();
        mEditVideoController = null;
        mInstance = null;
    }

    @Override
    public boolean generateVideo(String videoPath) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "generateVideo");
        return mEditVideoController.generateVideo(videoPath);
    }

    @Override
    public boolean generateVideoWithNoVoice(String videoPath) {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "generateVideoWithNoVoice");
        return mEditVideoController.generateVideoWithNoVoice(videoPath);
    }


    /**
     * Without a controller nothing is backed up; this helper keeps no copy of the edit data
     * itself.
     */
    @Override
    public void backUpEditData() {
        if (!checkCanUseController()) {
            return;
        }

        LogUtil.i(TAG, "backUpEditData");
        mEditVideoController.backUpEditData();
    }

    @Override
    public void restoreBackUpEditData() {
        if (!checkCanUseController()) {
            return;
        }

        LogUtil.i(TAG, "restoreBackUpEditData");
        mEditVideoController.restoreBackUpEditData();
    }

    @Override
    public boolean stopGenerateVideo() {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "stopGenerateVideo");
        return mEditVideoController.stopGenerateVideo();
    }

    @Override
    public boolean setVideoData(BaseVideoData videoData) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "setVideoData");
        return mEditVideoController.setVideoData(videoData);
    }

    @Override
    public List<BaseMaterialBean> getSupportChangeSpeedData() {
        // With no controller a new empty list is returned instead of null, so callers can iterate
        // the result directly.
        if (!checkCanUseController()) {
            return new ArrayList<>();
        }

        LogUtil.i(TAG, "getSupportChangeSpeedData");
        return mEditVideoController.getSupportChangeSpeedData();
    }

    @Override
    public List<BaseMaterialBean> getSupportEditTextData() {
        if (!checkCanUseController()) {
            return new ArrayList<>();
        }

        LogUtil.i(TAG, "getSupportEditTextData");

        return mEditVideoController.getSupportEditTextData();
    }

    @Override
    public List<BaseMaterialBean> getSupportBackRunData() {
        if (!checkCanUseController()) {
            return new ArrayList<>();
        }

        LogUtil.i(TAG, "getSupportBackRunData");

        return mEditVideoController.getSupportBackRunData();
    }

    @Override
    public boolean appendMusic(MusicInfoBean musicInfoBean) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "appendMusic");

        return mEditVideoController.appendMusic(musicInfoBean);
    }

    @Override
    public boolean removeMusic() {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "removeMusic");

        return mEditVideoController.removeMusic();
    }

    @Override
    public boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedBean) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "setVideoChangeSpeed");

        return mEditVideoController.setVideoChangeSpeed(changeSpeedBean);
    }

    @Override
    public boolean setVideoTextContent(EditTextBean editTextBean) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "setVideoChangeSpeed");

        return mEditVideoController.setVideoTextContent(editTextBean);
    }

    @Override
    public boolean setVideoBackRun(BackRunBean backRunBean) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "setVideoBackRun");

        return mEditVideoController.setVideoBackRun(backRunBean);
    }

    @Override
    public boolean setCompoundCaption(CompoundCaptionTextBean searchBean) {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "setCompoundCaption");

        return mEditVideoController.setCompoundCaption(searchBean);
    }

    @Override
    public boolean removeVideoTextContent() {
        if (!checkCanUseController()) {
            return false;
        }

        LogUtil.i(TAG, "removeVideoTextContent");

        return mEditVideoController.removeVideoTextContent();
    }

    @Override
    public TimeLineDataBean getEditData() {
        if (!checkCanUseController()) {
            // Falls back to a newly built TimeLineDataBean, not null, when no controller is set.
            return new TimeLineDataBean();
        }

        TimeLineDataBean timeLineDataBean = mEditVideoController.getEditData();

        LogUtil.i(TAG, "getEditData : timeLineDataBean = " + timeLineDataBean);
        return timeLineDataBean;
    }

    /**
     * Without a controller the callback is dropped, not stored, so setting it before
     * setEditVideoController has no effect.
     */
    @Override
    public void setGenerateVideoCallback(GenerateVideoCallback generateVideoCallback) {
        if (!checkCanUseController()) {
            return;
        }

        LogUtil.i(TAG, "setGenerateVideoCallback");

        mEditVideoController.setGenerateVideoCallback(generateVideoCallback);
    }

    @Override
    public boolean isGeneratingVideo() {
        // Unlike most methods here, this check writes no info log.
        if (!checkCanUseController()) {
            return false;
        }

        return mEditVideoController.isGeneratingVideo();
    }

    @Override
    public BaseMaterialBean queryCurrentUseEditData(@MaterialType int materialType) {
        // Unlike the list and timeline getters, this one returns null when no controller is set,
        // so callers must handle null.
        if (!checkCanUseController()) {
            return null;
        }

        LogUtil.i(TAG, "queryCurrentUseEditData");
        return mEditVideoController.queryCurrentUseEditData(materialType);
    }

    /**
     * Releases the controller but leaves mEditVideoController set; clearInstance drops the
     * reference after calling this.
     */
    @Override
    public void releaseController() {
        if (!checkCanUseController()) {
            return;
        }

        LogUtil.i(TAG, "releaseController");

        mEditVideoController.releaseController();
    }

    @Override
    public void clearTimeLineData() {
        if (!checkCanUseController()) {
            return;
        }

        LogUtil.i(TAG, "clearTimeLineData");
        mEditVideoController.clearTimeLineData();
    }


    /**
     * Shared guard for every delegating method: when no controller is set it logs an error
     * pointing to setEditVideoController and returns false, so the caller falls back to false, an
     * empty list, a new TimeLineDataBean, null or an early return.
     */
    private boolean checkCanUseController() {
        if (mEditVideoController == null) {
            LogUtil.e(TAG, "editVideoController is null,maybe need setEditVideoController");
            return false;
        }

        return true;
    }

    /**
     * Meets IFunctionInstanceStrategy by returning this same helper, which stays the shared
     * instance until clearInstance runs.
     */
    @Override
    public EditVideoHelper getFunctionInstance() {
        return this;
    }
}
