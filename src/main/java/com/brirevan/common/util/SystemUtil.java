/*
 * Debounces taps with four independent static timestamps guarded by the class lock, and trims the
 * app's version name to its leading digits and dots. Each isFastDoubleClick variant reads
 * elapsedRealtime and reports a tap as fast when it falls inside its window after the last tap it
 * let through. It updates its timestamp only for taps it lets through, so a stream of rapid taps
 * cannot extend the block. Because each guard has its own clock, one guard never affects another.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.brirevan.log.LogUtil;

/**
 * Guards against repeated taps, and the app's version as the server compares it.
 */
public class SystemUtil {

    private static final String TAG = "SystemUtil";

    /**
     * Window in ms shared by isFastDoubleClick and isFastDoubleClick2.
     */
    private static final long FAST_CLICK_DURATION = 500;

    private static final long FAST_CLICK_DURATION_3000 = 3000;

    /**
     * -1 means no tap yet. elapsedRealtime is never negative, so the first check always lets the
     * tap through.
     */
    private static long lastClickTime = -1;
    private static long lastClickTime2 = -1;
    private static long lastCustomClickTime = -1;
    private static long lastClickTime3000 = -1;

    /**
     * True when the previous tap was less than 500 ms ago; a tap that is let through starts a new
     * interval. The first tap is never fast.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 1000, 1300 and 1600 ms. The tap at 1300 is fast (300 < 500); the one at
        // 1600 is not (600 after 1000), because the blocked tap did not move lastClickTime.
        boolean fast = lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_DURATION;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /**
     * Same as isFastDoubleClick, with a clock of its own so the two guards don't block each other.
     */
    public static synchronized boolean isFastDoubleClick2() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime2 >= 0 && now - lastClickTime2 < FAST_CLICK_DURATION;
        if (!fast) {
            lastClickTime2 = now;
        }
        return fast;
    }

    /**
     * Like isFastDoubleClick with a 3000 ms window and a clock of its own: true when the previous
     * tap let through was less than 3 s ago. The first tap is never fast.
     */
    public static synchronized boolean isFastDoubleClick3000() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime3000 >= 0 && now - lastClickTime3000 < FAST_CLICK_DURATION_3000;
        if (!fast) {
            lastClickTime3000 = now;
        }
        return fast;
    }

    /**
     * Same pattern with a caller-chosen window. Every caller shares lastCustomClickTime, so a call
     * with one duration is measured against a tap let through under another. A duration of 0 or
     * less never reports fast.
     */
    public static synchronized boolean isFastDoubleClickCustom(long duration) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastCustomClickTime >= 0 && now - lastCustomClickTime < duration;
        if (!fast) {
            lastCustomClickTime = now;
        }
        return fast;
    }

    /**
     * The version name without what follows its numbers, e.g. "1.2.0" for "1.2.0-beta".
     */
    public static String getVersionNameWithoutTail(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "getVersionNameWithoutTail", e);
        }
        // versionName can be null in the PackageInfo, and stays empty when the package lookup
        // failed.
        if (versionName == null) {
            return "";
        }
        int end = 0;
        // Stops at the first character that is neither a digit nor a dot, so a name starting with
        // a letter, such as "v1.2", gives an empty string.
        while (end < versionName.length()
                && (Character.isDigit(versionName.charAt(end)) || versionName.charAt(end) == '.')) {
            end++;
        }
        return versionName.substring(0, end);
    }
}
