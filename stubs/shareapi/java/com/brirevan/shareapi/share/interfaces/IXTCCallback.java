/*
 * Stand-in for the watch's share SDK (see BaseResponse).
 */
package com.brirevan.shareapi.share.interfaces;

import android.content.Intent;

public interface IXTCCallback {

    void handleIntent(Intent intent, IResponseCallback callback);
}
