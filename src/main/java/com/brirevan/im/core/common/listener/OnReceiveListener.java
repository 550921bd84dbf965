package com.brirevan.im.core.common.listener;

import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 接收协议的回调接口
 */

public interface OnReceiveListener {

    /**
     * 协议接收的回调接口
     *
     * @param pushRequest   协议请求request
     * @param pushResponse  协议收到的数据response
     */
    void onReceive(PushRequest pushRequest,PushResponse pushResponse);

}
