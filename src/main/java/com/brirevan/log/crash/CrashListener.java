/*
 * Callback receiving a thread and the exception left uncaught on it.
 */
package com.brirevan.log.crash;

public interface CrashListener {
    void onUncaughtException(Thread t, Throwable e);
}
