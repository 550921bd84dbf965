/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * What the stand-in could learn about a media file: images are read with BitmapFactory, audio and
 * video with MediaMetadataRetriever. Paths may be plain files or "assets:/..." entries.
 */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_IMAGE = 2;

    private static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    private static final int AV_FILE_TYPE_AUDIO = 1;

    static final String ASSET_PREFIX = "assets:/";

    private static final String[] IMAGE_EXTENSIONS = {
            "jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif"
    };
    private static final String[] AUDIO_VIDEO_EXTENSIONS = {
            "mp4", "m4v", "mov", "3gp", "3gpp", "mkv", "webm", "avi", "ts", "flv",
            "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr"
    };

    private final int fileType;
    private final long duration;
    private final int videoStreamCount;
    private final int width;
    private final int height;
    private final int rotation;

    private NvsAVFileInfo(int fileType, long duration, int videoStreamCount, int width, int height,
            int rotation) {
        this.fileType = fileType;
        this.duration = duration;
        this.videoStreamCount = videoStreamCount;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getAVFileType() {
        return fileType;
    }

    /**
     * Duration in microseconds; 0 for images.
     */
    public long getDuration() {
        return duration;
    }

    public int getVideoStreamCount() {
        return videoStreamCount;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        if (streamIndex != 0 || videoStreamCount == 0) {
            return new NvsSize(0, 0);
        }
        return new NvsSize(width, height);
    }

    /**
     * Rotation in quarter turns: 0, 1 (90 degrees), 2 (180) or 3 (270).
     */
    public int getVideoStreamRotation(int streamIndex) {
        if (streamIndex != 0 || videoStreamCount == 0) {
            return 0;
        }
        return rotation;
    }

    boolean isImage() {
        return fileType == AV_FILE_TYPE_IMAGE;
    }

    /**
     * Returns null when the file is missing or neither reader understands it.
     */
    static NvsAVFileInfo probe(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        boolean asset = path.startsWith(ASSET_PREFIX);
        if (asset && context == null) {
            return null;
        }
        if (!asset && !new File(path).isFile()) {
            return null;
        }
        // Unlike the Meishe engine, which probes the file's contents, this stub picks its reader
        // from the file name: a name with an audio or video extension never tries the image
        // reader, and any other name tries the image reader before MediaMetadataRetriever.
        if (!hasExtension(path, AUDIO_VIDEO_EXTENSIONS)) {
            NvsAVFileInfo imageInfo = probeImage(context, path, asset);
            if (imageInfo != null) {
                return imageInfo;
            }
        }
        return probeMedia(context, path, asset);
    }

    /**
     * Judged by the file name alone, for files that cannot be read.
     */
    static boolean looksLikeImage(String path) {
        return hasExtension(path, IMAGE_EXTENSIONS);
    }

    private static boolean hasExtension(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String candidate : extensions) {
            if (candidate.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String assetName(String path) {
        return path.substring(ASSET_PREFIX.length());
    }

    private static NvsAVFileInfo probeImage(Context context, String path, boolean asset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int rotation = 0;
        try {
            if (asset) {
                InputStream in = context.getAssets().open(assetName(path));
                try {
                    BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            if (!asset) {
                rotation = exifRotation(path);
            }
        } catch (Exception e) {
            return null;
        }
        return new NvsAVFileInfo(AV_FILE_TYPE_IMAGE, 0, 1, options.outWidth, options.outHeight, rotation);
    }

    private static int exifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static NvsAVFileInfo probeMedia(Context context, String path, boolean asset) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        AssetFileDescriptor assetFd = null;
        try {
            if (asset) {
                assetFd = context.getAssets().openFd(assetName(path));
                retriever.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(),
                        assetFd.getLength());
            } else {
                retriever.setDataSource(path);
            }
            long durationMs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1);
            boolean hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            boolean hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            if (durationMs < 0 && !hasVideo && !hasAudio) {
                return null;
            }
            int width = 0;
            int height = 0;
            int rotation = 0;
            if (hasVideo) {
                width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                int degrees = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
                rotation = ((degrees / 90) % 4 + 4) % 4;
            }
            int type = (!hasVideo && hasAudio) ? AV_FILE_TYPE_AUDIO : AV_FILE_TYPE_AUDIOVIDEO;
            return new NvsAVFileInfo(type, Math.max(0, durationMs) * 1000L, hasVideo ? 1 : 0, width, height, rotation);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
            if (assetFd != null) {
                try {
                    assetFd.close();
                } catch (Exception ignored) {
                    // already closed
                }
            }
        }
    }

    private static long parseLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
