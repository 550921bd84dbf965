/*
 * Reads duration and a thumbnail frame from local videos with MediaMetadataRetriever and saves a
 * scaled thumbnail. The public saveThumb calls getVideoThumbnail, which scans frames through
 * extractFrame, then scales the result and hands it to the private saveThumb, which writes the
 * image and recycles the bitmap.
 */
package com.brirevan.business.content.module.upload.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ImageUtils;

/**
 * 视频工具类
 */
public class VideoUtil {
    private static final String TAG = "VideoUtil";

    /**
     * 获取视频长度
     * 时间单位为毫秒
     *
     * @param path 本地视频路径
     * @return 时间
     */
    public static long getVideoLength(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        long length = 0;
        try {
            mmr.setDataSource(path);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(time)) {
                length = convertLong(time, 0) ;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideoLength: ", e);
        }
        return length;
    }

    /**
     * 从本地视频文件中获取缩略图
     * 取首个可用帧，按宽高压缩后保存为WEBP
     */
    public static String saveThumb(String videoPath, String saveThumbPath, int width, int height) {
        Bitmap bitmap = getVideoThumbnail(videoPath);
        bitmap = ImageUtils.compressByScale(bitmap, width, height);
        if (bitmap == null) {
            LogUtil.e(TAG, "getThumnailBitmap failed! path:" + videoPath);
            return null;
        } else if (!saveThumb(bitmap, saveThumbPath, Bitmap.CompressFormat.WEBP)) {
            LogUtil.e(TAG, "save ThumnailBitmap failed! savePath:" + saveThumbPath);
        }
        return saveThumbPath;
    }

    /**
     * 获取视频缩略图
     */
    public static Bitmap getVideoThumbnail(String path) {
        LogUtil.i(TAG, "getVideoThumbnail: " + path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Unlike getVideoLength, an exception from a bad path is not caught here and reaches the
        // caller.
        mmr.setDataSource(path);
        String timeText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long duration = 0;
        if (!TextUtils.isEmpty(timeText)) {
            duration = convertLong(timeText, 0);
        }
        return extractFrame(1, duration, mmr);
    }

    /**
     * Tries one frame per second starting at start milliseconds and returns the first non-null
     * one, or null when none is found or duration is not above start.
     */
    public static Bitmap extractFrame(long start, long duration, MediaMetadataRetriever mmr) {
        Bitmap thumnail = null;
        for (long i = start; i < duration; i += 1000) {
            // getFrameAtTime takes microseconds, so with start 1 and duration 3500 it tries 1 000,
            // 1 001 000, 2 001 000 and 3 001 000 microseconds.
            Bitmap bitmap = mmr.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null) {
                thumnail = bitmap;
                break;
            }
        }
        return thumnail;
    }

    /**
     * Returns defVal for null or unparsable text instead of throwing.
     */
    public static long convertLong(String text, long defVal) {
        long result;
        try {
            result = Long.parseLong(text);
        } catch (Exception e) {
            result = defVal;
        }
        return result;
    }

    /**
     * Recycles the bitmap after writing it, whatever the outcome, so callers must not use the
     * bitmap afterwards.
     */
    private static boolean saveThumb(Bitmap bitmap, String saveThumbPath, Bitmap.CompressFormat format) {
        boolean result = ImageUtils.save(bitmap, saveThumbPath, format);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }
}
