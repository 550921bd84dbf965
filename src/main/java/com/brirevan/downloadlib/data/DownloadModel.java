/*
 * Immutable row of the download record store. It holds the url the record was made for, the
 * server's ETag, the file length, the bytes written and whether the download was running or
 * paused. DbHelper builds it from a row and saves it back.
 */
package com.brirevan.downloadlib.data;

/**
 * Stored record of an unfinished download, kept while its partial file exists so that a pause,
 * a failed connection or a restart of the app can continue from the bytes already written.
 */
public class DownloadModel {

    /** The download is being transferred. */
    public static final String STATUS_RUNNING = "running";

    /** The download is stopped with its partial file kept. */
    public static final String STATUS_PAUSE = "pause";

    private final int id;
    private final String url;
    private final String eTag;
    private final long totalBytes;
    private final long downloadedBytes;
    private final String runningStatus;

    public DownloadModel(int id, String url, String eTag, long totalBytes, long downloadedBytes,
                         String runningStatus) {
        this.id = id;
        this.url = url;
        this.eTag = eTag;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        // A row without a status reads as paused.
        this.runningStatus = runningStatus == null ? STATUS_PAUSE : runningStatus;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the server's ETag of the file, or null when it sent none
     */
    public String getETag() {
        return eTag;
    }

    /**
     * @return the whole file's length, or 0 when the server did not tell it
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Can lag behind the temp file, since progress reaches the store only every few seconds; the
     * runnable resumes from the file length instead.
     */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * @return {@link #STATUS_RUNNING} or {@link #STATUS_PAUSE}, never null
     */
    public String getRunningStatus() {
        return runningStatus;
    }
}
