package com.brirevan.video.production.module.effect.interfaces;

import android.content.Context;

import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.effect.interfaces.InitHumanDetectionListener;

/**
 * Function:特效能力
 */

public interface IEffectSdk {

    /**
     * 加载特效
     * @param baseMaterialBean 基本素材对象
     * @return true加载成功 false加载失败
     */
    boolean loadEffect(BaseMaterialBean baseMaterialBean);


    /**
     * 加载特效
     * @param baseMaterialBean 基本素材对象
     * @param loadEffectHasPromptListener 加载结果提示回调
     * @return true加载成功 false加载失败
     */
    boolean loadEffect(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener loadEffectHasPromptListener);

    /**
     * Callback passed to the two-argument loadEffect so the loader can report a message about the
     * material it is loading alongside that material.
     */
    interface LoadEffectHasPromptListener {

        /**
         * Receives the same material object that was handed to loadEffect, together with the
         * prompt text to show for it.
         */
        void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String prompt);

    }

    /***
     * 核心方法
     * 1.使能视频编辑
     * @param videoData BaseVideoData 初始化核心参数
     * @return true使能成功 false使能失败
     */
    boolean enableEditVideoEffect(BaseVideoData videoData);


    /***
     * <pre>
     *    核心方法
     *    2.使能视频编辑-兼容回跳道具 (所有有效道具添加到视频特效上)
     * </pre>
     * @param videoData BaseVideoData 初始化核心参数
     * @return true使能成功 false使能失败
     */
    boolean enableEditBackRunVideoEffect(BaseVideoData videoData);

    /**
     * 获取当前使用的特效数据
     *
     * @param materialType 素材类型
     * @return 基本素材对象
     */

    BaseMaterialBean queryCurrentUseEffect(int materialType);

    /**
     * 核心方法
     * 3.禁用视频编辑
     * @return true禁用成功 false禁用失败
     */

    boolean disableEditVideoEffect();

    /***
     * 核心方法
     * 4.释放核心资源
     * @return true释放成功 false释放失败
     */

    boolean releaseAllEffect();

    /**
     * 加载人脸检测核心能力
     * @param context 上下文
     * @param initHumanDetectionListener 人脸检测初始化回调
     */
    void initHumanDetection(Context context, InitHumanDetectionListener initHumanDetectionListener);


    /**
     * 获取当前的素材类型
     */
    int getCurrentBaseMaterialType();

    /**
     * 获取正在使用的滤镜或道具
     *
     * @return 当前使用数据
     */
    BaseMaterialBean getCurrentBaseMaterialBean();

    /**
     * 释放指定的特效
     * @param materialType 特效类型
     * @return true:释放成功
     */
    boolean releaseEffectByType(int materialType);

}
