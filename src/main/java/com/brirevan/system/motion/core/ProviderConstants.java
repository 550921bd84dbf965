/*
 * Content URIs are built by appending a path to one authority string, and each is parsed once when
 * the class loads.
 */
package com.brirevan.system.motion.core;

import android.net.Uri;

/**
 * Addresses of the watch's step and motion provider that MotionClient reads and writes.
 */
public final class ProviderConstants {

    /**
     * The trailing slash lets each constant simply append its path segment.
     */
    private static final String AUTHORITY = "content://com.brirevan.motion.provider/";

    /** The step sensor's count; MotionClient watches it for changes. */
    public static final Uri URI_SENSOR_STEP = Uri.parse(AUTHORITY + "sensor_step");

    public static final Uri URI_TODAY_STEP = Uri.parse(AUTHORITY + "today_step");

    public static final Uri URI_YESTERDAY_STEP = Uri.parse(AUTHORITY + "yesterday_step");

    public static final Uri URI_TARGET_STEP = Uri.parse(AUTHORITY + "target_step");

    public static final Uri URI_MOTION_STATUS = Uri.parse(AUTHORITY + "motion_status");

    private ProviderConstants() {
    }
}
