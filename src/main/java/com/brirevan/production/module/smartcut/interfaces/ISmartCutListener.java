package com.brirevan.production.module.smartcut.interfaces;

/**
 * 成长册监听事件
 *
 */
public interface ISmartCutListener {
    /**
     * 更新分析进度事件（0-1.0f）
     * @param progress : 进度
     */
    void onSmartCutProgress(float progress);

    /**
     * 成长册分析各种失败码情况
     * @param errorCode : 失败码
     */
    void onSmartCutError(int errorCode);

    /**
     * 缓存素材完成
     * @param videoPath : 成长册地址
     */
    void onSmartCutFinish(String videoPath);
}
