/*
 * Stand-in for the watch's share SDK (see BaseResponse).
 */
package com.brirevan.shareapi.share.interfaces;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

public interface IResponseCallback {

    void onReq(ShowMessageFromXTC.Request request);

    void onResp(boolean isSuccess, BaseResponse baseResponse);
}
