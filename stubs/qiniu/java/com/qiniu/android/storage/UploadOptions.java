/*
 * Stand-in for the Qiniu cloud SDK (qiniu-android-sdk), whose cloud can't be reached here; this
 * one uploads to the vlog-service stand-in (see UploadManager). Per-upload options.
 */
package com.qiniu.android.storage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

    /**
     * Custom variables of the real SDK ("x:..." names); the stand-in server has no use for them,
     * so they are kept but not sent.
     */
    public final Map<String, String> params;

    /**
     * Content-Type of the request body; empty or null sends application/octet-stream.
     */
    public final String mimeType;

    /**
     * Kept for the real SDK's signature; the stand-in server checks no CRC.
     */
    public final boolean checkCrc;

    /**
     * Never null: a missing handler is replaced by one that ignores progress.
     */
    public final UpProgressHandler progressHandler;

    /**
     * Never null: a missing signal is replaced by one that never cancels.
     */
    public final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params == null
                ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new HashMap<>(params));
        // A null type is stored here as an empty string, and UploadManager only later falls back
        // to application/octet-stream; the Qiniu SDK writes application/octet-stream into this
        // field itself.
        this.mimeType = mimeType == null ? "" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler != null ? progressHandler : new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        };
        this.cancellationSignal = cancellationSignal != null ? cancellationSignal
                : new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                };
    }
}
