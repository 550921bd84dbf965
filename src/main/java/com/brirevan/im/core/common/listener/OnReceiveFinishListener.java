package com.brirevan.im.core.common.listener;

/**
 * 接收协议数据完成回调接口
 */

public interface OnReceiveFinishListener {

    /**
     * 完成接收协议包的回调
     */
    void onFinish();
}
