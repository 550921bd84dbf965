package com.brirevan.video.production.module.effect.interfaces;

import android.content.Context;

/**
 * Function:人脸检测能力
 */

public interface IHumanDetectionHandle {

    /**
     * 加载人脸检测能力
     * @param context 上下文
     * @return 结果 true 成功 false 失败
     */
    boolean initHumanDetection(Context context);


    /**
     * 拓展:加载人脸检测能力
     * @param context 上下文
     * @return 结果 true 成功 false 失败
     */
    boolean initHumanDetectionExt(Context context, int mType);

    /**
     * 是否初始人化人脸识别完成
     * @return true是 false否
     */
    boolean isInitFinishHumanDetection();

    /**
     * 释放人脸识别能力
     * @return true 成功 false 失败
     */
    boolean releaseHumanDetection();


    /**
     * 加载人脸识别所需能力
     * @return true 成功 false 失败
     */
    boolean setupHumanDetectionData(Context context, int mType);

 }
