package com.brirevan.production.weiget.parse.interfaces;

/**
 * 解析动画的接口
 */
public interface ISmartCutAnimView {

    /**
     * 展示解析动画
     */
    void showParsingView();

    /**
     * 更新解析进度
     * @param progress 进度
     */
    void progressUpdate(int progress);

    /**
     * 隐藏解析动画
     */
    void hideParsingAnim();

    /**
     * 是否正在展示
     */
    boolean isShowing();
}
