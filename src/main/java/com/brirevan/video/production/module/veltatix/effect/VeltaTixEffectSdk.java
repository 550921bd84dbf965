/*
 * Process-wide effect manager. It installs a material's asset package, then hands the material to
 * a render strategy chosen by its material type. The effect goes to the live capture path, or,
 * after enableEditVideoEffect, to the NvsTimeline held by the supplied video data. Shared state is
 * the strategy map built at construction, a per-type map of effects in use, the current material,
 * and the edit flag with its video data. Human detection models load once on a background thread
 * and stay loaded through releaseEffectByType, until releaseAllEffect closes them.
 */
package com.brirevan.video.production.module.veltatix.effect;

import android.content.Context;
import android.text.TextUtils;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.StartupManage;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.effect.interfaces.IHumanDetectionHandle;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.video.production.module.veltatix.effect.interfaces.IRenderEffectStrategy;
import com.brirevan.video.production.module.veltatix.effect.interfaces.InitHumanDetectionListener;
import com.brirevan.video.production.module.veltatix.effect.strategy.ARSceneEffectRenderStrategy;
import com.brirevan.video.production.module.veltatix.effect.strategy.VideoEffectRenderStrategy;
import com.brirevan.video.production.module.veltatix.interfaces.IFunctionInstanceStrategy;

import java.util.HashMap;
import java.util.Set;

public class VeltaTixEffectSdk implements IEffectSdk, IFunctionInstanceStrategy<VeltaTixEffectSdk> {
    private static final String TAG = "VeltaTixEffectSdk";

    /**
     * Single shared object; clearInstance sets it back to null so the next getInstance builds a
     * new one.
     */
    private static VeltaTixEffectSdk mInstance;

    private BaseVideoData videoData;
    private Context mContext;
    private NvsStreamingContext mNvsStreamingContext;
    private NvsAssetPackageManager assetPackageManager;
    /**
     * Picks the render path in loadEffect and releaseEffectByType: true only between
     * enableEditVideoEffect and disableEditVideoEffect.
     */
    private boolean isEnableVideoEditEffect;
    /**
     * Keyed by material type with exactly three entries. Foreground and filter each get their own
     * VideoEffectRenderStrategy and face gets ARSceneEffectRenderStrategy. Any other type makes
     * load and release return false.
     */
    private HashMap<Integer, IRenderEffectStrategy> renderStrategyMap;
    /**
     * Holds at most one bean per material type; loading a second effect of the same type replaces
     * the first entry.
     */
    private HashMap<Integer, BaseMaterialBean> useEffectMap;     //缓存记录当前正在使用的特效
    private IHumanDetectionHandle humanDetectionHandle;
    /**
     * Written only by releaseEffectByType, so it holds the type last released, not last loaded; it
     * stays 0 until the first release.
     */
    private int currentBaseMaterialBeanType;
    //ARScene 人体模型是否初始化完成
    private boolean initARScene = false;
    /**
     * Set at the start of loadEffect, before any check, so it holds the last requested bean even
     * when loading then returns false.
     */
    private BaseMaterialBean currentBaseMaterialBean;

