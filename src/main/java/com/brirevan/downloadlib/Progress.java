/*
 * Immutable pair of bytes written and whole-file length for one progress report; since totalBytes
 * is above 0, currentBytes * 100 / totalBytes gives a percentage without dividing by zero.
 */
package com.brirevan.downloadlib;

/**
 * Progress of one download, delivered on the main thread. Only delivered when the total size is
 * known, so totalBytes is always greater than 0.
 */
public class Progress {

    /** Bytes of the file written so far, including bytes from before a pause. */
    public final long currentBytes;

    /** Length of the whole file. */
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + '}';
    }
}
