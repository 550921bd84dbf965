/*
 * Stand-in for the watch's share SDK (see BaseResponse): reads a share answer or request from the
 * intent that started the screen, extra "share_response_code" (int) or "share_request" (boolean),
 * and hands it to the callback; other intents are left alone.
 */
package com.brirevan.shareapi.share.manager;

import android.content.Intent;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;

public class XTCCallbackImpl implements IXTCCallback {

    public static final String EXTRA_RESPONSE_CODE = "share_response_code";
    public static final String EXTRA_REQUEST = "share_request";

    @Override
    public void handleIntent(Intent intent, IResponseCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            int code = intent.getIntExtra(EXTRA_RESPONSE_CODE, 0);
            callback.onResp(code == 1, new BaseResponse(code));
        } else if (intent.getBooleanExtra(EXTRA_REQUEST, false)) {
            callback.onReq(new ShowMessageFromXTC.Request());
        }
    }
}
