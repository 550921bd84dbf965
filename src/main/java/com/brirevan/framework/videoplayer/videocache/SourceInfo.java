/*
 * Immutable record of a remote video's address, byte length and MIME type, with a toString that
 * prints all three.
 */
package com.brirevan.framework.videoplayer.videocache;

/**
 * What is known about a remote video: its address, its length in bytes (-1 when unknown) and its
 * MIME type (null when unknown).
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }

    @Override
    public String toString() {
        // Unknown values print as -1 and 'null'.
        return "SourceInfo{url='" + url + "', length=" + length + ", mime='" + mime + "'}";
    }
}
