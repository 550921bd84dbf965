/*
 * Downloads one request on an executor thread and settles its outcome. run takes the id's lock and
 * checks that it is still the newest run and that the request moves from QUEUED to RUNNING.
 * execute then restores progress from the temp file and the record, calls transfer once per
 * attempt, and ends in complete, fail or handleStop. The request's status, read through checkStop
 * between buffers and during retry waits, is how a pause or cancel reaches a running transfer.
 * LATEST lets a newer run displace an older one, and LOCKS keeps runs and discard of one id from
 * overlapping.
 */
package com.brirevan.downloadlib.internal;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.data.DbHelper;
import com.brirevan.downloadlib.data.DownloadModel;
import com.brirevan.downloadlib.request.DownloadRequest;
import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs one download request on an executor thread. The bytes go to dirPath/fileName.temp, which
 * is renamed to dirPath/fileName when complete. A pause keeps the temp file and its record, and
 * the next run asks the server for the rest with an HTTP Range header. Connection failures and
 * 5xx answers are retried up to the request's retry count, waiting a little longer each time.
 *
 * <p>Runs of the same download id never overlap: a run holds the id's lock, and a run made later
 * (the queue makes a new one on resume) makes an older one stop at its next check.</p>
 */
public class DownloadRunnable implements Runnable {

    private static final String TAG = "downloadlib_DownloadRunnable";

    /**
     * Bytes read per loop; the stop check runs once per buffer, so a pause takes effect within one
     * read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Progress callbacks come at most every 300 ms, however small the buffers are.
     */
    private static final long PROGRESS_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(300);
    /**
     * The stored byte count is refreshed every 2 seconds, so a record can trail the temp file by
     * that much transfer; restoreProgress uses the file length for that reason.
     */
    private static final long SYNC_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(2);
    private static final long RETRY_DELAY_MILLIS = 1000;
    private static final long MAX_RETRY_DELAY_MILLIS = 5000;
    /**
     * Retry waits sleep in slices this long, so a pause or cancel is seen within about 100 ms.
     */
    private static final long STOP_CHECK_MILLIS = 100;
    private static final int HTTP_PARTIAL_CONTENT = 206;
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;
    private static final int HTTP_SERVER_ERROR = 500;

    /**
     * One shared client; newClient derives per-request clients from it, and they share its
     * connection pool.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    /**
     * One lock per id, created on first use by lockOf and kept for the life of the process.
     */
    private static final ConcurrentHashMap<Integer, ReentrantLock> LOCKS =
            new ConcurrentHashMap<>();
    /**
     * Newest run made for each id; a run whose entry has been replaced stops as SUPERSEDED.
     */
    private static final ConcurrentHashMap<Integer, DownloadRunnable> LATEST =
            new ConcurrentHashMap<>();

    /**
     * Why a transfer ended early; NONE means it did not end early.
     */
    private enum Stop {
        NONE, PAUSED, CANCELLED, SUPERSEDED
    }

    private final DownloadRequest request;
    private final int downloadId;

    /**
     * Set in run before execute; fail falls back to ComponentHolder when the failure came before
     * that.
     */
    private DbHelper dbHelper;
    /**
     * Bytes in the temp file counted from its start, which is also the offset of the next Range
     * request.
     */
    private long downloadedBytes;
    /**
     * Whole file length, or 0 while it is unknown.
     */
    private long totalBytes;
    private String eTag;

    public DownloadRunnable(DownloadRequest request) {
        this.request = request;
        this.downloadId = request.getDownloadId();
        // Registering in the constructor rather than in run means a new run displaces an older one
        // as soon as it is made, even before it is scheduled.
        LATEST.put(downloadId, this);
    }

    public Priority getPriority() {
        return request.getPriority();
    }

    public int getSequenceNumber() {
        return request.getSequenceNumber();
    }

