/*
 * Stand-in for the Qiniu cloud SDK (qiniu-android-sdk), whose cloud can't be reached here; this
 * one uploads to the vlog-service stand-in (see UploadManager). Called once an upload ends.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /**
     * Called once per put, on the main thread.
     *
     * @param key      the key the file was put under, as given to put
     * @param info     the outcome; info.isOK() tells whether the file was stored
     * @param response the server's JSON answer ({"key":..,"hash":..} on success, e.g.
     *                 {"error":"bad token"} on failure), or null when there was none
     */
    void complete(String key, ResponseInfo info, JSONObject response);
}
