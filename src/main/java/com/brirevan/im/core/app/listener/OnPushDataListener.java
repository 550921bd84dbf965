/*
 * Callback interface through which each received push message is handed to a listener.
 */
package com.brirevan.im.core.app.listener;

import com.brirevan.im.core.app.bean.PushMessage;

public interface OnPushDataListener {

    /**
     * 收到数据推送通知的回调接口
     *
     * @param pushMessage  推送的通知数据
     */
    void onPushData(PushMessage pushMessage);
}
