/*
 * Builds download ids and file paths, and reports free storage. getUniqueId folds an MD5 digest of
 * url, folder and file name into a non-negative int, so the same three values always give the same
 * id. getPath and getTempPath derive the finished and in-progress names from the same folder and
 * name, differing only by the .temp suffix. getMemoerySize tries external storage, then the data
 * partition, then the app's files folder, and gives 0 on any failure.
 */
package com.brirevan.downloadlib.util;

import android.content.Context;
import android.os.Environment;

import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File, storage and id helpers of the download library.
 */
public final class Utils {

    private static final String TAG = "downloadlib_Utils";

    private static final String TEMP_SUFFIX = ".temp";

    private Utils() {
    }

    /**
     * @return free bytes on the external storage when it is mounted, otherwise on the data
     *     partition (read through the app's own files folder when the partition root gives
     *     nothing)
     */
    public static long getMemoerySize() {
        // Any exception thrown on the way ends in the catch and gives 0, so a caller cannot tell a
        // failure from a full disk.
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                long free = Environment.getExternalStorageDirectory().getUsableSpace();
                // Zero is treated as unknown, so the next source is tried instead of reporting the
                // storage as full.
                if (free > 0) {
                    return free;
                }
            }
            long free = Environment.getDataDirectory().getUsableSpace();
            if (free > 0) {
                return free;
            }
            Context context = ComponentHolder.getInstance().getDownloadContext();
            return context == null ? 0 : context.getFilesDir().getUsableSpace();
        } catch (Exception e) {
            LogUtil.w(TAG, "getMemoerySize fail", e);
            return 0;
        }
    }

    /**
     * Id of a download, the same for the same url, folder and file name (also across app
     * restarts, so a stored partial download is found again). Never negative.
     */
    public static int getUniqueId(String url, String dirPath, String fileName) {
        // A null part becomes the text "null" through string concatenation, so it still yields an
        // id.
        String key = url + File.separator + dirPath + File.separator + fileName;
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // The first four digest bytes are read big-endian: bytes 0x9A 0x12 0x00 0xFF give
            // 0x9A1200FF, which is negative as an int, and the mask on the next line clears the
            // sign bit to 0x1A1200FF.
            int id = ((hash[0] & 0xff) << 24) | ((hash[1] & 0xff) << 16)
                    | ((hash[2] & 0xff) << 8) | (hash[3] & 0xff);
            return id & 0x7fffffff;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // This fallback still gives the same id for the same key, but those ids differ from
            // the MD5-based ones.
            return key.hashCode() & 0x7fffffff;
        }
    }

    /**
     * @return dirPath/fileName, the finished file
     */
    public static String getPath(String dirPath, String fileName) {
        return dirPath + File.separator + fileName;
    }

    /**
     * @return the file that holds the bytes until the download completes
     */
    public static String getTempPath(String dirPath, String fileName) {
        return getPath(dirPath, fileName) + TEMP_SUFFIX;
    }
}
