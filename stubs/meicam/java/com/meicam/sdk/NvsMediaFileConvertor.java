/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Converts (for example reverses) a media file. Nothing is transcoded: the source is copied to
 * the destination on a worker thread, then progress and finish are reported, on the main thread
 * when asked for, otherwise on the worker thread. The finish error code is 0 on success.
 */
public class NvsMediaFileConvertor {
    private static final int CONVERTOR_ERROR_NONE = 0;
    private static final int CONVERTOR_ERROR_FAILED = 1;

    private static final AtomicLong sNextTaskId = new AtomicLong(1L);

    public interface MeidaFileConvertorCallback {
        void onProgress(long taskId, float progress);

        void onFinish(long taskId, String srcFile, String dstFile, int errorCode);

        void notifyAudioMuteRage(long taskId, long inPoint, long outPoint);
    }

    private volatile MeidaFileConvertorCallback mCallback;
    private volatile Handler mCallbackHandler;

    public NvsMediaFileConvertor() {
    }

    public void setMeidaFileConvertorCallback(MeidaFileConvertorCallback callback, boolean callbackInUiThread) {
        mCallback = callback;
        mCallbackHandler = callbackInUiThread ? new Handler(Looper.getMainLooper()) : null;
    }

    /**
     * Returns the task id, or -1 when a path is missing.
     */
    public long convertMeidaFile(final String srcFilePath, final String dstFilePath, boolean isReverseConvert,
            long fromPosition, long toPosition, Hashtable<String, Object> options) {
        if (srcFilePath == null || srcFilePath.isEmpty() || dstFilePath == null || dstFilePath.isEmpty()) {
            return -1L;
        }
        // isReverseConvert, fromPosition, toPosition and options are ignored in this stub: the
        // whole source is copied unchanged, where the Meishe convertor writes only the given span,
        // reversed when asked.
        final long taskId = sNextTaskId.getAndIncrement();
        final Context appContext = NvsStreamingContext.currentContext();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        MeidaFileConvertorCallback callback = mCallback;
                        if (callback != null) {
                            callback.onProgress(taskId, 0f);
                        }
                    }
                });
                final boolean copied = NvsStreamingContext.copyMediaFile(appContext, srcFilePath, dstFilePath);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        MeidaFileConvertorCallback callback = mCallback;
                        if (callback == null) {
                            return;
                        }
                        if (copied) {
                            callback.onProgress(taskId, 1f);
                        }
                        callback.onFinish(taskId, srcFilePath, dstFilePath,
                                copied ? CONVERTOR_ERROR_NONE : CONVERTOR_ERROR_FAILED);
                    }
                });
            }
        }, "NvsMediaFileConvertor");
        worker.start();
        return taskId;
    }

    private void deliver(Runnable runnable) {
        Handler handler = mCallbackHandler;
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
