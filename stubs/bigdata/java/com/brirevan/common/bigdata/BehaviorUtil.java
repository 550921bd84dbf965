/*
 * Stand-in for the app's entry to the watch's big-data collector, which uploads through a service
 * only a real watch has: it uploads nothing and only logs the events it is given (through
 * android.util.Log).
 */
package com.brirevan.common.bigdata;

import android.content.Context;
import android.util.Log;

import com.brirevan.bigdata.collector.BehaviorCollector;

import java.util.Map;

public final class BehaviorUtil {

    private static final String TAG = "BehaviorUtil";

    private static volatile BehaviorCollector sCollector;

    private BehaviorUtil() {
    }

    /**
     * Keeps the collector; events logged before this are marked as such.
     */
    public static void init(BehaviorCollector collector) {
        sCollector = collector;
        Log.i(TAG, "init collector=" + collector);
    }

    /**
     * Logs a custom event with its data.
     */
    public static void customEvent(Context context, String functionName, Map<String, String> data) {
        customEvent(context, functionName, null, null, null, null, data);
    }

    /**
     * Logs a custom event with the extra fields the real collector uploads beside its data.
     */
    public static void customEvent(Context context, String functionName, String moduleName, String eventType,
                                   String eventCategory, String extension, Map<String, String> data) {
        Log.i(TAG, "customEvent functionName=" + functionName
                + " moduleName=" + moduleName
                + " eventType=" + eventType
                + " eventCategory=" + eventCategory
                + " extension=" + extension
                + " data=" + data
                + (sCollector == null ? " (collector not initialised)" : ""));
    }
}