    /**
     * The first call builds the object from its context; later calls ignore the argument and
     * return the same object.
     */
    public static VeltaTixEffectSdk getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VeltaTixEffectSdk.class) {
                mInstance = new VeltaTixEffectSdk(context);
            }
        }
        return mInstance;
    }

    private VeltaTixEffectSdk(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to a
        // shorter-lived context such as an Activity.
        this.mContext = context.getApplicationContext();
        mNvsStreamingContext = NvsStreamingContext.getInstance();
        assetPackageManager = mNvsStreamingContext.getAssetPackageManager();
        useEffectMap = new HashMap<>();
        initRenderStrategy();
        humanDetectionHandle = VeltaTixHumanDetectionHandle.getInstance();
    }


    @Override
    public void clearInstance() {
        LogUtil.i(TAG, "clearVeltaTixEffectSdk");
        // After this, releaseAllEffect skips the null streaming context. A load on a kept
        // reference installs its package, then returns false because the strategy map is empty.
        mNvsStreamingContext = null;
        assetPackageManager = null;
        renderStrategyMap.clear();
        mInstance = null;
    }

    private void initRenderStrategy() {
        renderStrategyMap = new HashMap<>();
        renderStrategyMap.put(MaterialType.EFFECT_FOREGROUND, new VideoEffectRenderStrategy());
        renderStrategyMap.put(MaterialType.EFFECT_FACE, new ARSceneEffectRenderStrategy());
        renderStrategyMap.put(MaterialType.EFFECT_FILTER, new VideoEffectRenderStrategy());
    }

    /**
     * 初始化人体检测模型数据 ,仅需要启动一次即可
     */
    @Override
    public void initHumanDetection(Context context, InitHumanDetectionListener humanDetectionListener) {
        // Once a previous run has finished, this returns without calling the listener;
        // releaseAllEffect clears the flag so the models can be loaded again.
        if (initARScene) {
            return;
        }
        StartupManage.startMethodStartupTime("人体检测模型初始化");
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = context.getApplicationContext();
                // Must run before the extension step, because the handle's extension init returns
                // false unless base detection has been attempted.
                boolean initHumanDetection = humanDetectionHandle.initHumanDetection(applicationContext);
                // 2: 人脸头像表情模型
                boolean initAvatarExpressionDetectionExtData = humanDetectionHandle.initHumanDetectionExt(applicationContext, 2);
                // 1: 假脸数据
                boolean setupAvatarExpressionDetectionData = humanDetectionHandle.setupHumanDetectionData(applicationContext, 1);
                StartupManage.endMethodStartupTime("人体检测模型初始化");
                // Set whatever the three results were, so later calls do not repeat the loading
                // until releaseAllEffect resets it.
                initARScene = true;
                // Success needs all three steps to return true; otherwise the listener gets an
                // empty failure message. With no listener, the outcome is only visible through the
                // log.
                if (initHumanDetection && initAvatarExpressionDetectionExtData && setupAvatarExpressionDetectionData) {
                    if (humanDetectionListener == null) {
                        return;
                    }
                    humanDetectionListener.onInitHumanDetectionFinish();
                } else {
                    if (humanDetectionListener == null) {
                        return;
                    }
                    humanDetectionListener.onInitHumanDetectionFail("");
                }
            }
        });
    }

    @Override
    public BaseMaterialBean queryCurrentUseEffect(int type) {
        // Returns null for a type that was never loaded or has since been released.
        return useEffectMap.get(type);
    }

    /**
     * 加载特效使用
     * 执行操作：1.加载文件内容包 2.执行效果 3.触发提示操作
     *
     * @param baseMaterialBean 特效bean
     */
    @Override
    public boolean loadEffect(BaseMaterialBean baseMaterialBean) {
        // Same as the two-argument form with no listener, so any trigger hint is only logged.
        return loadEffect(baseMaterialBean, null);
    }

    /**
     * 加载特效使用
     * 执行操作：1.加载文件内容包 2.执行效果 3.触发提示操作
     *
     * @param baseMaterialBean 特效bean
     */
    @Override
    public boolean loadEffect(BaseMaterialBean baseMaterialBean,
            LoadEffectHasPromptListener loadEffectHasPromptListener) {

        LogUtil.i(TAG, "load effect :" + baseMaterialBean);
        if (baseMaterialBean == null) {
            return false;
        }

        this.currentBaseMaterialBean = baseMaterialBean;
        boolean forceUpdate = true;
        // The package is installed before the type is checked, so a material with no matching
        // strategy still has its package installed.
        VeltatixSDK.getInstance(mContext)
                .installAssetPackage(baseMaterialBean.getAssetPath(), baseMaterialBean.getAssetType(), forceUpdate);
        int materialType = baseMaterialBean.getMaterialType();
        IRenderEffectStrategy renderEffectStrategy = renderStrategyMap.get(materialType);
        if (renderEffectStrategy == null) {
            LogUtil.i(TAG, "loadEffect but not find specific render strategy check type :" + materialType);
            return false;
        }
        LogUtil.i(TAG, "loadEffect effect type is:" + materialType);
        // Recorded before rendering, so queryCurrentUseEffect returns this bean even if rendering
        // returns false or the edit-path check below fails.
        useEffectMap.put(materialType, baseMaterialBean);
        boolean result = false;

        // Capture mode calls renderEffect. Edit mode whose main video data is an NvsTimeline calls
        // renderEditVideoEffect with that timeline. Edit mode with null or other video data
        // returns false without rendering.
        if (!isEnableVideoEditEffect) {
            result = renderEffectStrategy.renderEffect(baseMaterialBean);
        } else {
            if (videoData != null && videoData.getMainVideoData() instanceof NvsTimeline) {
                result = renderEffectStrategy.renderEditVideoEffect(baseMaterialBean,
                        (NvsTimeline) (videoData.getMainVideoData()));
            } else {
                LogUtil.w(TAG, "loadEffect fail, check videoData");
                return false;
            }
        }

        //获取渲染触发提示
        final String renderTriggerHint = renderEffectStrategy.getRenderTriggerHint();
        // The prompt fires only with a listener and a non-empty hint, and it fires even when the
        // render result was false.
        if (loadEffectHasPromptListener != null && !TextUtils.isEmpty(renderTriggerHint)) {
            loadEffectHasPromptListener.onLoadEffectPrompt(baseMaterialBean, renderTriggerHint);
        }
        LogUtil.i(TAG, "renderTriggerHint :" + renderTriggerHint);
        return result;
    }

    /**
     * 根据类型 释放该类型加载的效果 但人体模型访问依然开启
     *
     * @param baseMaterialBeanType 特效类型
     */
    @Override
    public boolean releaseEffectByType(int baseMaterialBeanType) {
        IRenderEffectStrategy renderEffectStrategy = renderStrategyMap.get(baseMaterialBeanType);
        LogUtil.i(TAG, "releaseEffectByType: " + baseMaterialBeanType);
        if (renderEffectStrategy == null) {
            LogUtil.i(TAG, "releaseEffectByType but strategy is null");
            return false;
        }
        // The bookkeeping here happens before the path check below, so a false return on the edit
        // path still leaves the type removed from the in-use map.
        currentBaseMaterialBean = null;
        currentBaseMaterialBeanType = baseMaterialBeanType;
        useEffectMap.remove(baseMaterialBeanType);

        if (!isEnableVideoEditEffect) {
            renderEffectStrategy.releaseEffect();
        } else {
            if (videoData != null && videoData.getMainVideoData() instanceof NvsTimeline) {
                renderEffectStrategy.releaseEditVideoEffect();
            } else {
                LogUtil.w(TAG, "releaseEffectByType fail, check videoData");
                return false;
            }
        }

        return true;
    }

    /**
     * 释放所有添加的特效 包括视频编辑和录制页
     */
    @Override
    public boolean releaseAllEffect() {
        // Releases every strategy on both the capture and edit paths, whatever the edit flag is,
        // so effects from either screen are cleared.
        Set<Integer> typeSet = renderStrategyMap.keySet();
        LogUtil.i(TAG, "releaseAllEffect");
        for (Integer materialType : typeSet) {
            IRenderEffectStrategy renderEffectStrategy = renderStrategyMap.get(materialType);
            if (renderEffectStrategy == null) {
                continue;
            }
            renderEffectStrategy.releaseEffect();
            renderEffectStrategy.releaseEditVideoEffect();
        }

        if (mNvsStreamingContext != null) {
            // Also removes capture video effects straight from the streaming context; skipped once
            // clearInstance has set it to null.
            mNvsStreamingContext.removeAllCaptureVideoFx();
        }

        useEffectMap.clear();
        //释放所有效果的同时 也关闭人体模型访问
        humanDetectionHandle.releaseHumanDetection();
        initARScene = false;
        currentBaseMaterialBean = null;
        return true;
    }

    /**
     * 开启后，针对视频编辑自主处理SDK特效
     */
    @Override
    public boolean enableEditVideoEffect(BaseVideoData videoData) {
        // Affects only later load and release calls; effects already rendered stay where they were
        // applied.
        isEnableVideoEditEffect = true;
        this.videoData = videoData;
        LogUtil.i(TAG, "enableEditVideoEffect");
        return true;
    }

    @Override
    public boolean enableEditBackRunVideoEffect(BaseVideoData videoData) {
        // Stores the video data only; the edit flag keeps its value, so load and release use the
        // capture path until enableEditVideoEffect is called.
        this.videoData = videoData;
        LogUtil.i(TAG, "enableEditBackRunVideoEffect");
        return true;
    }

    /**
     * 关闭视频编辑自主处理SDK特效
     */
    @Override
    public boolean disableEditVideoEffect() {
        isEnableVideoEditEffect = false;
        // Dropping the video data here means a later enableEditBackRunVideoEffect alone does not
        // restore the edit path.
        videoData = null;
        LogUtil.i(TAG, "disableEditVideoEffect");
        return true;
    }

    @Override
    public BaseMaterialBean getCurrentBaseMaterialBean() {
        return currentBaseMaterialBean;
    }

    @Override
    public int getCurrentBaseMaterialType() {
        // Returns the type last passed to releaseEffectByType, or 0 if none has been released.
        return currentBaseMaterialBeanType;
    }

    @Override
    public VeltaTixEffectSdk getFunctionInstance() {
        return this;
    }



}
