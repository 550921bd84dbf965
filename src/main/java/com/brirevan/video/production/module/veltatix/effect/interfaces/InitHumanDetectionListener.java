package com.brirevan.video.production.module.veltatix.effect.interfaces;

/**
 * description: 初始化人物检测出功能监听
 * 人像检测相关，比如变脸变装，脸部美化都需要初始化相关检测模块
 *
 */
public interface InitHumanDetectionListener {

    /**
     * onInitHumanDetectionFinish
     * 人物检测初始化成功
     */
    void onInitHumanDetectionFinish();

    /**
     * onInitHumanDetectionFail
     * 人物检测初始化失败
     */
   void onInitHumanDetectionFail(String errorMsg);

}
