/*
 * Applies an AR scene material to the camera capture through one built-in capture video fx,
 * inserted at index 0 on first use and reused by later renderEffect calls, with the material id as
 * scene id and each listed warp strategy set to 0. The applied material is kept so
 * getRenderTriggerHint can ask the asset package manager for that scene's prompt, and
 * releaseEffect removes the fx and forgets both. Edit-video calls only log an error, and
 * renderEditVideoEffect returns false.
 */
package com.brirevan.video.production.module.veltatix.effect.strategy;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.effect.interfaces.IRenderEffectStrategy;

/**
 * 视频AR场景特效渲染
 *
 */
public class ARSceneEffectRenderStrategy implements IRenderEffectStrategy {
    private static final String TAG = "ARSceneEffectRenderStrategy";

    /**
     * Taken from the singleton once in the constructor; fx insertion, removal and prompt lookup
     * all go through it.
     */
    private NvsStreamingContext mNvsStreamingContext;
    /**
     * Null until the first renderEffect with a material and again after releaseEffect; non-null
     * means this object holds an AR fx in the capture chain.
     */
    private NvsCaptureVideoFx mCaptureVideoFx;

    private BaseMaterialBean materialBean;


    public ARSceneEffectRenderStrategy(){
        mNvsStreamingContext = NvsStreamingContext.getInstance();
    }

    @Override
    public boolean renderEffect(BaseMaterialBean materialBean) {
        if (materialBean == null){
            return false;
        }
        // Inserting only when nothing is held means a second renderEffect changes the scene id on
        // the same fx instead of adding another AR layer.
        if (mCaptureVideoFx == null){
            mCaptureVideoFx = mNvsStreamingContext.insertBuiltinCaptureVideoFx("AR Scene", 0);
        }
        mCaptureVideoFx.setStringVal("Scene Id",materialBean.getMaterialId());
        mCaptureVideoFx.setBooleanVal("Single Buffer Mode",false);
        mCaptureVideoFx.setIntVal("Eye Size Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Face Size Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Face Width Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Face Length Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Forehead Height Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Chin Length Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Nose Width Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Mouth Size Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Nose Length Warp Strategy", 0);
        mCaptureVideoFx.setIntVal("Eye Corner Stretch Strategy", 0);
        mCaptureVideoFx.setIntVal("Mouth Corner Lift Strategy", 0);
        LogUtil.i(TAG,"完成ar特效渲染  当前特效渲染层数:"+NvsStreamingContext.getInstance().getCaptureVideoFxCount() +" 当前特效索引位:"+mCaptureVideoFx.getIndex());
        // Stored only after the fx is configured; a null argument returns false earlier and leaves
        // any previous material and fx in place.
        this.materialBean = materialBean;
        return true;
    }

    @Override
    public boolean renderEditVideoEffect(BaseMaterialBean baseBean, NvsTimeline timeline) {
        LogUtil.e(TAG,"ar scene effect don't support edit video render");
        return false;
    }

    @Override
    public String getRenderTriggerHint() {
        // Without an applied material there is no package id to query.
        if (materialBean == null){
            return null;
        }
        String captureVideoFxPackageId = materialBean.getMaterialId();
        LogUtil.i(TAG,"captureVideoFxPackageId:"+captureVideoFxPackageId);
        return mNvsStreamingContext.getAssetPackageManager().getARSceneAssetPackagePrompt(captureVideoFxPackageId);

    }

    @Override
    public void releaseEffect() {
        if (mCaptureVideoFx == null){
            return;
        }
        // Removal goes by position, so the index is read from the fx itself at this moment.
        int index = mCaptureVideoFx.getIndex();
        LogUtil.i(TAG,"移除ar特效渲染 索引位:"+index);
        mNvsStreamingContext.removeCaptureVideoFx(index);
        // Clearing both makes the next renderEffect insert a fresh fx and makes
        // getRenderTriggerHint return null.
        mCaptureVideoFx = null;
        materialBean = null;
    }

    @Override
    public void releaseEditVideoEffect() {
        LogUtil.e(TAG,"releaseEditVideoEffect ar scene effect don't support edit video render");
    }



}
