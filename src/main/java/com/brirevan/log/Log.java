/*
 * Static facade for info logging only. Null or empty tags and null messages get LogUtil's
 * defaults.
 */
package com.brirevan.log;

/**
 * Logging entry point for application start-up; it writes through {@link LogUtil}.
 */
public final class Log {

    /**
     * Static helpers only; throwing stops instantiation even through reflection.
     */
    private Log() {
        throw new AssertionError();
    }

    /**
     * Same output as LogUtil.i.
     */
    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
