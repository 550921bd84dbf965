/*
 * Writes debug messages to the Android log under one tag, each prefixed with the file name and
 * line number of the code that called debug, found by walking the current thread's stack trace.
 */
package com.brirevan.downloadlib.util;

import android.util.Log;

/** 日志管理
 */
public class LogUtils {

    private static final String TAG = "downloadlib";
    private static final Boolean DebugEnable = true;

    private static String getSimpleClassName(String className) {
        int lastIndex = className.lastIndexOf(".");
        return className.substring(lastIndex + 1);
    }

    /**
     * Logs the message together with the caller's file name and line number.
     */
    public static void debug(String message) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // Index of the last LogUtils frame, so the frame just above it is the caller; if element 2
        // is debug and element 3 the caller, the offset is 2 and element 3 is logged.
        int stackOffset = getStackOffset(stackTraceElements);

        int StackTraceElementPos;
        if (stackOffset + 1 > stackTraceElements.length) {
            StackTraceElementPos = stackTraceElements.length - stackOffset - 1;
        }else {
            StackTraceElementPos = 1;
        }

        // With the position at 1 the loop runs once, logging only the nearest caller frame.
        for(int i = StackTraceElementPos; i  > 0; i--) {

            if ((i + stackOffset) < stackTraceElements.length) {
                StackTraceElement caller = stackTraceElements[stackOffset + i];

                StringBuilder sb = new StringBuilder();
                sb.append(" (").append(caller.getFileName()).append(":").append(caller.getLineNumber()).append(")");
                sb.append(" | ").append(message);

                if (DebugEnable) {
                    Log.d(TAG, sb.toString());
                }
            }
        }
    }

    private static int getStackOffset(StackTraceElement[] stackTrace) {
        // Skips the first two elements, which come before the LogUtils frames; returns -1 when
        // every frame from 2 on belongs to LogUtils.
        for (int stackOffset = 2; stackOffset < stackTrace.length; stackOffset++) {
            StackTraceElement caller = stackTrace[stackOffset];
            if (!caller.getClassName().equals(LogUtils.class.getName())) {
                return stackOffset - 1;
            }
        }

        return -1;
    }
}
