package com.brirevan.production.module.smartcut.interfaces;

import com.brirevan.production.module.template.interfaces.ITemplateView;

/**
 * 智能剪辑-接口
 */

public interface ISmartCutView extends ITemplateView{

    /**
     * 更新进度
     * @param progress :  当前进度
     */
    void updateSmartCutProgress(float progress);

    /**
     * Called once generation completes; the value passed through is whatever string the listener's
     * finish event carried.
     */
    void onSmartCutFinish(String templateName);

    /**
     * Called when the smart cut fails, with the engine's error code.
     */
    void onSmartCutError(int errorCode);
}
