/*
 * Both readers follow one path: they open a stream, hand it to readText, which reads it to the end
 * and decodes it as UTF-8, and close it in finally. Any IOException is logged and turned into
 * null, so a caller can't tell a missing file from an unreadable one.
 */
package com.veltatix.photoalbum;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the text files of photo-album templates, such as their info.json.
 */
public class NvUtil {

    private static final String TAG = "NvUtil";

    private static final String CHARSET = "UTF-8";

    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * The whole of a file of the APK's assets as UTF-8 text.
     *
     * @param assetPath path relative to the assets root, e.g. "template/a/info.json"
     * @return the text, or null when the asset is missing or can't be read
     */
    public static String readAssetFile(Context context, String assetPath) {
        // Null arguments give null without logging.
        if (context == null || assetPath == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            return readText(inputStream);
        } catch (IOException e) {
            LogUtil.e(TAG, "readAssetFile: " + assetPath, e);
            return null;
        } finally {
            // Runs after readText's result is computed, so the text is still returned when close
            // fails.
            close(inputStream);
        }
    }

    /**
     * The whole of a file as UTF-8 text.
     *
     * @return the text, or null when the file is missing or can't be read
     */
    public static String readFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            return readText(inputStream);
        } catch (IOException e) {
            LogUtil.e(TAG, "readFile: " + filePath, e);
            return null;
        } finally {
            close(inputStream);
        }
    }

    /**
     * Collects all the bytes and decodes them once at the end, so a multi-byte UTF-8 character
     * split across two 4 KiB reads still decodes whole; the stream is left open for the caller to
     * close.
     */
    private static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        // An unknown charset would throw UnsupportedEncodingException, which is an IOException, so
        // that case also ends in null.
        return outputStream.toString(CHARSET);
    }

    private static void close(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            LogUtil.w(TAG, "close: ", e);
        }
    }
}
