/*
 * Stand-in for the Qiniu cloud SDK (qiniu-android-sdk), whose cloud can't be reached here; this
 * one uploads to the vlog-service stand-in (see com.qiniu.android.storage.UploadManager). The
 * outcome of one upload: the HTTP status (or a negative code when no answer came) and the
 * server's parsed JSON answer.
 */
package com.qiniu.android.http;

import org.json.JSONObject;

/**
 * Keeps no request id or other server trace fields, unlike the Qiniu SDK's ResponseInfo, which
 * carries the server's reqId with every outcome.
 */
public final class ResponseInfo {

    /** The file is empty. */
    public static final int ZeroSizeFile = -6;
    /** No upload token was given. */
    public static final int InvalidToken = -5;
    /** An argument (e.g. the upload address) is unusable. */
    public static final int InvalidArgument = -4;
    /** The file is missing or can't be read. */
    public static final int InvalidFile = -3;
    /** The caller's UpCancellationSignal stopped the upload. */
    public static final int Cancelled = -2;
    /** The server could not be reached or the connection broke. */
    public static final int NetworkError = -1;

    /** HTTP status of the answer, or one of the negative codes above. */
    public final int statusCode;

    /**
     * Null when the upload succeeded; otherwise the reason: the server's "error" field (e.g.
     * "bad token"), or a description of the local or network failure.
     */
    public final String error;

    /** The server's JSON answer, or null when there was none or it wasn't JSON. */
    public final JSONObject response;

    /** Host of the upload address, or null when none was built. */
    public final String host;

    /** Seconds from the start of the upload to its end. */
    public final double duration;

    /** Bytes of the file sent. */
    public final long sent;

    /** Size of the file in bytes. */
    public final long totalSize;

    public ResponseInfo(int statusCode, String error, JSONObject response, String host,
                        double duration, long sent, long totalSize) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
        this.host = host;
        this.duration = duration;
        this.sent = sent;
        this.totalSize = totalSize;
    }

    /**
     * True when the server answered HTTP 200 with a JSON body and no error, i.e. stored the file.
     */
    public boolean isOK() {
        return statusCode == 200 && error == null && response != null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    public boolean isNetworkBroken() {
        // Every failed connection, timeout or unknown host ends as NetworkError in this stub, so
        // this one code covers them all; the Qiniu SDK gives those cases separate negative codes
        // and counts each of them as a broken network.
        return statusCode == NetworkError;
    }

    public boolean isServerError() {
        return statusCode >= 500 && statusCode < 600;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode
                + ", error=" + error
                + ", response=" + response
                + ", host=" + host
                + ", duration=" + duration
                + ", sent=" + sent
                + ", totalSize=" + totalSize
                + '}';
    }
}
