/*
 * Computes a recording's duration. It reads the header for the sample rate, then walks the
 * length-prefixed packets and sums each packet's sample count as Concentus reports it. A wrong
 * header, a zero rate or any read failure gives 0 instead of an exception.
 */
package com.brirevan.audio.util;

import com.brirevan.log.LogUtil;

import io.github.jaredmdobson.concentus.OpusPacketInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the app's Opus files: a 9-byte header ("!Opus.", one byte not used here, the sample rate
 * as an unsigned 16-bit little-endian value), then packets each led by one unsigned length byte.
 */
public class OpusUtil {
    private static final String TAG = "OpusUtil";
    private static final byte[] MAGIC = {'!', 'O', 'p', 'u', 's', '.'};
    private static final int HEADER_SIZE = 9;

    private OpusUtil() {
    }

    /**
     * 获取 opus 文件时长
     *
     * @param path 文件路径
     * @return 时长（毫秒），不是 opus 文件或读取失败时返回 0
     */
    public static int getOpusDuration(String path) {
        // A null path gives 0 before any file is opened.
        if (path == null) {
            return 0;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            byte[] header = new byte[HEADER_SIZE];
            // readFully throws EOFException for a file shorter than the header; that is an
            // IOException, so such a file gives 0.
            in.readFully(header);
            for (int i = 0; i < MAGIC.length; i++) {
                if (header[i] != MAGIC[i]) {
                    LogUtil.w(TAG, "not opus file:" + path);
                    return 0;
                }
            }
            // Little-endian: byte 7 is the low byte and byte 8 the high one, so bytes 0x80, 0x3E
            // give 0x3E80 = 16000.
            int sampleRate = (header[8] & 0xff) << 8 | (header[7] & 0xff);
            // The value is built from two masked bytes and cannot be negative, so only 0 fails
            // here; the check also guards the divisions below.
            if (sampleRate <= 0) {
                LogUtil.w(TAG, "bad sample rate in " + path);
                return 0;
            }
            // An empty packet is played as 20 ms of concealment, like AudioTrackPlayer's frames.
            int concealSamples = sampleRate / 50;
            // 255 is the largest length one unsigned length byte can announce, so this one buffer
            // fits every packet.
            byte[] packet = new byte[255];
            long totalSamples = 0;
            while (true) {
                // read returns -1 at a clean end of file, which ends the walk.
                int len = in.read();
                if (len < 0) {
                    break;
                }
                try {
                    in.readFully(packet, 0, len);
                } catch (EOFException e) {
                    // A truncated last packet is not played either.
                    break;
                }
                if (len == 0) {
                    totalSamples += concealSamples;
                    continue;
                }
                int samples = OpusPacketInfo.getNumSamples(packet, 0, len, sampleRate);
                // A count of zero or below adds nothing, so a packet that can't be measured does
                // not change the total.
                if (samples > 0) {
                    totalSamples += samples;
                }
            }
            // Example: 50 packets of 320 samples at 16000 Hz give 16000 * 1000 / 16000 = 1000 ms.
            // The sum is a long so the multiplication by 1000 cannot overflow before the division.
            return (int) (totalSamples * 1000 / sampleRate);
        } catch (IOException e) {
            LogUtil.w(TAG, "getOpusDuration fail:" + path + " " + e);
            return 0;
        } finally {
            // The stream is closed on every path, including the early return for a wrong header.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.w(TAG, e);
                }
            }
        }
    }
}
