/*
 * Stand-in for the watch's big-data collector (see BehaviorCollector): the application context
 * that the collector was built with.
 */
package com.brirevan.bigdata.common.utils;

import android.content.Context;

public final class ContextUtils {

    private static volatile Context context;

    private ContextUtils() {
    }

    public static void setContext(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
