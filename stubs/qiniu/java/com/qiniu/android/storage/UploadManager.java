/*
 * Stand-in for the Qiniu cloud SDK (qiniu-android-sdk), whose cloud can't be reached here: the
 * real UploadManager asks the vendor's cloud for upload hosts. This one uploads to the
 * vlog-service stand-in (stubs/vlog-service/vlog_service.py) instead:
 *
 *     POST <gateway>/files/upload?token=<token>&key=<key>   body: the raw file bytes
 *     -> 200 {"key":..,"hash":..}  or  401 {"error":"bad token"}
 *
 * <gateway> is the app's own setting, BaseUrlManager.PROTOCOL_TYPE followed by the gateway domain
 * of BaseUrlManager.getCurrentDomainInfo(), e.g. "http://127.0.0.1:18080".
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.httplib.bean.AppDomain;
import com.brirevan.httplib.bean.DomainInfo;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.log.LogUtil;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

public final class UploadManager {

    private static final String TAG = "QiniuUploadManager";

    /** Path of the stand-in server's upload handler, below the gateway. */
    private static final String UPLOAD_PATH = "/files/upload";

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private static final int BUFFER_SIZE = 64 * 1024;

    /** Longest stretch of an error answer's text kept in ResponseInfo.error. */
    private static final int MAX_ERROR_TEXT = 200;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qiniu-upload-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile OkHttpClient sClient;

    private final Handler mMainHandler;

    public UploadManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uploads the file under key on a background thread. Progress, if options carry a handler, and
     * then the completion (exactly once) are delivered on the main thread.
     *
     * @param file              the file to send as the request body
     * @param key               the key to store it under, as given by the server with the token
     * @param token             the upload token the server issued for that key
     * @param completionHandler told the outcome; must not be null
     * @param options           progress handler, cancellation signal and MIME type; may be null
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        if (completionHandler == null) {
            throw new IllegalArgumentException("no UpCompletionHandler");
        }
        final UploadOptions opts = options != null ? options
                : new UploadOptions(null, null, false, null, null);
        final long startTime = SystemClock.elapsedRealtime();

        ResponseInfo invalid = checkArguments(file, token, startTime);
        if (invalid != null) {
            LogUtil.w(TAG, "put: key=" + key + " not sent: " + invalid.error);
            complete(completionHandler, key, invalid);
            return;
        }
        // Read now, so the setting in force when put is called decides the address.
        final String gateway = getGatewayBase();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                try {
                    info = upload(gateway, file, key, token, opts, startTime);
                } catch (RuntimeException e) {
                    // Whatever goes wrong, the caller must still hear the end of the upload.
                    LogUtil.e(TAG, "upload key=" + key + " failed", e);
                    info = new ResponseInfo(ResponseInfo.NetworkError, "upload failed: " + e,
                            null, null, secondsSince(startTime), 0, file.length());
                }
                LogUtil.i(TAG, "upload key=" + key + " done: " + info);
                complete(completionHandler, key, info);
            }
        });
    }

    private static ResponseInfo checkArguments(File file, String token, long startTime) {
        if (file == null || !file.isFile() || !file.canRead()) {
            return new ResponseInfo(ResponseInfo.InvalidFile, "file is missing or unreadable: " + file,
                    null, null, secondsSince(startTime), 0, 0);
        }
        if (file.length() == 0) {
            return new ResponseInfo(ResponseInfo.ZeroSizeFile, "file is empty: " + file,
                    null, null, secondsSince(startTime), 0, 0);
        }
        if (TextUtils.isEmpty(token)) {
            return new ResponseInfo(ResponseInfo.InvalidToken, "no upload token",
                    null, null, secondsSince(startTime), 0, file.length());
        }
        return null;
    }

    /**
     * Returns e.g. "http://127.0.0.1:18080", or null when no gateway domain is set.
     */
    private static String getGatewayBase() {
        DomainInfo domainInfo = BaseUrlManager.getCurrentDomainInfo();
        AppDomain appDomain = domainInfo == null ? null : domainInfo.getAppDomain();
        String gateway = appDomain == null ? null : appDomain.getGatewayDomain();
        if (TextUtils.isEmpty(gateway)) {
            return null;
        }
        while (gateway.endsWith("/")) {
            gateway = gateway.substring(0, gateway.length() - 1);
        }
        return BaseUrlManager.PROTOCOL_TYPE + gateway;
    }

    private ResponseInfo upload(String gateway, File file, String key, String token,
                                UploadOptions opts, long startTime) {
        long totalSize = file.length();
        HttpUrl base = gateway == null ? null : HttpUrl.parse(gateway + UPLOAD_PATH);
        if (base == null) {
            return new ResponseInfo(ResponseInfo.InvalidArgument, "no usable upload address: " + gateway,
                    null, null, secondsSince(startTime), 0, totalSize);
        }
        HttpUrl.Builder urlBuilder = base.newBuilder().addQueryParameter("token", token);
        if (key != null) {
            urlBuilder.addQueryParameter("key", key);
        }
        HttpUrl url = urlBuilder.build();
        if (opts.cancellationSignal.isCancelled()) {
            return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by caller",
                    null, url.host(), secondsSince(startTime), 0, totalSize);
        }

        String mimeType = TextUtils.isEmpty(opts.mimeType) ? DEFAULT_MIME_TYPE : opts.mimeType;
        // The whole file always goes out as one request body, however large it is; the Qiniu SDK
        // switches to resumable block upload for files above its size threshold.
        FileBody body = new FileBody(file, MediaType.parse(mimeType), key, opts);
        Request request = new Request.Builder().url(url).post(body).build();
        LogUtil.i(TAG, "upload key=" + key + " size=" + totalSize + " to " + base);
        // Each put makes exactly one attempt and any failure ends it; the Qiniu SDK retries failed
        // requests and moves on to backup upload hosts.
        Call call = getClient().newCall(request);
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            JSONObject json = parseJson(text);
            int code = response.code();
            String error = null;
            if (json != null && json.has("error")) {
                error = json.optString("error");
            } else if (code != 200) {
                error = "HTTP " + code + " " + abbreviate(text);
            } else if (json == null) {
                error = "answer is not JSON: " + abbreviate(text);
            }
            if (error == null) {
                body.reportFinished();
            }
            return new ResponseInfo(code, error, json, url.host(), secondsSince(startTime),
                    body.getSent(), totalSize);
        } catch (IOException e) {
            if (body.isCancelled() || opts.cancellationSignal.isCancelled()) {
                return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by caller",
                        null, url.host(), secondsSince(startTime), body.getSent(), totalSize);
            }
            LogUtil.w(TAG, "upload key=" + key + " network error", e);
            return new ResponseInfo(ResponseInfo.NetworkError, e.toString(),
                    null, url.host(), secondsSince(startTime), body.getSent(), totalSize);
        }
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, info.response);
            }
        });
    }

    private static JSONObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String abbreviate(String text) {
        return text.length() <= MAX_ERROR_TEXT ? text : text.substring(0, MAX_ERROR_TEXT) + "...";
    }

    private static double secondsSince(long startTime) {
        return (SystemClock.elapsedRealtime() - startTime) / 1000.0;
    }

    private static OkHttpClient getClient() {
        OkHttpClient client = sClient;
        if (client == null) {
            synchronized (UploadManager.class) {
                client = sClient;
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            // A silent resend would restart the body and its progress.
                            .retryOnConnectionFailure(false)
                            .build();
                    sClient = client;
                }
            }
        }
        return client;
    }

    /**
     * Streams the file as the request body, reporting progress to the main thread at most once per
     * percent and stopping when the caller's cancellation signal says so.
     */
    private final class FileBody extends RequestBody {

        private final File file;
        private final MediaType mediaType;
        private final String key;
        private final UploadOptions opts;
        private final long length;
        private volatile long sent;
        private volatile boolean cancelled;
        /** Last whole percent handed to the progress handler, -1 before the first. */
        private int lastPercent = -1;

        FileBody(File file, MediaType mediaType, String key, UploadOptions opts) {
            this.file = file;
            this.mediaType = mediaType;
            this.key = key;
            this.opts = opts;
            this.length = file.length();
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            return length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sent = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = new FileInputStream(file)) {
                long remaining = length;
                while (remaining > 0) {
                    if (opts.cancellationSignal.isCancelled()) {
                        cancelled = true;
                        throw new IOException("upload cancelled");
                    }
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (read == -1) {
                        // The file shrank after Content-Length was fixed: the request can't be
                        // completed truthfully.
                        throw new IOException("file shrank while being sent: " + file);
                    }
                    sink.write(buffer, 0, read);
                    remaining -= read;
                    sent += read;
                    report(sent);
                }
            }
        }

        long getSent() {
            return sent;
        }

        boolean isCancelled() {
            return cancelled;
        }

        /** Makes sure the handler has seen 100 % once the server has stored the file. */
        void reportFinished() {
            report(length);
        }

        private void report(long done) {
            final double percent = length <= 0 ? 1.0 : Math.min(1.0, (double) done / length);
            int whole = (int) (percent * 100);
            if (whole <= lastPercent) {
                return;
            }
            lastPercent = whole;
            final UpProgressHandler handler = opts.progressHandler;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.progress(key, percent);
                }
            });
        }
    }
}
