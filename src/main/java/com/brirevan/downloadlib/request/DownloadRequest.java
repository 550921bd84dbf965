/*
 * Holds the fixed settings of one download together with the mutable state that the caller, queue
 * and worker threads share: id, sequence number, running Future, status and listeners. start()
 * derives the id and hands the request to DownloadRequestQueue. After that, the worker side reads
 * the getters, moves the status through setStatus or compareAndSetStatus, and reports through the
 * deliver methods. Each deliver method posts to the main looper, and the CANCELLED status is
 * checked again when each post runs.
 */
package com.brirevan.downloadlib.request;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.DownloadRunnable;
import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnAddTaskFailListener;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnPauseListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * One download of url into dirPath/fileName, made by {@link DownloadRequestBuilder#build()}.
 * Listeners are set before {@link #start(OnDownloadListener)} and are called on the main thread.
 */
public class DownloadRequest {

    private static final String TAG = "downloadlib_DownloadRequest";

    /**
     * Shared by every request. Events from one request reach their listeners in the order they
     * were posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final long fileSize;
    private final Priority priority;
    private final int networkType;
    private final int retryCount;
    private final int downloadMode;
    private final int readTimeout;
    private final int connectTimeout;
    private final String userAgent;
    private final HashMap<String, List<String>> headerMap;

    /**
     * Written in start() on the caller's thread and read from other threads. Before start() it is
     * 0.
     */
    private volatile int downloadId;
    private volatile int sequenceNumber;
    /**
     * Stored through setFuture after submission. cancel() reads it once into a local, so the null
     * check and the cancel act on the same value.
     */
    private volatile Future future;
    private volatile Status status = Status.UNKNOWN;

    private volatile OnDownloadListener onDownloadListener;
    private volatile OnProgressListener onProgressListener;
    private volatile OnPauseListener onPauseListener;
    private volatile OnAddTaskFailListener onAddTaskFailListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        fileSize = builder.fileSize;
        // A missing priority becomes MEDIUM, so getPriority never returns null.
        priority = builder.priority == null ? Priority.MEDIUM : builder.priority;
        networkType = builder.networkType;
        retryCount = builder.retryCount;
        downloadMode = builder.downloadMode;
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        userAgent = builder.userAgent;
        headerMap = builder.headerMap;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
        return this;
    }

    public DownloadRequest setOnAddTaskFailListener(OnAddTaskFailListener onAddTaskFailListener) {
        this.onAddTaskFailListener = onAddTaskFailListener;
        return this;
    }

    /**
     * Hands the request to the queue. When the queue refuses it (network type, same download
     * already queued or running, not enough free space) the add-task-fail listener is called.
     *
     * @return the download id, the same for the same url, folder and file name
     */
    public int start(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        // Worked out here rather than in the constructor, because start() is where the request
        // first enters the queue.
        downloadId = Utils.getUniqueId(url, dirPath, fileName);
        DownloadRequestQueue.getInstance().addRequest(this);
        return downloadId;
    }

    /**
     * Stops the download and discards its partial file and stored record. No listener is called
     * afterwards.
     */
    public void cancel() {
        // The check-and-set uses the same lock as setStatus and compareAndSetStatus. Of two racing
        // cancel() calls only the first goes on, and no status write can slip in between the check
        // and the set.
        synchronized (this) {
            if (status == Status.CANCELLED) {
                return;
            }
            status = Status.CANCELLED;
        }
        Future current = future;
        if (current != null) {
            // Passing true interrupts a task that is already running. If no Future has been set
            // yet, the CANCELLED status is the only record of the cancel.
            current.cancel(true);
        }
        Runnable discard = new Runnable() {
            @Override
            public void run() {
                // Reads downloadId when the task runs. Because the field is volatile, the value
                // set by start() is visible on this thread.
                DownloadRunnable.discard(downloadId, dirPath, fileName);
            }
        };
        try {
            Core.getInstance().getExecutorSupplier().forBackgroundTasks().execute(discard);
        } catch (RejectedExecutionException e) {
            new Thread(discard, "downloadlib-discard").start();
        }
        LogUtil.d(TAG, "cancel , downloadId = " + downloadId);
    }

    /**
     * Tells the add-task-fail listener that the queue refused this request.
     */
    public void addTaskFail() {
        // Read once into a local, so a listener replaced later does not change this call.
        final OnAddTaskFailListener listener = onAddTaskFailListener;
        if (listener == null) {
            return;
        }
        // Posted even from the main thread, so the caller has the id from start() before this
        // runs.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTaskFail();
            }
        });
    }

    public void deliverProgress(final long currentBytes, final long totalBytes) {
        final OnProgressListener listener = onProgressListener;
        // A total of zero or less means the length is unknown, and no progress is posted. Example:
        // deliverProgress(500, 0) returns without posting.
        if (listener == null || totalBytes <= 0) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Status is checked when the post runs, not when it is queued. A cancel() that
                // lands between the two drops the event.
                if (status != Status.CANCELLED) {
                    listener.onProgress(new Progress(currentBytes, totalBytes));
                }
            }
        });
    }

    public void deliverPauseEvent() {
        final OnPauseListener listener = onPauseListener;
        if (listener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Same late check as for progress, so a pause queued just before cancel() is not
                // reported.
                if (status != Status.CANCELLED) {
                    listener.onPause();
                }
            }
        });
    }

    public void deliverSuccess() {
        final OnDownloadListener listener = onDownloadListener;
        // The listener comes from start(). If start() was given null, neither success nor error is
        // ever posted.
        if (listener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status != Status.CANCELLED) {
                    listener.onDownloadComplete();
                }
            }
        });
    }

    public void deliverError(final Error error) {
        final OnDownloadListener listener = onDownloadListener;
        if (listener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The Error is handed to the listener as it is.
                if (status != Status.CANCELLED) {
                    listener.onError(error);
                }
            }
        });
    }

    public Status getStatus() {
        return status;
    }

    /**
     * A cancelled request stays cancelled.
     */
    public synchronized void setStatus(Status status) {
        if (this.status != Status.CANCELLED) {
            this.status = status;
        }
    }

    /**
     * Sets the status only if it still is the expected one.
     *
     * @return whether it was set
     */
    public synchronized boolean compareAndSetStatus(Status expected, Status status) {
        // Unlike setStatus, this has no CANCELLED guard; it relies on the exact expected value.
        // Example: once cancel() has set CANCELLED, a call expecting RUNNING returns false and
        // changes nothing.
        if (this.status != expected) {
            return false;
        }
        this.status = status;
        return true;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return the expected size given to the builder (5 MB when it was given as 0), used by the
     *     queue's free-space check
     */
    public long getFileSize() {
        return fileSize;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * @return 1 any network, 2 Wi-Fi only
     */
    public int getNetworkType() {
        return networkType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * @return 1 parallel, 2 serial
     */
    public int getDownloadMode() {
        return downloadMode;
    }

    /**
     * @return the read timeout in milliseconds, 0 for the library default
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * @return the connect timeout in milliseconds, 0 for the library default
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * @return the extra request headers, or null when none were set
     */
    public HashMap<String, List<String>> getHeaders() {
        return headerMap;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setFuture(Future future) {
        this.future = future;
    }
}
