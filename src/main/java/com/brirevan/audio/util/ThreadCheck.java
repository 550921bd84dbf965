/*
 * Compares the calling thread's looper with the main looper; a thread that has no looper gives
 * false.
 */
package com.brirevan.audio.util;

import android.os.Looper;

/**
 * Tells which thread the caller is on.
 */
public class ThreadCheck {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
