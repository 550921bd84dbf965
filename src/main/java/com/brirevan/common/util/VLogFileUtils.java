/*
 * Builds storage paths for video resources and shared images, and copies single asset files or
 * whole asset folders onto disk. copyFileFromAssets walks an asset tree recursively and hands each
 * leaf file's stream to writeFileFromIS, which closes both streams itself. getShareImageFile
 * depends on getShareFilePath to create the share directory first, and returns null when that path
 * is null or empty. writeBytesToFile then fills whatever File it is given.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VLogFileUtils {
    private static final String TAG = "VLogFileUtils";
    public static final String VLOG = "VLOG";
    public static final String SHARE = "share";

    /**
     * The directory is created if needed on every call, so callers always get a path they can
     * write files into.
     */
    public static String getResourcePath(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getApplicationContext().getExternalFilesDir(null))
                .append(File.separator)
                .append("dir_video");
        String result = sb.toString();
        FileUtils.createOrExistsDir(result);
        return result;
    }

    /**
     * 根据主题取文件夹路径
     *
     * @param theme
     * @return
     */
    public static String getAnimPathByCate(Context context,String theme) {
        // Only joins the theme onto the resource path; the parent folder is created by
        // getResourcePath, but the theme subfolder is not created here.
        return getResourcePath(context) + File.separator + theme;
    }

    /**
     * 复制某个文件到本地目录
     *
     * @param context
     * @param fromPath：assets 目录下的文件路径
     * @param toPath：复制后的文件路径       fromPath toPath 可为文件夹
     * @return
     */
    public static boolean copyFileFromAssets(Context context, String fromPath, String toPath) {
        boolean result = false;
        try {
            // A non-empty listing means fromPath is an asset folder; a null or empty result is
            // treated as a single file and opened in the else branch.
            String[] paths = context.getAssets().list(fromPath);
            if (paths != null && paths.length > 0) {
                // Starts true so the AND below reports success only if every child copy succeeds,
                // e.g. children returning true, false, true leave false; &= still evaluates each
                // call, so the remaining children are copied after a failure.
                result = true;
                for (String filePath : paths) {
                    String newFromPath = fromPath + "/" + filePath;
                    // The destination mirrors the asset layout under toPath, one path segment per
                    // recursion level.
                    String newToPath = toPath + "/" + filePath;
                    result &= copyFileFromAssets(context, newFromPath, newToPath);
                }

            } else {
                // An IOException from list() or open() is caught below and leaves result false.
                result = writeFileFromIS(FileUtils.getFileByPath(toPath), context.getAssets().open(fromPath), false, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean writeFileFromIS(File file, InputStream is, boolean append, OnProgressUpdateListener listener) {
        // A null stream or a target file that cannot be created ends the copy with false before
        // anything is written.
        if (is == null || !FileUtils.createOrExistsFile(file)) {
            LogUtil.e(TAG, "create file <" + file + "> failed.");
            return false;
        }
        OutputStream os = null;
        try {
            // append false truncates any existing file; the 10240-byte buffer matches the read
            // chunk size below.
            os = new BufferedOutputStream(new FileOutputStream(file, append), 10240);
            if (listener == null) {
                byte data[] = new byte[10240];
                int len;
                while ((len = is.read(data)) != -1) {
                    os.write(data, 0, len);
                }
            } else {
                // Progress is bytes written divided by available() read once at the start, e.g.
                // 5120 of 20480 bytes reports 0.25, so it reaches 1.0 only if available() gave the
                // full length.
                double len = is.available(), total = 0;
                listener.onProgressUpdate(0.0);
                byte[] data = new byte[10240];
                int curLen;
                while ((curLen = is.read(data)) != -1) {
                    os.write(data, 0, curLen);
                    total += curLen;
                    listener.onProgressUpdate(total / len);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here on success and on failure, so the caller's InputStream
            // is consumed; closing os also flushes the buffered tail.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public static String getShareFilePath() {
        // The returned path keeps a trailing separator, which getShareImageFile then joins with
        // another separator.
        String path = FolderManager.getInstance().getRootPath()
                + File.separator + VLOG +File.separator + SHARE + File.separator;
        File shareFile = new File(path);
        if (!shareFile.exists()) {
            if (!shareFile.mkdirs()) {
                LogUtil.d(TAG, "failed to create share file directory");
                // null tells callers the directory is unusable; getShareImageFile checks for it
                // before building a name.
                path = null;
            }
        }
        return path;
    }

    public static File getShareImageFile() {
        String shareFilePath = getShareFilePath();
        if (TextUtils.isEmpty(shareFilePath)) {
            LogUtil.d(TAG, "share file directory is null");
            return null;
        }
        // Names have one-second resolution, so two calls within the same second return the same
        // File.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = shareFilePath + File.separator + "IMG_" + timeStamp + ".png";
        return new File(fileName);
    }

    public static void writeBytesToFile(byte[] data, File file) {
        try {
            // Overwrites the whole file; errors are only logged, so callers cannot tell whether
            // the write succeeded.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "File not found: "  + e.getMessage());
        } catch (IOException e) {
            LogUtil.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }


    public interface OnProgressUpdateListener {
        void onProgressUpdate(double progress);
    }
}
