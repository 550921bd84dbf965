/*
 * Declares the operations a preview controller offers: initialising from a PreviewConfig,
 * starting, stopping and cancelling a recording described by a RecordConfig, seeking, and reading
 * the current frame, preview state and device index. It also hands out the effect and edit
 * handles, and sends device and recording events back through the PreviewDeviceCallback set with
 * setPreviewDeviceCallback.
 */
package com.brirevan.video.production.module.preview.interfaces;

import android.graphics.Bitmap;

import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.preview.config.PreviewConfig;
import com.brirevan.video.production.module.preview.config.RecordConfig;

public interface IPreviewController {

    void initPreview(PreviewConfig config);

    void releaseController();

    void setPreviewDeviceCallback(PreviewDeviceCallback callback);

    void stopPlayerMusic();

    boolean startRecording(RecordConfig configParams);

    boolean stopRecording();

    boolean cancelRecording();

    boolean startPreview(boolean isNotify);

    void seekTo(long position);

    boolean isRecording();

    boolean isInitPreview();

    Bitmap getCurrentPreviewFrame();

    /**
     * 获取视频生成部分接口
     */
    IEffectSdk getEffectHandle();

    IEditVideoController getEditHandle();

    int getCurrentPreviewState();

    int getCurrentDeviceIndex();

    void setCurrentDeviceIndex(int index);

    /**
     * Most events carry an int device index, but onCaptureRecordingFinished and
     * onCaptureRecordingError do not, so a listener cannot tell from those two alone which device
     * they concern.
     */
    interface PreviewDeviceCallback {
        void onCaptureDeviceStopped(int index);

        void onCaptureDeviceCapsReady(int index);

        void onCaptureDevicePreviewResolutionReady(int index);

        void onCaptureDevicePreviewStarted(int index);

        void onCaptureDeviceAutoFocusComplete(int index, boolean success);

        void onCaptureDeviceError(int index, int errorCode);

        void onCaptureRecordingDuration(int index, long duration);

        /**
         * Reports the output file path, a success flag and an int named took in a single call,
         * whether or not recording succeeded.
         */
        void onCaptureRecordingFinished(String filepath, boolean success, int took);

        void onCaptureRecordingError(int errorCode);

        void onCaptureRecordingStarted(int index);
    }
}
