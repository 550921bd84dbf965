package com.brirevan.production.module.smartcut.interfaces;

import java.util.List;

/**
 * Entry point for smart cut parsing; callers must call init before starting a parse or switching
 * templates.
 */
public interface ISmartCutManager {

    void init(String nvsResourcePath);

    void setSmartCutListener(ISmartCutListener listener);

    /**
     *
     * @param paths                 :素材路径列表
     * @param smartCutListener      :事件监听
     */
    void startSmartParse(List<String> paths, ISmartCutListener smartCutListener);

    /**
     * 取消任务
     */
    void cancelParse();

    /**
     *  切换模板
     *  @param templateJson: sdk模板文件json
     */
    void switchTemplate(String templateJson);

}