    /**
     * Deletes the temp file and the stored record of a download, waiting for a run of the same id
     * to stop first.
     */
    public static void discard(int downloadId, String dirPath, String fileName) {
        // Same lock as run, so discarding a cancelled download happens after that download's run
        // has returned from handleStop.
        ReentrantLock lock = lockOf(downloadId);
        lock.lock();
        try {
            File tempFile = new File(Utils.getTempPath(dirPath, fileName));
            if (tempFile.exists() && !tempFile.delete()) {
                LogUtil.w(TAG, "discard : cannot delete " + tempFile);
            }
            ComponentHolder.getInstance().getDbHelper().remove(downloadId);
            LogUtil.d(TAG, "discard , downloadId = " + downloadId);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run() {
        ReentrantLock lock = lockOf(downloadId);
        lock.lock();
        try {
            // A newer run for this id was made while this one waited in the queue or on the lock;
            // the newer run does the work instead.
            if (LATEST.get(downloadId) != this) {
                LogUtil.d(TAG, "superseded before start , downloadId = " + downloadId);
                return;
            }
            dbHelper = ComponentHolder.getInstance().getDbHelper();
            if (request.getStatus() == Status.PAUSED) {
                // Paused while still queued: the record, if there is one, is marked paused and the
                // listener hears the pause without any connection being made.
                dbHelper.updateDownloadStatus(downloadId, DownloadModel.STATUS_PAUSE);
                request.deliverPauseEvent();
                LogUtil.d(TAG, "paused before start , downloadId = " + downloadId);
                return;
            }
            // Any status other than QUEUED, for example CANCELLED, ends the run here without
            // callbacks.
            if (!request.compareAndSetStatus(Status.QUEUED, Status.RUNNING)) {
                LogUtil.d(TAG, "not started , downloadId = " + downloadId
                        + " , status = " + request.getStatus());
                return;
            }
            LogUtil.d(TAG, "start , downloadId = " + downloadId + " , url = " + request.getUrl());
            execute();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "unexpected failure , downloadId = " + downloadId, e);
            fail(Error.localError("unexpected failure", e), false);
        } finally {
            // The two-argument remove clears the entry only if it still points to this run, so a
            // newer run's registration stays in place.
            LATEST.remove(downloadId, this);
            lock.unlock();
        }
    }

    private void execute() {
        File dir = new File(request.getDirPath());
        // isDirectory is checked again after mkdirs fails, since another thread may have created
        // the folder in between.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            fail(Error.localError("cannot create folder " + dir, null), false);
            return;
        }
        File tempFile = new File(Utils.getTempPath(request.getDirPath(), request.getFileName()));
        restoreProgress(tempFile);

        // Attempts run from 0 up to retries, so a retry count of 2 allows three connections, with
        // waits of 1 and 2 seconds between them.
        int retries = Math.max(0, request.getRetryCount());
        for (int attempt = 0; ; attempt++) {
            Error error;
            boolean retryable;
            boolean keepPartial;
            try {
                Stop stop = transfer(tempFile);
                if (stop == Stop.NONE) {
                    complete(tempFile);
                } else {
                    handleStop(stop);
                }
                return;
            } catch (DownloadException e) {
                error = e.error;
                retryable = e.retryable;
                keepPartial = e.keepPartial;
            } catch (IOException e) {
                error = Error.connectionError(e);
                retryable = true;
                keepPartial = true;
            }
            // A pause or cancel that arrived during the failed attempt wins over the error, so no
            // error is delivered for a stopped download.
            Stop stop = checkStop();
            if (stop != Stop.NONE) {
                handleStop(stop);
                return;
            }
            // An error that cannot be retried fails at once, whatever retries are left.
            if (!retryable || attempt >= retries) {
                fail(error, keepPartial);
                return;
            }
            LogUtil.w(TAG, "attempt " + (attempt + 1) + " failed , downloadId = " + downloadId
                    + " , " + error);
            stop = waitBeforeRetry(attempt);
            if (stop != Stop.NONE) {
                handleStop(stop);
                return;
            }
        }
    }

    /**
     * Continues from the temp file when the stored record belongs to the same url; otherwise
     * starts from the first byte.
     */
    private void restoreProgress(File tempFile) {
        DownloadModel model = dbHelper.find(downloadId);
        // With no record, no temp file, or a record made for another url, the partial state is not
        // reused.
        if (model != null && tempFile.exists() && model.getUrl() != null
                && model.getUrl().equals(request.getUrl())) {
            // The file length becomes the resume offset rather than the stored count, because the
            // file holds the bytes actually written.
            downloadedBytes = tempFile.length();
            totalBytes = model.getTotalBytes();
            eTag = model.getETag();
            // A temp file longer than the known total cannot be a prefix of this file, so it is
            // deleted: 12000 bytes on disk against a total of 10000 starts over.
            if (totalBytes <= 0 || downloadedBytes <= totalBytes) {
                LogUtil.d(TAG, "continue , downloadId = " + downloadId + " , from " + downloadedBytes
                        + " of " + totalBytes);
                return;
            }
        }
        resetPartial(tempFile);
    }

