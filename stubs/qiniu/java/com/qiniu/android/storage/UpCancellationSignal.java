/*
 * Stand-in for the Qiniu cloud SDK (qiniu-android-sdk), whose cloud can't be reached here; this
 * one uploads to the vlog-service stand-in (see UploadManager). Asked while an upload runs
 * whether to stop it.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    /**
     * Polled from the upload thread before and while the file is sent; true stops the upload,
     * which then completes with ResponseInfo.Cancelled.
     */
    boolean isCancelled();
}
