/*
 * Start and stop hooks for the Biu animation.
 */
package com.brirevan.business.content.module.interfaces;

public interface IBiuPlayAnimListener {

    /**
     * 开始播放Biu动画
     */
    void startBiuAnim();

    /**
     * 停止播放biu动画
     */
    void stopBiuPlayAnim();
}
