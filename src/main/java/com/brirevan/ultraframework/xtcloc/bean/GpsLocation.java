/*
 * Plain mutable holder for one position fix, filled field by field through setters.
 */
package com.brirevan.ultraframework.xtcloc.bean;

/**
 * One GNSS fix read from the watch's batch service by XtcGnssBatchDataManager.
 */
public class GpsLocation {

    private double latitude;

    private double longitude;

    private long timestampUtc;

    /**
     * Horizontal accuracy in metres.
     */
    private float accuracy;

    /**
     * Each setter stores its value as given, with no range check on the coordinates or the
     * accuracy.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimestampUtc(long timestampUtc) {
        this.timestampUtc = timestampUtc;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
