/*
 * Answers whether there is room to keep working with video, and sends the user to free space when
 * there is not. isSystemSpaceEnough compares the bytes StatFs reports for the data directory
 * against MIN_SYSTEM_FREE_SPACE. getFolderSize sums a folder tree using an explicit stack.
 * jumpToSpaceManagerActivity tries the storage settings page and then the settings home, both
 * through startSettings. No state is kept between calls.
 */
package com.brirevan.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Storage checks used before making or caching videos: free space on the watch's system (data)
 * partition, the size of a cache folder, and the way to the system's storage manager.
 */
public final class StorageUtil {

    private static final String TAG = "StorageUtil";

    /**
     * Free bytes the data partition must keep for recording, editing and caching to go on:
     * 200 MB.
     */
    public static final long MIN_SYSTEM_FREE_SPACE = 200L * 1024 * 1024;

    private StorageUtil() {
    }

    /**
     * Whether the data partition has at least MIN_SYSTEM_FREE_SPACE free. Reads the file system,
     * so callers run it off the main thread. A partition that cannot be read counts as full.
     */
    public static boolean isSystemSpaceEnough() {
        long available = getSystemAvailableSize();
        // Example: 200 MB is 209,715,200 bytes; exactly that much free counts as enough, and one
        // byte less does not.
        boolean enough = available >= MIN_SYSTEM_FREE_SPACE;
        LogUtil.i(TAG, "isSystemSpaceEnough: available = " + available + ", enough = " + enough);
        return enough;
    }

    /**
     * Bytes free for the app on the data partition, or 0 when it cannot be read.
     */
    private static long getSystemAvailableSize() {
        File dataDir = Environment.getDataDirectory();
        try {
            StatFs statFs = new StatFs(dataDir.getPath());
            // getAvailableBytes counts only the blocks usable by ordinary apps, so it can be lower
            // than the raw free space.
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "getSystemAvailableSize: cannot stat " + dataDir, e);
            return 0;
        }
    }

    /**
     * Total size in bytes of the files under a folder, subfolders included; the size of the file
     * itself when the path is a file, and 0 when it is empty, missing or unreadable.
     */
    public static long getFolderSize(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        File root = new File(path);
        if (!root.exists()) {
            return 0;
        }
        if (root.isFile()) {
            return root.length();
        }
        long total = 0;
        // Walked without recursion so a deep folder tree cannot overflow the stack.
        Deque<File> folders = new ArrayDeque<>();
        folders.push(root);
        while (!folders.isEmpty()) {
            // listFiles returns null for an unreadable folder or on an I/O error. That folder is
            // skipped and the rest of the sum is kept.
            File[] children = folders.pop().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.push(child);
                } else {
                    // Only non-directory entries add bytes; the folders themselves are never
                    // counted.
                    total += child.length();
                }
            }
        }
        return total;
    }

    /**
     * Opens the system's storage manager so the user can free space; falls back to the settings
     * home when the watch has no storage page.
     */
    public static void jumpToSpaceManagerActivity(Context context) {
        if (context == null) {
            LogUtil.w(TAG, "jumpToSpaceManagerActivity: context is null");
            return;
        }
        LogUtil.i(TAG, "jumpToSpaceManagerActivity");
        // The internal storage page is tried first; the general settings screen opens only when
        // that page cannot be started.
        if (startSettings(context, Settings.ACTION_INTERNAL_STORAGE_SETTINGS)) {
            return;
        }
        if (!startSettings(context, Settings.ACTION_SETTINGS)) {
            LogUtil.w(TAG, "jumpToSpaceManagerActivity: no settings activity");
        }
    }

    private static boolean startSettings(Context context, String action) {
        Intent intent = new Intent(action);
        // A non-Activity context has no task to start into, so without NEW_TASK startActivity
        // would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "startSettings: no activity for " + action);
            return false;
        } catch (SecurityException e) {
            LogUtil.w(TAG, "startSettings: not allowed to open " + action, e);
            return false;
        }
    }
}
