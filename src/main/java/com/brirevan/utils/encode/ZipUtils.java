/*
 * Extracts a zip file entry by entry: unzipFile checks the paths and the target folder, then reads
 * entries from a ZipInputStream, rejects any that would land outside the folder, makes folders as
 * needed and hands each file entry to writeEntry, which copies the bytes of the current entry.
 */
package com.brirevan.utils.encode;

import com.brirevan.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public final class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * Size of the one copy buffer that unzipFile allocates and reuses for every entry.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private ZipUtils() {
        throw new AssertionError();
    }

    /**
     * Extracts every entry of a zip file into a folder, keeping the archive's folder structure;
     * the folder is made when missing and files already there with the same names are
     * overwritten.
     *
     * @param zipFilePath path of the zip file
     * @param destDirPath folder to extract into
     * @return true when every entry was extracted; false for a missing zip file, an empty path, a
     * folder that can't be made or an entry whose name leads out of the folder (nothing after it
     * is extracted)
     * @throws IOException when reading the zip or writing a file fails; entries extracted before
     *                     stay on disk
     */
    public static boolean unzipFile(String zipFilePath, String destDirPath) throws IOException {
        if (zipFilePath == null || zipFilePath.isEmpty() || destDirPath == null || destDirPath.isEmpty()) {
            LogUtil.w(TAG, "unzipFile: empty path, zip: " + zipFilePath + ", dest: " + destDirPath);
            return false;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.isFile()) {
            LogUtil.w(TAG, "unzipFile: not a file: " + zipFilePath);
            return false;
        }
        File destDir = new File(destDirPath);
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            LogUtil.w(TAG, "unzipFile: can't make folder: " + destDirPath);
            return false;
        }
        // The trailing separator makes the prefix test match whole folder names, so a sibling such
        // as /data/out2 does not pass for /data/out.
        String destCanonicalPath = destDir.getCanonicalPath() + File.separator;

        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // The check compares canonical paths, which resolve ".." segments and symbolic
                // links.
                File target = new File(destDir, entry.getName());
                // An entry such as "../x" would be written outside the folder.
                if (!target.getCanonicalPath().startsWith(destCanonicalPath)) {
                    LogUtil.w(TAG, "unzipFile: entry out of the folder: " + entry.getName());
                    // Returning here still runs the finally block, so the stream is closed;
                    // entries extracted earlier remain.
                    return false;
                }
                if (entry.isDirectory()) {
                    // Folder entries only make the folder; one that already exists is kept.
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("can't make folder " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // Archives need not list folder entries before their files, so each file's parent
                // is made on demand.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("can't make folder " + parent);
                }
                writeEntry(zipInputStream, target, buffer);
            }
        } finally {
            zipInputStream.close();
        }
        return true;
    }

    private static void writeEntry(InputStream in, File target, byte[] buffer) throws IOException {
        // FileOutputStream truncates an existing file, which is how files with the same name get
        // overwritten.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            int length;
            // On a ZipInputStream, read returns -1 at the end of the current entry, not of the
            // archive, so this loop copies exactly one entry.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
        }
    }
}