    private void resetPartial(File tempFile) {
        if (tempFile.exists() && !tempFile.delete()) {
            LogUtil.w(TAG, "cannot delete " + tempFile);
        }
        // With downloadedBytes at 0 and no eTag, the next request sends neither Range nor
        // If-Range.
        downloadedBytes = 0;
        totalBytes = 0;
        eTag = null;
    }

    /**
     * One connection: requests the bytes not yet written and appends them to the temp file.
     *
     * @return {@link Stop#NONE} when the file is complete, otherwise why it stopped early
     */
    private Stop transfer(File tempFile) throws IOException, DownloadException {
        // Checked before connecting, so a pause or cancel that came during the queue time or a
        // retry wait costs no request.
        Stop stop = checkStop();
        if (stop != Stop.NONE) {
            return stop;
        }
        Request httpRequest;
        try {
            httpRequest = buildHttpRequest();
        } catch (RuntimeException e) {
            // A url that OkHttp cannot parse is not retried and leaves no partial file.
            throw new DownloadException(Error.localError("invalid request , url = "
                    + request.getUrl(), e), false, false);
        }
        Response response = newClient().newCall(httpRequest).execute();
        try {
            int code = response.code();
            // A 416 means the offset is at or past the server's end. If the known total is already
            // written, the file is complete. Otherwise the partial file is thrown away and an
            // IOException makes the next attempt start from byte 0.
            if (code == HTTP_RANGE_NOT_SATISFIABLE) {
                if (downloadedBytes > 0 && totalBytes > 0 && downloadedBytes >= totalBytes) {
                    return Stop.NONE;
                }
                resetPartial(tempFile);
                throw new IOException("range not satisfiable , starting again");
            }
            if (!response.isSuccessful()) {
                // 5xx answers are retried and keep the partial file; other failures, such as a
                // 404, are final and discard it.
                boolean serverSide = code >= HTTP_SERVER_ERROR;
                throw new DownloadException(Error.serverError(code, response.message()),
                        serverSide, serverSide);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("response without body");
            }
            // Only a 206 continues the file; a 200 answer to a Range request, for example when
            // If-Range no longer matches, carries the whole file, so writing starts over at 0.
            boolean append = code == HTTP_PARTIAL_CONTENT && downloadedBytes > 0;
            if (!append) {
                downloadedBytes = 0;
            }
            long contentLength = body.contentLength();
            // The content length counts only the bytes sent: with 4000 bytes kept and a 206 of
            // 6000 bytes, totalBytes is 10000, and a length of -1 (unknown) gives 0.
            totalBytes = contentLength >= 0 ? downloadedBytes + contentLength : 0;
            String newETag = response.header("ETag");
            // A 206 without an ETag keeps the stored one; a fresh full download takes the new
            // header even when it is null.
            if (newETag != null || !append) {
                eTag = newETag;
            }
            // The record is written before any byte, so a crash during the transfer still leaves a
            // record that matches the temp file's url.
            dbHelper.save(new DownloadModel(downloadId, request.getUrl(), eTag, totalBytes,
                    downloadedBytes, DownloadModel.STATUS_RUNNING));

            RandomAccessFile file = openTempFile(tempFile, append);
            try {
                InputStream input = body.byteStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastProgressAt = System.nanoTime();
                long lastSyncAt = lastProgressAt;
                // The first report is made at the starting offset, so a resumed download shows its
                // kept bytes at once.
                request.deliverProgress(downloadedBytes, totalBytes);
                while (true) {
                    // Returning here leaves the temp file as written so far, ready for a resume.
                    stop = checkStop();
                    if (stop != Stop.NONE) {
                        return stop;
                    }
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    write(file, buffer, read);
                    downloadedBytes += read;
                    long now = System.nanoTime();
                    if (now - lastProgressAt >= PROGRESS_INTERVAL_NANOS) {
                        lastProgressAt = now;
                        request.deliverProgress(downloadedBytes, totalBytes);
                    }
                    if (now - lastSyncAt >= SYNC_INTERVAL_NANOS) {
                        lastSyncAt = now;
                        dbHelper.updateProgress(downloadId, downloadedBytes,
                                DownloadModel.STATUS_RUNNING);
                    }
                }
            } finally {
                try {
                    file.close();
                } catch (IOException e) {
                    LogUtil.w(TAG, "close temp file fail", e);
                }
            }
            // A stream that ends early becomes an IOException, which is retried and resumes from
            // downloadedBytes with a Range request.
            if (totalBytes > 0 && downloadedBytes < totalBytes) {
                throw new IOException("connection closed at " + downloadedBytes + " of "
                        + totalBytes);
            }
            // With no length from the server, the byte count at the end of the stream becomes the
            // total.
            if (totalBytes <= 0) {
                totalBytes = downloadedBytes;
            }
            return Stop.NONE;
        } finally {
            // Closes the body and the connection on every path, including the early returns and
            // exceptions above.
            response.close();
        }
    }

