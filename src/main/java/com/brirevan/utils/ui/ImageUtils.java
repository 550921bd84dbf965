/*
 * Scales bitmaps and writes them to files, with every entry point first rejecting a null, recycled
 * or zero-size bitmap through isEmpty. The two save overloads share one path: check the inputs,
 * create the parent folder, compress through a buffered stream, close it, and then recycle the
 * bitmap if the caller asked for it. A failure at any step is logged and gives false rather than
 * throwing.
 */
package com.brirevan.utils.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image scaling and saving.
 */
public final class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Passed to compress as its quality; 100 asks lossy formats for their best quality.
     */
    private static final int QUALITY = 100;

    private ImageUtils() {
    }

    /**
     * Scales the bitmap to the given size, filtered. The source is left as it is.
     *
     * @return the scaled bitmap (the source itself when it already has that size), or null for a
     * null, recycled or empty source or a size below 1
     */
    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight) {
        if (isEmpty(src) || newWidth <= 0 || newHeight <= 0) {
            LogUtil.w(TAG, "compressByScale: nothing to scale");
            return null;
        }
        // The last argument turns on filtering, which smooths the result when scaling; the
        // returned bitmap belongs to the caller.
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * Saves the bitmap to the file at full quality, creating its folder when missing; the bitmap
     * is kept.
     *
     * @return true when the file was written
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, filePath, format, false);
    }

    /**
     * Saves the bitmap to the file at full quality (formats without loss ignore it), creating its
     * folder when missing; an existing file is replaced.
     *
     * @param recycle whether to recycle the bitmap afterwards, whether or not the save succeeded
     * @return true when the file was written
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format,
                               boolean recycle) {
        if (isEmpty(src) || TextUtils.isEmpty(filePath) || format == null) {
            LogUtil.w(TAG, "save: nothing to save or no path, path = " + filePath);
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        // A folder that cannot be made ends the save early, but the recycle request is still
        // honoured so the caller can rely on the same ownership rule on every path.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "save: cannot create " + dir);
            if (recycle) {
                src.recycle();
            }
            return false;
        }
        boolean result = false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // compress can report failure by returning false without throwing, so that value
            // becomes the result.
            result = src.compress(format, QUALITY, os);
        } catch (IOException e) {
            LogUtil.e(TAG, "save failed: " + filePath, e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "save: close failed", e);
                    // Closing flushes the buffered bytes, so a close failure means the file may be
                    // incomplete even though compress returned true.
                    result = false;
                }
            }
            // In finally so the bitmap is released even after an IOException; the isRecycled check
            // skips a bitmap that is already recycled.
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        }
        return result;
    }

    /**
     * Null is tested first so the later calls never run on null; a bitmap with zero width or
     * height counts as empty, like a recycled one.
     */
    private static boolean isEmpty(Bitmap src) {
        return src == null || src.isRecycled() || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
