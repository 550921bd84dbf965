/*
 * Stateless static helpers: finding the Activity behind a Context, formatting a byte rate for
 * display, and classifying a play address as an APK asset or an http(s) address.
 */
package com.brirevan.framework.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/**
 * Small helpers shared by the players.
 */
public class CommonUtil {

    private static final String[] ASSET_PREFIXES = {
            "file:///android_asset/", "assets://", "asset://", "assets:/", "asset:/", "assets:", "asset:"
    };

    /**
     * Follows the ContextWrapper chain down to the Activity.
     *
     * @return the Activity, or null when the context belongs to none
     */
    public static Activity scanForActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            // A Context that is not a wrapper has no base to unwrap, so the chain ends without an
            // Activity.
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // Guards against a wrapper whose base is itself, which would otherwise loop forever.
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }

    /**
     * Formats a speed given in bytes per second, for example 1536 as "1.5 KB/s".
     */
    public static String getTextSpeed(long speed) {
        if (speed < 1024) {
            // A negative speed prints as "0 B/s". Only this branch needs the clamp, because the
            // other branches see values of at least 1024.
            return Math.max(speed, 0) + " B/s";
        }
        if (speed < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", speed / 1024f);
        }
        // Locale.US keeps the decimal point a dot whatever the device language. For example,
        // 3145728 gives 3145728 / 1024 / 1024 = 3.0, shown as "3.0 MB/s".
        return String.format(Locale.US, "%.1f MB/s", speed / 1024f / 1024f);
    }

    /**
     * Recognises addresses of files packed in the APK's assets, such as "file:///android_asset/a.mp4"
     * or "assets:/a.mp4".
     *
     * @return the asset name ("a.mp4"), or null when the address is not an asset
     */
    public static String getAssetName(String url) {
        if (url == null) {
            return null;
        }
        for (String prefix : ASSET_PREFIXES) {
            if (url.startsWith(prefix)) {
                String name = url.substring(prefix.length());
                while (name.startsWith("/")) {
                    name = name.substring(1);
                }
                return name.isEmpty() ? null : name;
            }
        }
        return null;
    }

    /**
     * @return whether the address is fetched over http or https
     */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
