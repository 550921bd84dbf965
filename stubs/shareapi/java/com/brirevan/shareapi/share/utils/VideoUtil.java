/*
 * Stand-in for the watch's share SDK, which only the watch's system has: its video helper, reading
 * a video's length from the file with MediaMetadataRetriever.
 */
package com.brirevan.shareapi.share.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

public final class VideoUtil {

    private static final String TAG = "VideoUtil";

    private VideoUtil() {
    }

    /**
     * The length of a video file in milliseconds, or 0 when the path is empty, the file can't be
     * read or gives no length.
     */
    public static long getVideoLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            Log.e(TAG, "getVideoLength: " + path, e);
            return 0;
        } finally {
            try {
                // Newer SDKs declare an IOException here, older ones nothing.
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "getVideoLength: release", e);
            }
        }
    }
}
