package com.brirevan.downloadlib;

/**
 * State of a download request, as reported by the request queue.
 */
public enum Status {
    /** Accepted by the queue and waiting for an executor thread. */
    QUEUED,
    /** Transferring bytes. */
    RUNNING,
    /** Stopped with the partial file kept; resume continues from it. */
    PAUSED,
    /** The file is complete at dirPath/fileName. */
    COMPLETED,
    /** Cancelled; the partial file has been discarded. */
    CANCELLED,
    /** Ended with an error delivered to the listener. */
    FAILED,
    /** Not started, or no longer known to the queue. */
    UNKNOWN
}
