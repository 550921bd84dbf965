/*
 * Keeps Concentus decoders in a static map keyed by handles taken from a counter, so callers hold
 * only a long. init must come first. decode looks the handle up on every call and reports failures
 * as negative Opus error codes instead of exceptions. exit removes the entry, after which decode
 * on that handle returns OPUS_INVALID_STATE. The map is concurrent, so handles can be created and
 * freed from different threads.
 */
package com.brirevan.audio.util;

import com.brirevan.log.LogUtil;

import io.github.jaredmdobson.concentus.OpusError;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Mono Opus decoding on top of the pure-Java Concentus decoder, reached through a long handle:
 * {@link #init(int)} makes a decoder and returns its handle (0 on failure), {@link #decode} turns
 * one Opus packet into 16-bit little-endian PCM, {@link #exit(long)} frees the decoder.
 */
public class OpusDecoder {
    private static final String TAG = "OpusDecoder";
    /** 输出声道数，播放端固定为单声道 */
    private static final int CHANNELS = 1;
    /** 16 位 PCM 每个采样两个字节 */
    private static final int BYTES_PER_SAMPLE = 2;
    /** Opus 单个包最长 120ms，48kHz 下为 5760 个采样 */
    private static final int MAX_FRAME_SIZE = 5760;

    /**
     * The fully qualified name is needed because this class shares the simple name OpusDecoder
     * with the Concentus decoder.
     */
    private static final Map<Long, io.github.jaredmdobson.concentus.OpusDecoder> DECODERS =
            new ConcurrentHashMap<>();
    /**
     * Starts at 1, so 0 never names a decoder and init can use it to mean failure.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private OpusDecoder() {
    }

    /**
     * 创建解码器
     *
     * @param sampleRate 输出采样率，Opus 只支持 8000、12000、16000、24000、48000
     * @return 解码器句柄，失败时返回 0
     */
    public static long init(int sampleRate) {
        try {
            io.github.jaredmdobson.concentus.OpusDecoder decoder =
                    new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, CHANNELS);
            // The handle is taken only after the decoder is built, so a constructor that throws
            // uses up no number.
            long handle = NEXT_HANDLE.getAndIncrement();
            DECODERS.put(handle, decoder);
            LogUtil.d(TAG, "init sampleRate:" + sampleRate + " handle:" + handle);
            return handle;
        } catch (OpusException | RuntimeException e) {
            LogUtil.e(TAG, "init fail, sampleRate:" + sampleRate, e);
            return 0;
        }
    }

    /**
     * 解码一个 Opus 包
     *
     * @param handle    {@link #init(int)} 返回的句柄
     * @param in        Opus 包数据，为 null 或 inLen 为 0 时按丢包补偿输出 frameSize 个采样
     * @param inLen     Opus 包长度
     * @param out       PCM 输出（16 位小端单声道），一个包解出的采样数不能超过它的容量
     * @param frameSize 每包的采样数（20ms），用于丢包补偿
     * @return 写入 out 的字节数，出错时返回负的 Opus 错误码
     */
    public static int decode(long handle, byte[] in, int inLen, byte[] out, int frameSize) {
        // An unknown handle gets OPUS_INVALID_STATE; this includes 0 from a failed init and a
        // handle already freed by exit.
        io.github.jaredmdobson.concentus.OpusDecoder decoder = DECODERS.get(handle);
        if (decoder == null) {
            LogUtil.w(TAG, "decode with unknown handle:" + handle);
            return OpusError.OPUS_INVALID_STATE;
        }
        if (out == null) {
            return OpusError.OPUS_BAD_ARG;
        }
        // Concentus fills the whole requested frame into out, so the limit is out's capacity.
        int maxSamples = Math.min(out.length / (BYTES_PER_SAMPLE * CHANNELS), MAX_FRAME_SIZE);
        // maxSamples is 0 when out holds fewer than two bytes; for a one-byte array, 1 / 2 = 0.
        if (maxSamples <= 0) {
            return OpusError.OPUS_BUFFER_TOO_SMALL;
        }
        try {
            int samples;
            if (in == null || inLen <= 0) {
                // Packet loss concealment needs a whole number of 2.5 ms steps.
                int step = decoder.getSampleRate() / 400;
                // Example at 16000 Hz: the step is 40 samples. A frameSize of 320 (20 ms) stays
                // 320, while 330 is cut to 320 because 330 % 40 = 10.
                int plcSamples = Math.min(frameSize, maxSamples);
                plcSamples -= plcSamples % step;
                // A frame shorter than one step conceals nothing and reports 0 bytes rather than
                // an error.
                if (plcSamples <= 0) {
                    return 0;
                }
                samples = decoder.decode(null, 0, 0, out, 0, plcSamples, false);
            } else {
                // inLen is capped at the array length, so an inLen larger than in is treated as
                // the whole array.
                samples = decoder.decode(in, 0, Math.min(inLen, in.length), out, 0, maxSamples, false);
            }
            // Negative counts are Opus error codes and are passed on unchanged.
            if (samples < 0) {
                return samples;
            }
            // Samples become bytes; for example, 320 mono 16-bit samples are 640 bytes.
            return samples * BYTES_PER_SAMPLE * CHANNELS;
        } catch (OpusException | RuntimeException e) {
            LogUtil.w(TAG, "decode fail, inLen:" + inLen + " " + e);
            return OpusError.OPUS_INVALID_PACKET;
        }
    }

    /**
     * 释放解码器
     *
     * @param handle {@link #init(int)} 返回的句柄
     */
    public static void exit(long handle) {
        // A second exit on the same handle, or exit(0) after a failed init, only logs.
        if (DECODERS.remove(handle) == null) {
            LogUtil.w(TAG, "exit with unknown handle:" + handle);
        }
    }
}
