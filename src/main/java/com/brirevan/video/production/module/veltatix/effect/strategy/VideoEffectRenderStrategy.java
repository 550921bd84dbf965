/*
 * Renders packaged video fx materials in two separate slots: a capture fx appended to the camera
 * chain, and a timeline fx spanning a whole editing timeline. Each render method first releases
 * its own slot, so this object holds at most one fx per slot, then records the material and, for
 * editing, the timeline it used; the release methods undo that. The four emitter lists hold
 * particle emitter names grouped by name suffix, filled by handleTriggerTypeEffect from the
 * capture material's package description.
 */
package com.brirevan.video.production.module.veltatix.effect.strategy;

import android.text.TextUtils;

import com.meicam.sdk.NvsAssetPackageParticleDescParser;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsParticleSystemContext;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.effect.interfaces.IRenderEffectStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频特效相关渲染类
 *
 */
public class VideoEffectRenderStrategy implements IRenderEffectStrategy {
    private static final String TAG = "VideoEffectRenderStrategy";

    private NvsStreamingContext mNvsStreamingContext;

    /**
     * Kept so releaseEditVideoEffect removes the fx from the same timeline it was added to;
     * release does not clear it.
     */
    private NvsTimeline timeline;
    private NvsCaptureVideoFx mCaptureVideoFx;
    private NvsTimelineVideoFx mEditVideoTimelineVideoFx;

    private BaseMaterialBean materialBean;
    private BaseMaterialBean mEditVideoMaterialBean;

    /**
     * Names ending in none of 90, 180 or 270 land here, e.g. "snow" or "snow45", while "snow270"
     * goes to emitterList270.
     */
    private List<String> emitterList0 = new ArrayList<>();
    private List<String> emitterList90 = new ArrayList<>();
    private List<String> emitterList180 = new ArrayList<>();
    private List<String> emitterList270 = new ArrayList<>();

    public VideoEffectRenderStrategy(){
        mNvsStreamingContext = NvsStreamingContext.getInstance();
    }

    @Override
    public boolean renderEffect(BaseMaterialBean materialBean) {
        if (materialBean == null){
            return false;
        }
        // Removes the previously appended fx so switching materials replaces rather than stacks,
        // and clears materialBean, so a failed append below leaves no material recorded.
        releaseEffect();
        mCaptureVideoFx = mNvsStreamingContext.appendPackagedCaptureVideoFx(materialBean.getMaterialId());
        if (mCaptureVideoFx == null){
            LogUtil.i(TAG,"captureVideoFx is null renderEffect fail");
            return false;
        }
        LogUtil.i(TAG,"完成视频特效渲染  当前特效渲染层数:"+NvsStreamingContext.getInstance().getCaptureVideoFxCount() +" 当前特效索引位:"+mCaptureVideoFx.getIndex());
        this.materialBean = materialBean;

        return true;
    }

    @Override
    public boolean renderEditVideoEffect(BaseMaterialBean baseBean, NvsTimeline timeline) {
        if (timeline == null || baseBean == null){
            return false;
        }
        // Must run before this.timeline is overwritten, otherwise the old fx would be removed from
        // the new timeline.
        releaseEditVideoEffect();
        this.timeline = timeline;
        this.mEditVideoMaterialBean = baseBean;
        // Spans 0 to the timeline's current duration, so the effect covers the whole timeline; a
        // null result leaves the timeline and material recorded with no fx.
        mEditVideoTimelineVideoFx = timeline.addPackagedTimelineVideoFx(0, timeline.getDuration(), baseBean.getMaterialId());
        if (mEditVideoTimelineVideoFx == null){
            LogUtil.i(TAG,"编辑视频特效渲染失败");
            return false;
        }
        LogUtil.i(TAG,"完成编辑视频特效渲染");
        // Returns true once the fx has been added to the timeline.
        return true;
    }

    @Override
    public String getRenderTriggerHint() {
        // Whether or not a material is applied, callers receive null.
        if (materialBean == null){
            return null;
        }
        String captureVideoFxPackageId = materialBean.getMaterialId();
        LogUtil.i(TAG,"captureVideoFxPackageId:"+captureVideoFxPackageId);
        mNvsStreamingContext.getAssetPackageManager().getVideoFxAssetPackageDescription(captureVideoFxPackageId);
        return null;

    }

