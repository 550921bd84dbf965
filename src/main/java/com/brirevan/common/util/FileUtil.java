/*
 * Static helpers for checking files and images, reading a video's duration and MD5, and finding a
 * file by prefix, suffix or exact name in a storage folder or in the app's assets. Each of the six
 * find methods passes a strategy string to one of two private searches. Any strategy other than
 * prefix or suffix matches the exact name. The searches return the first matching path, or null
 * when nothing matches or the folder cannot be read.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <文件相关工具类>
 *
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    interface PICTURE_TYPE {
        public static final String PIC_TYPE_JPG = "jpg";
        public static final String PIC_TYPE_PNG = "png";
        public static final String PIC_TYPE_GIF = "gif";
        public static final String PIC_TYPE_JPEG = "jpeg";
        public static final String PIC_TYPE_BMP = "bmp";
        public static final String PIC_TYPE_WEBP = "webp";
    }

    /**
     * <检查文件是否是图片>
     */
    public static boolean checkIsPicture(File file) {
        if (null == file) {
            return false;
        }
        // Compared with equals against the lowercase values above, so the result for an upper-case
        // extension depends on what FileUtils.getFileExtension returns.
        String extensionName = FileUtils.getFileExtension(file.getName());
        if (PICTURE_TYPE.PIC_TYPE_JPG.equals(extensionName)
                || PICTURE_TYPE.PIC_TYPE_PNG.equals(extensionName)
                || PICTURE_TYPE.PIC_TYPE_GIF.equals(extensionName)
                || PICTURE_TYPE.PIC_TYPE_JPEG.equals(extensionName)
                || PICTURE_TYPE.PIC_TYPE_BMP.equals(extensionName)
                || PICTURE_TYPE.PIC_TYPE_WEBP.equals(extensionName)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkIsFileValid(File file) {
        if (file == null) {
            return false;
        }
        // True only for an existing regular file holding at least one byte; directories and empty
        // files give false.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 判断图片能否解析出宽高
     */
    public static boolean checkValidImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header dimensions without allocating pixels; a failed decode leaves the
        // width and height at -1, which the check below treats as invalid.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
    }

    /**
     * 验证是否手机截图.
     */
    public static boolean checkScreenshotImage(String filePath) {
        String fileName = getFileNameWithSuffix(filePath);
        boolean validScreenShotName = true;
        // A path with no "/" or ending in "/" has an empty name and counts as a screenshot without
        // being decoded.
        if (TextUtils.isEmpty(fileName)) {
            return validScreenShotName;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        boolean isValidNameStart = fileName.startsWith("Screenshot_");

        // Both the exact 320x360 size and the "Screenshot_" prefix are required:
        // "/a/Screenshot_1.png" at 320x360 gives true, and the same file at 1080x1920 gives false.
        return options.outWidth == 320 && options.outHeight == 360 && isValidNameStart;
    }

    /**
     * 获取路径中带后缀的文件名
     */
    public static String getFileNameWithSuffix(String filePath) {
        // Only "/" is treated as a separator: "/sd/clip.mp4" gives "clip.mp4", but a bare
        // "clip.mp4" gives "".
        int pos = filePath.lastIndexOf("/");
        return pos != -1 ? filePath.substring(pos + 1) : "";
    }

    public static String getFileName(String path, String endName) {
        // Cuts at the first occurrence of endName, so ("clip.mp4", ".mp4") gives "clip"; if
        // endName is absent, indexOf is -1 and substring throws StringIndexOutOfBoundsException.
        return path.substring(0, path.indexOf(endName));
    }

    public static long getVideoDuration(String videoFilePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoFilePath);
        // The duration metadata is in milliseconds; parseLong throws if the file has no duration
        // entry.
        return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public static String getMd5(String filePath) {
        String fileMD5 = null;
        try {
            // A missing file is logged and yields null instead of a hash.
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
            fileMD5 = MD5Util.md5(randomAccessFile);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "getMd5: ", e);
        }
        return fileMD5;
    }

    public static String findFileFromSdcardBySuffixName(String folderPath, final String suffix) {
        return findFileFromSdcard(FIND_STRATEGY_SUFFIX, folderPath, suffix);
    }

    public static String findFileFromSdcardByPrefixName(String folderPath, final String prefix) {
        return findFileFromSdcard(FIND_STRATEGY_PREFIX, folderPath, prefix);
    }

    public static String findFileFromSdcardByFileName(String folderPath, final String fileName) {
        return findFileFromSdcard(FIND_STRATEGY_FULL, folderPath, fileName);
    }

    private static final String FIND_STRATEGY_PREFIX = "prefix";
    private static final String FIND_STRATEGY_SUFFIX = "suffix";
    private static final String FIND_STRATEGY_FULL = "full";

    private static String findFileFromSdcard(String strategy, String folderPath, final String findName) {
        File parent = FileUtils.getFileByPath(folderPath);
        if (parent == null) {
            return null;
        }
        // listFiles returns null when the path is not a readable directory; the filter sees each
        // entry name.
        File[] files = parent.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                switch (strategy) {
                    case FIND_STRATEGY_PREFIX: {
                        return name.startsWith(findName);
                    }
                    case FIND_STRATEGY_SUFFIX: {
                        return name.endsWith(findName);
                    }
                    // Any unrecognised strategy falls through to exact-name matching.
                    default:
                    case FIND_STRATEGY_FULL: {
                        return name.equals(findName);
                    }
                }
            }
        });
        if (files == null || files.length == 0) {
            return null;
        }
        // Takes the first match in listFiles order, which is not guaranteed to be sorted.
        return files[0].getAbsolutePath();
    }

    public static String findFileFromAssetBySuffixName(Context context, String folderPath, final String suffix) {
        return findFileFromAsset(context, FIND_STRATEGY_SUFFIX, folderPath, suffix);
    }

    public static String findFileFromAssetByPrefixName(Context context, String folderPath, final String prefix) {
        return findFileFromAsset(context, FIND_STRATEGY_PREFIX, folderPath, prefix);
    }

    public static String findFileFromAssetByFileName(Context context, String folderPath, final String fileName) {
        return findFileFromAsset(context, FIND_STRATEGY_FULL, folderPath, fileName);
    }

    private static String findFileFromAsset(Context context, String strategy, String folderPath, final String target) {
        AssetManager assetManager = context.getAssets();
        String part = "assets:" + File.separator;
        // Strips an "assets:/" prefix so AssetManager gets a relative folder, while the returned
        // path keeps folderPath as given: for "assets:/fonts", target ".ttf" and child "a.ttf",
        // the result is "assets:/fonts/a.ttf".
        String fileName = folderPath.replace(part, "");

        String[] children = null;
        try {
            children = assetManager.list(fileName);
        } catch (IOException e) {
            // A listing failure is logged and leaves children null, so the method returns null.
            LogUtil.e(TAG, "findFileFromAsset: ", e);
        }
        if (children == null) {
            return null;
        }

        // Returns on the first match in the order AssetManager lists the children.
        for (String nameFromAsset : children) {
            switch (strategy) {
                case FIND_STRATEGY_PREFIX: {
                    if (nameFromAsset.startsWith(target)) {
                        return folderPath + File.separator + nameFromAsset;
                    }
                    break;
                }
                case FIND_STRATEGY_SUFFIX: {
                    if (nameFromAsset.endsWith(target)) {
                        return folderPath + File.separator + nameFromAsset;
                    }
                    break;
                }
                default:
                case FIND_STRATEGY_FULL: {
                    if (nameFromAsset.equals(target)) {
                        return folderPath + File.separator + nameFromAsset;
                    }
                    break;
                }
            }
        }
        return null;
    }
}
