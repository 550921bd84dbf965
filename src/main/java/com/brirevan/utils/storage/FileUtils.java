package com.brirevan.utils.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * File helpers on paths and {@link File}s: checks, creation, deletion, copying, and reading and
 * writing whole files. None of them throws; failures are logged and reported through the return
 * value.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * The file at this path, or null for a null or blank path.
     */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * Whether a file or folder exists at this path; false for a null or blank path.
     */
    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * Whether this path is an existing folder.
     */
    public static boolean isDir(String dirPath) {
        File file = getFileByPath(dirPath);
        return file != null && file.isDirectory();
    }

    /**
     * Makes the folder and its missing parents. True when the folder exists afterwards; false when
     * the path is blank or a plain file is in the way.
     */
    public static boolean createOrExistsDir(String dirPath) {
        return mkdirsIfAbsent(getFileByPath(dirPath));
    }

    /**
     * Makes an empty file, and its parent folders, unless the file already exists. True when a
     * plain file exists afterwards; false for null, or when a folder is in the way.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!mkdirsIfAbsent(file.getAbsoluteFile().getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtil.e(TAG, "createOrExistsFile: " + file, e);
            return false;
        }
    }

    /**
     * Deletes the plain file at this path. A path where nothing exists counts as deleted; a folder
     * is not deleted and gives false.
     */
    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    /**
     * Deletes this plain file. A file that does not exist counts as deleted; a folder is not
     * deleted and gives false.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * Deletes the folder at this path with everything in it. See {@link #deleteDir(File)}.
     */
    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFileByPath(dirPath));
    }

    /**
     * Deletes this folder with everything in it. A path where nothing exists counts as deleted,
     * and a plain file at the path is deleted too, so the method clears the path whatever is
     * there. False for null, or when something could not be deleted; whatever could be deleted is
     * gone even then.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return dir.delete();
        }
        return emptyDir(dir) && dir.delete();
    }

    /**
     * Deletes everything inside the folder at this path and keeps the folder. A path where nothing
     * exists counts as emptied; a plain file at the path gives false.
     */
    public static boolean deleteFilesInDir(String dirPath) {
        return emptyDir(getFileByPath(dirPath));
    }

    private static boolean emptyDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        boolean result = true;
        // Every child is tried even after a failure, so as much as possible is removed.
        for (File child : children) {
            if (child.isDirectory()) {
                result &= deleteDir(child);
            } else {
                result &= child.delete();
            }
        }
        return result;
    }

    /**
     * The files and folders directly inside the folder at this path, in no particular order. Never
     * null: a path that is not a readable folder gives an empty array.
     */
    public static File[] listFilesInDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        File[] files = dir == null || !dir.isDirectory() ? null : dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Copies one plain file, overwriting the destination file if it exists and making its parent
     * folders. False when the source is not a plain file, when the destination is a folder or the
     * same file as the source, or on an I/O error; a partly written destination is then deleted.
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        File srcFile = getFileByPath(srcFilePath);
        File destFile = getFileByPath(destFilePath);
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            LogUtil.w(TAG, "copyFile: no source file " + srcFilePath);
            return false;
        }
        if (srcFile.getAbsoluteFile().equals(destFile.getAbsoluteFile())) {
            LogUtil.w(TAG, "copyFile: source and destination are the same: " + srcFilePath);
            return false;
        }
        if (destFile.isDirectory()) {
            LogUtil.w(TAG, "copyFile: destination is a folder: " + destFilePath);
            return false;
        }
        if (!mkdirsIfAbsent(destFile.getAbsoluteFile().getParentFile())) {
            LogUtil.w(TAG, "copyFile: cannot make the folder of " + destFilePath);
            return false;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(srcFile);
            return writeStreamToFile(is, destFile);
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFile: " + srcFilePath + " -> " + destFilePath, e);
            return false;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Copies a file or a whole folder from the APK's assets to the sdcard. The asset path is
     * relative to the assets root ("music" or "music/a.mp3"); a folder is copied with its content
     * into destPath, making the folders on the way, and files that already exist are replaced. An
     * asset folder's name is told from a file's by its listing being non-empty, so an empty asset
     * folder counts as a missing file. False when anything could not be copied; the other entries
     * are still copied.
     */
    public static boolean copyFilesFassets(Context context, String assetPath, String destPath) {
        if (context == null || assetPath == null || isSpace(destPath)) {
            return false;
        }
        String[] children;
        try {
            children = context.getAssets().list(assetPath);
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFilesFassets: cannot list " + assetPath, e);
            return false;
        }
        if (children != null && children.length > 0) {
            if (!createOrExistsDir(destPath)) {
                LogUtil.w(TAG, "copyFilesFassets: cannot make folder " + destPath);
                return false;
            }
            boolean result = true;
            for (String child : children) {
                String childAssetPath = assetPath.isEmpty() ? child : assetPath + "/" + child;
                result &= copyFilesFassets(context, childAssetPath, destPath + File.separator + child);
            }
            return result;
        }
        File destFile = new File(destPath);
        if (!mkdirsIfAbsent(destFile.getAbsoluteFile().getParentFile())) {
            LogUtil.w(TAG, "copyFilesFassets: cannot make the folder of " + destPath);
            return false;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            return writeStreamToFile(is, destFile);
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFilesFassets: cannot copy " + assetPath, e);
            return false;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Reads a whole asset file as UTF-8 text. The path is relative to the assets root, e.g.
     * "produce_resource_init_data/music.json". Null when the asset cannot be read.
     */
    public static String readStringFromAssets(Context context, String assetPath) {
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            return new String(readAll(is), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e(TAG, "readStringFromAssets: " + assetPath, e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Reads a whole file as text in the named charset, UTF-8 when the name is null or blank. Null
     * when the path is not a readable plain file or the charset is unknown.
     */
    public static String readFile2String(String filePath, String charsetName) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            Charset charset = isSpace(charsetName) ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
            is = new FileInputStream(file);
            return new String(readAll(is), charset);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException covers an unknown or illegal charset name.
            LogUtil.e(TAG, "readFile2String: " + filePath + ", charset: " + charsetName, e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Compresses the bitmap into the file at this path, overwriting it and making its parent
     * folders. The bitmap is not recycled. False for a null or recycled bitmap, a blank path, a
     * folder at the path, or a failed write; a partly written file is then deleted.
     */
    public static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                      String filePath) {
        File file = getFileByPath(filePath);
        if (bitmap == null || bitmap.isRecycled() || format == null || file == null) {
            return false;
        }
        if (!createOrExistsFile(file)) {
            LogUtil.w(TAG, "writeBitmap: cannot create " + filePath);
            return false;
        }
        OutputStream os = null;
        boolean result = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            result = bitmap.compress(format, quality, os);
            os.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "writeBitmap: " + filePath, e);
            result = false;
        } finally {
            closeQuietly(os);
        }
        if (!result) {
            file.delete();
        }
        return result;
    }

    /**
     * The name after the last separator, "b.jpg" for "/a/b.jpg"; the whole text when there is no
     * separator; null for a null path.
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        int lastSep = filePath.lastIndexOf(File.separatorChar);
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * The extension after the last dot of the name, without the dot and in its own case: "jpg" for
     * "/a/b.jpg", "" when the name has no dot, null for a null path.
     */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf(File.separatorChar);
        if (lastPoi == -1 || lastSep >= lastPoi) {
            return "";
        }
        return filePath.substring(lastPoi + 1);
    }

    private static boolean mkdirsIfAbsent(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs() || dir.isDirectory());
    }

    /**
     * Writes the stream into the file, which is truncated first. On failure the partly written
     * file is deleted. The stream is left open for the caller to close.
     */
    private static boolean writeStreamToFile(InputStream is, File file) {
        OutputStream os = null;
        boolean result = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            result = true;
        } catch (IOException e) {
            LogUtil.e(TAG, "writeStreamToFile: " + file, e);
        } finally {
            closeQuietly(os);
        }
        if (!result) {
            file.delete();
        }
        return result;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.w(TAG, "closeQuietly: ", e);
        }
    }

    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