    @Override
    public void releaseEffect() {
        if (mCaptureVideoFx == null){
            return;
        }
        int index = mCaptureVideoFx.getIndex();
        LogUtil.i(TAG,"移除视频特效渲染 索引位:"+index);
        mNvsStreamingContext.removeCaptureVideoFx(index);
        mCaptureVideoFx = null;
        materialBean = null;

    }

    @Override
    public void releaseEditVideoEffect() {
        // Both are needed: the fx and the timeline that owns it.
        if (mEditVideoTimelineVideoFx == null || timeline == null){
            return;
        }
        LogUtil.i(TAG,"移除编辑视频特效渲染");
        timeline.removeTimelineVideoFx(mEditVideoTimelineVideoFx);
        mEditVideoTimelineVideoFx = null;
        mEditVideoMaterialBean = null;
    }

    /**
     * Parses the capture material's particle description, sorts emitter names into the suffix
     * lists, then either removes the capture fx when the particle type is negative or disables
     * every emitter on its particle system context. It reads materialBean and mCaptureVideoFx, so
     * it needs a successful renderEffect first.
     */
    private void handleTriggerTypeEffect(){
        String captureVideoFxPackageId = materialBean.getMaterialId();
        String assetDescription = mNvsStreamingContext.getAssetPackageManager().getVideoFxAssetPackageDescription(captureVideoFxPackageId);
        LogUtil.i(TAG,"assetDescription :"+assetDescription);
        // An empty description means nothing to parse; the lists keep their previous contents.
        if (TextUtils.isEmpty(assetDescription)){
            return;
        }
        NvsAssetPackageParticleDescParser parser = new NvsAssetPackageParticleDescParser(assetDescription);
        parser.GetParticlePartitionEmitter(0);
        // 粒子系统的分区个数可以通过GetParticlePartitionCount函数获取
        int count = parser.GetParticlePartitionCount();
        // 通过分区的index获取该分区的粒子发射器名称，
        // 当需要发射两次相同的粒子效果时，该方法将获取其中任意一个发射器名称。
        emitterList0.clear();
        // Cleared before refilling so names from an earlier material do not mix with this one.
        emitterList90.clear();
        emitterList180.clear();
        emitterList270.clear();
        for (int i = 0;i<count;i++){
            List<String> partitionEmitters = parser.GetParticlePartitionEmitter(i);
            for (int j = 0;j < partitionEmitters.size();j++){
                String name = partitionEmitters.get(j);
                if (name != null) {
                    LogUtil.i(TAG, "all emitter name: " + name);

                    // Checked in this order, "rain190" ends with "90" and goes to emitterList90,
                    // "rain180" to emitterList180.
                    if (name.endsWith("90")) {
                        emitterList90.add(name);
                    } else if (name.endsWith("180")) {
                        emitterList180.add(name);
                    } else if (name.endsWith("270")) {
                        emitterList270.add(name);
                    } else {
                        emitterList0.add(name);
                    }
                }
            }
        }
        int particleType = parser.GetParticleType();
        // A negative type drops the whole capture fx; the emitter lists stay filled.
        if (particleType < 0){
            releaseEffect();
            LogUtil.w(TAG,"getParticleType < 0 , releaseEffect");
            return;
        } else {
            // A null context means no particle system on the fx, so nothing is disabled.
            NvsParticleSystemContext particleSystemContext = mCaptureVideoFx.getParticleSystemContext();
            if (particleSystemContext != null){
                // Walks the same partitions again and disables every emitter, whichever suffix
                // list it was sorted into.
                for (int i = 0;i<count;i++) {
                    List<String> partitionEmitters = parser.GetParticlePartitionEmitter(i);
                    for (int j = 0; j < partitionEmitters.size(); j++) {
                        particleSystemContext.setEmitterEnabled(partitionEmitters.get(j), false);
                    }
                }
            }
        }
    }


}
