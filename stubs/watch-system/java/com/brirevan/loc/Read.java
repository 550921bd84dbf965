/*
 * Stand-in for one GNSS fix of the watch platform's batch (see GnssBatchDataBean): the fields
 * XtcGnssBatchDataManager reads.
 */
package com.brirevan.loc;

public class Read {

    public double latitude;

    public double longitude;

    public long timestampUtc;

    /** Horizontal uncertainty, as a circle's radius in metres. */
    public float horUncCircular;
}
