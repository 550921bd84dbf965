/*
 * Computes MD5 digests as 32-character uppercase hex strings. The static overloads hash a byte
 * array, a UTF-8 string or the rest of a RandomAccessFile in one call. An instance keeps its own
 * MessageDigest, so data can be fed in chunks with update and finished with getMd5.
 */
package com.brirevan.common.util;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    // 快速获取MD5值
    public static String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            return toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if hashing throws, for example on a null array.
        return null;
    }

    /**
     * Each byte becomes two characters, high nibble first. The >>> works on the sign-extended int
     * and & 0x0f keeps four bits, so byte 0xA3 gives "A3" rather than a negative index.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; ++i) {
            sb.append(hexDigits[(b[i] >>> 4) & 0x0f]);
            sb.append(hexDigits[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5(String data) {
        // A null data throws NullPointerException here, outside any try.
        return md5(data.getBytes(Charset.forName("utf-8")));
    }

    public static String md5(RandomAccessFile data) {
        // Hashes from the file's current position to its end in 1 KB reads. It then seeks back to
        // 0 so the file can be read again from the start. On error the result is "" rather than
        // null.
        int len = 0;
        byte[] buf = new byte[1024];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            while (true) {
                len = data.read(buf);
                if (len == -1) break;
                md.update(buf, 0, len);
            }
            data.seek(0);
            return toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private MessageDigest mDigest;

    // 循环分片获取MD5值
    public MD5Util() {
        try {
            // If MD5 were unavailable, mDigest stays null. The instance methods then do nothing,
            // and getMd5 returns "".
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // should never happen
            e.printStackTrace();
        }
    }

    public void update(byte[] data) {
        if (mDigest != null) {
            mDigest.update(data);
        }
    }

    public void reset() {
        if (mDigest != null) {
            mDigest.reset();
        }
    }

    /**
     * digest() also resets the MessageDigest, so the next update after getMd5 starts a new hash.
     * reset is needed only to drop data that was fed in without reading a result.
     */
    public String getMd5() {
        return mDigest == null ? "" : toHexString(mDigest.digest());
    }
}
