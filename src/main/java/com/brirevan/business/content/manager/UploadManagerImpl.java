/*
 * Checks the three strings, then starts one Qiniu put of the file. Its options carry a progress
 * handler that relays the percentage to the listener, and the completion's ResponseInfo is mapped
 * to onComplete or onError. Empty input never reaches Qiniu: the error is posted to the main
 * handler, so even that failure arrives after uploadFileToQiNiu has returned. One UploadManager is
 * made per instance and reused for every upload the instance starts.
 */
package com.brirevan.business.content.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.log.LogUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads one local file to the cloud storage (through the Qiniu upload API) under the key and
 * token the server handed out, and reports progress and the outcome to a listener.
 * Every listener call is made on the main thread, and each upload ends with exactly one of
 * onComplete or onError.
 */
public class UploadManagerImpl {

    private static final String TAG = "UploadManagerImpl";

    private final Context mContext;
    private final UploadManager mUploadManager;
    private final Handler mMainHandler;

    /**
     * Told how an upload goes; all calls come on the main thread.
     */
    public interface UploadProgressListener {

        /**
         * @param progress share of the file sent so far, from 0 to 1
         */
        void onProgress(float progress);

        /**
         * The server stored the file under the key.
         */
        void onComplete();

        /**
         * The upload failed: bad path or token, network error, or a refusal by the server.
         */
        void onError();
    }

    public UploadManagerImpl(Context context) {
        // Keeps the application context when there is one, so holding this object does not keep an
        // activity alive; a context without one is kept as given, and null stays null.
        Context appContext = context == null ? null : context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mUploadManager = new UploadManager();
        // Bound to the main looper whichever thread builds the object, so postError always lands
        // on the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts uploading the file at filePath under key; returns at once.
     *
     * @param filePath local path of the file
     * @param key      the key the server gave with the token
     * @param token    the upload token for that key
     * @param listener told the progress and the outcome; may be null
     */
    public void uploadFileToQiNiu(String filePath, String key, String token,
                                  final UploadProgressListener listener) {
        LogUtil.i(TAG, "uploadFileToQiNiu: filePath=" + filePath + " key=" + key);
        // Empty and null strings are both rejected before any file or network work.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
            LogUtil.w(TAG, "uploadFileToQiNiu: path, key or token is empty");
            // Posted rather than called, so the listener is never told before this method returns.
            postError(listener);
            return;
        }
        // With a null context the config load is skipped and the upload still starts.
        if (mContext != null) {
            // The upload address comes from the loaded domain config: make sure it is loaded.
            BaseUrlManager.getGatewayUrl(mContext);
        }
        // The arguments are: no extra params, no mime type, no CRC check, then the progress
        // handler, and no cancellation signal.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                LogUtil.d(TAG, "progress key=" + key + " percent=" + percent);
                if (listener != null) {
                    // The percentage is passed on as given, only narrowed to a float.
                    listener.onProgress((float) percent);
                }
            }
        }, null);
        // The listener is final so both anonymous handlers can reach it; the key and the token go
        // to Qiniu unchanged.
        mUploadManager.put(new File(filePath), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtil.i(TAG, "complete key=" + key + " info=" + info + " response=" + response);
                // Without a listener the outcome is only logged.
                if (listener == null) {
                    return;
                }
                // A null info or any status that is not OK goes to onError.
                if (info != null && info.isOK()) {
                    listener.onComplete();
                } else {
                    listener.onError();
                }
            }
        }, options);
    }

    private void postError(final UploadProgressListener listener) {
        // With no listener nothing is posted at all.
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError();
            }
        });
    }
}
