/*
 * Stand-in for the Qiniu cloud SDK (qiniu-android-sdk), whose cloud can't be reached here; this
 * one uploads to the vlog-service stand-in (see UploadManager). Told how far an upload is.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /**
     * Called on the main thread while the file is sent.
     *
     * @param key     the key the file is put under
     * @param percent the share of the file sent so far, from 0 to 1
     */
    void progress(String key, double percent);
}