    private Request buildHttpRequest() {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        Map<String, List<String>> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Every value of a header is added, so headers with several values are sent in
                // full.
                for (String value : entry.getValue()) {
                    builder.addHeader(entry.getKey(), value);
                }
            }
        }
        if (request.getUserAgent() != null) {
            // header() replaces earlier values of the same name, so the User-Agent,
            // Accept-Encoding, Range and If-Range set here take the place of any given in the
            // request's headers.
            builder.header("User-Agent", request.getUserAgent());
        }
        // Byte offsets must match the stored file, so no transparent gzip.
        builder.header("Accept-Encoding", "identity");
        if (downloadedBytes > 0) {
            builder.header("Range", "bytes=" + downloadedBytes + "-");
            if (eTag != null) {
                // With If-Range the server sends only the rest while its ETag still matches and
                // the whole file otherwise, which the 200 case in transfer handles.
                builder.header("If-Range", eTag);
            } else {
                // Without a stored ETag, an If-Range copied from the request's headers is dropped.
                builder.removeHeader("If-Range");
            }
        } else {
            builder.removeHeader("Range");
        }
        return builder.build();
    }

    private OkHttpClient newClient() {
        // A request timeout of 0 or less falls back to the 20-second defaults in ComponentHolder.
        int connectTimeout = request.getConnectTimeout() > 0 ? request.getConnectTimeout()
                : ComponentHolder.getInstance().getConnectTimeout();
        int readTimeout = request.getReadTimeout() > 0 ? request.getReadTimeout()
                : ComponentHolder.getInstance().getReadTimeout();
        return BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private RandomAccessFile openTempFile(File tempFile, boolean append) throws DownloadException {
        try {
            RandomAccessFile file = new RandomAccessFile(tempFile, "rw");
            try {
                // Truncating to the offset drops any bytes past it, so the file matches
                // downloadedBytes before writing; without append the file is emptied.
                file.setLength(append ? downloadedBytes : 0);
                file.seek(append ? downloadedBytes : 0);
            } catch (IOException e) {
                // Closed here because the caller never receives the handle when setLength or seek
                // fails.
                file.close();
                throw e;
            }
            return file;
        } catch (IOException e) {
            throw new DownloadException(Error.localError("cannot open " + tempFile, e), false,
                    false);
        }
    }

    private void write(RandomAccessFile file, byte[] buffer, int length) throws DownloadException {
        try {
            file.write(buffer, 0, length);
        } catch (IOException e) {
            // A local write error is neither retried nor kept: the temp file and the record are
            // removed.
            throw new DownloadException(Error.localError("cannot write the file", e), false,
                    false);
        }
    }

    private Stop checkStop() {
        // Cancel is checked first, so a cancelled run never records its progress as paused in
        // handleStop.
        if (request.getStatus() == Status.CANCELLED) {
            return Stop.CANCELLED;
        }
        if (LATEST.get(downloadId) != this) {
            return Stop.SUPERSEDED;
        }
        if (request.getStatus() == Status.PAUSED) {
            return Stop.PAUSED;
        }
        return Stop.NONE;
    }

    private Stop waitBeforeRetry(int attempt) {
        // The delay grows by one second per attempt up to 5 seconds: attempts 0, 1, 4 and 5 wait
        // 1000, 2000, 5000 and 5000 ms.
        long delayMillis = Math.min(RETRY_DELAY_MILLIS * (attempt + 1), MAX_RETRY_DELAY_MILLIS);
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayMillis);
        while (true) {
            Stop stop = checkStop();
            if (stop != Stop.NONE) {
                return stop;
            }
            long leftMillis = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (leftMillis <= 0) {
                return Stop.NONE;
            }
            try {
                Thread.sleep(Math.min(leftMillis, STOP_CHECK_MILLIS));
            } catch (InterruptedException e) {
                // A cancel interrupts the thread; the next check sees it.
            }
        }
    }

    /**
     * A cancelled download leaves its files to {@link #discard}, which runs once this run lets go
     * of the lock.
     */
    private void handleStop(Stop stop) {
        switch (stop) {
            case PAUSED:
                dbHelper.updateProgress(downloadId, downloadedBytes, DownloadModel.STATUS_PAUSE);
                LogUtil.d(TAG, "paused , downloadId = " + downloadId + " , at " + downloadedBytes);
                request.deliverPauseEvent();
                break;
            case SUPERSEDED:
                // A newer run takes over from the temp file, so only the offset is recorded and no
                // pause event is delivered.
                dbHelper.updateProgress(downloadId, downloadedBytes, DownloadModel.STATUS_PAUSE);
                LogUtil.d(TAG, "superseded , downloadId = " + downloadId);
                break;
            case CANCELLED:
                LogUtil.d(TAG, "cancelled , downloadId = " + downloadId);
                break;
            default:
                break;
        }
    }

    private void complete(File tempFile) {
        Status current;
        // Loops because the status may change between the read and the compare-and-set; a cancel
        // seen here drops the completion.
        do {
            current = request.getStatus();
            if (current == Status.CANCELLED) {
                return;
            }
        } while (!request.compareAndSetStatus(current, Status.COMPLETED));

        File target = new File(Utils.getPath(request.getDirPath(), request.getFileName()));
        // Any existing file at the target is deleted first, so the rename can take its place.
        if (target.exists() && !target.delete()) {
            fail(Error.localError("cannot replace " + target, null), false);
            return;
        }
        if (!tempFile.renameTo(target)) {
            fail(Error.localError("cannot rename " + tempFile + " to " + target, null), false);
            return;
        }
        dbHelper.remove(downloadId);
        DownloadRequestQueue.getInstance().finish(request);
        LogUtil.d(TAG, "complete , downloadId = " + downloadId + " , file = " + target
                + " , bytes = " + downloadedBytes);
        // A last progress report with the final counts comes before the success callback, since
        // throttling may have skipped the last bytes.
        request.deliverProgress(downloadedBytes, totalBytes);
        request.deliverSuccess();
    }

    /**
     * Ends the request with an error. A kept partial file lets a later request of the same
     * download continue from it.
     */
    private void fail(Error error, boolean keepPartial) {
        Status current;
        do {
            current = request.getStatus();
            if (current == Status.CANCELLED) {
                return;
            }
        } while (!request.compareAndSetStatus(current, Status.FAILED));

        // dbHelper is still null when run failed before assigning it.
        DbHelper helper = dbHelper != null ? dbHelper : ComponentHolder.getInstance().getDbHelper();
        if (keepPartial) {
            // The record stays with the current offset marked paused, so a later run of the same
            // id and url continues from the temp file.
            helper.updateProgress(downloadId, downloadedBytes, DownloadModel.STATUS_PAUSE);
        } else {
            File tempFile = new File(Utils.getTempPath(request.getDirPath(),
                    request.getFileName()));
            if (tempFile.exists() && !tempFile.delete()) {
                LogUtil.w(TAG, "cannot delete " + tempFile);
            }
            helper.remove(downloadId);
        }
        DownloadRequestQueue.getInstance().finish(request);
        LogUtil.e(TAG, "download fail , downloadId = " + downloadId + " , " + error);
        request.deliverError(error);
    }

    private static ReentrantLock lockOf(int downloadId) {
        ReentrantLock lock = LOCKS.get(downloadId);
        if (lock == null) {
            ReentrantLock created = new ReentrantLock();
            // putIfAbsent makes callers that race here agree on one lock: the one that loses takes
            // the lock the other stored.
            lock = LOCKS.putIfAbsent(downloadId, created);
            if (lock == null) {
                lock = created;
            }
        }
        return lock;
    }

    /**
     * A failure that is not a plain connection failure, with how it is to be handled.
     */
    private static final class DownloadException extends Exception {

        private static final long serialVersionUID = 1L;

        final Error error;
        final boolean retryable;
        final boolean keepPartial;

        DownloadException(Error error, boolean retryable, boolean keepPartial) {
            // The message carries the error's text, so logs of the exception show it.
            super(error.toString());
            this.error = error;
            this.retryable = retryable;
            this.keepPartial = keepPartial;
        }
    }
}
