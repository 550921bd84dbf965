/*
 * Every overload routes its tag through tag() and its message through msg() before calling
 * android.util.Log, so callers may pass null for either. Overloads that take a Throwable let
 * android.util.Log append its stack trace after the message.
 */
package com.brirevan.log;

import android.util.Log;

import com.brirevan.log.util.TextUtils;

/**
 * Static logcat helpers over android.util.Log that tolerate null tags and messages.
 */
public final class LogUtil {

    /**
     * Used when the caller gives no tag, and by {@link #e(Throwable)}, which takes none.
     */
    private static final String DEFAULT_TAG = "LogUtil";

    /**
     * Static helpers only; throwing stops instantiation even through reflection.
     */
    private LogUtil() {
        throw new AssertionError();
    }

    public static void d(String tag, String msg) {
        // Goes to the debug level. The level filters logcat shows are applied by the platform, not
        // here.
        Log.d(tag(tag), msg(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag(tag), msg(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag(tag), msg(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag(tag), msg(msg), tr);
    }

    /**
     * Logs the throwable's description as the message, followed by its stack trace.
     */
    public static void w(String tag, Throwable tr) {
        // msg(tr) makes the message from tr's own text, so the description appears once as the
        // message and again at the head of the stack trace.
        Log.w(tag(tag), msg(tr), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), msg(msg), tr);
    }

    /**
     * Logs the throwable's description as the message, followed by its stack trace.
     */
    public static void e(String tag, Throwable tr) {
        Log.e(tag(tag), msg(tr), tr);
    }

    /**
     * Logs the throwable under the default tag, for callers that have no tag of their own.
     */
    public static void e(Throwable tr) {
        // DEFAULT_TAG is used directly, since there is no caller tag to check.
        Log.e(DEFAULT_TAG, msg(tr), tr);
    }

    private static String tag(String tag) {
        // Any tag that TextUtils.isEmpty accepts, null included, falls back to DEFAULT_TAG.
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    /**
     * android.util.Log rejects a null message, so null is written as the text "null".
     */
    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    private static String msg(Throwable tr) {
        // String.valueOf turns null into "null", and otherwise gives toString, e.g.
        // "java.io.IOException: timeout".
        return String.valueOf(tr);
    }
}
