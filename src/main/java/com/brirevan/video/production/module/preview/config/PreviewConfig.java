/*
 * Holds the settings for starting a preview, such as for initPreview, filled through a fluent
 * Builder whose fields all carry defaults. build copies each builder field into a new
 * PreviewConfig and logs its text form, so a Builder can be reused and each build takes the values
 * it holds at that moment. The config has no setters, but aspectRatio is shared by reference, so
 * changing that array later changes every config built with it.
 */
package com.brirevan.video.production.module.preview.config;

import com.brirevan.log.LogUtil;

import java.util.Arrays;

public class PreviewConfig {
    private static final String TAG = "PreviewConfig";

    private int deviceIndex;
    /**
     * Same array object the builder held; getAspectRatio returns it without copying, so a caller
     * can change it in place.
     */
    private int[] aspectRatio;
    private int fillMode;
    private int previewSize;
    private int previewMode;
    private boolean isFrontMirrorFlip;
    /**
     * 是否需要注册拍照回调，支持人脸检测
     */
    private boolean isSupportFacePreview;

    /**
     * Reads every builder field once. Because each has a default, a fresh Builder yields
     * deviceIndex 1, aspect {8, 9}, fillMode, previewSize and previewMode 1, no mirroring and face
     * preview on.
     */
    public PreviewConfig(Builder builder){
        this.deviceIndex = builder.deviceIndex;
        this.aspectRatio = builder.aspectRatio;
        this.fillMode = builder.fillMode;
        this.previewSize = builder.previewSize;
        this.previewMode = builder.previewMode;
        this.isFrontMirrorFlip = builder.isFrontMirrorFlip;
        this.isSupportFacePreview = builder.isSupportFacePreview;
    }


    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int[] getAspectRatio() {
        return aspectRatio;
    }

    public int getFillMode() {
        return fillMode;
    }

    public int getPreviewSize() {
        return previewSize;
    }

    public int getPreviewMode() {
        return previewMode;
    }

    public boolean isFrontMirrorFlip() {
        return isFrontMirrorFlip;
    }

    public boolean isSupportFacePreview() {
        return isSupportFacePreview;
    }

    public static class Builder {
        private int deviceIndex = 1;
        private int[] aspectRatio = new int[]{8, 9};
        private int fillMode = 0x1;
        private int previewSize = 0x1;
        private int previewMode = 1;
        private boolean isFrontMirrorFlip = false;
        private boolean isSupportFacePreview = true;

        public Builder() {
        }

        public Builder setDeviceIndex(int deviceIndex) {
            this.deviceIndex = deviceIndex;
            return this;
        }

        /**
         * Stores the caller's array as given, with no copy and no check, so null or an array of
         * any length passes through.
         */
        public Builder setAspectRatio(int[] aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setFillMode(int fillMode) {
            this.fillMode = fillMode;
            return this;
        }

        public Builder setPreviewSize(int previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public Builder setPreviewMode(int previewMode) {
            this.previewMode = previewMode;
            return this;
        }

        public Builder setFrontMirrorFlip(boolean frontMirrorFlip) {
            isFrontMirrorFlip = frontMirrorFlip;
            return this;
        }

        /**
         * 返回预览回调，支持人脸检测
         * @param supportFacePreview
         */
        public Builder setSupportFacePreview(boolean supportFacePreview) {
            this.isSupportFacePreview = supportFacePreview;
            return this;
        }

        /**
         * The logged string lists deviceIndex, aspectRatio, fillMode, previewSize and the mirror
         * flag; previewMode and isSupportFacePreview are not in it.
         */
        public PreviewConfig build(){
            PreviewConfig config = new PreviewConfig(this);
            LogUtil.i(TAG, "previewConfig build config: "+config.toString());
            return config;
        }
    }

    @Override
    public String toString() {
        return "PreviewConfig{" +
                "deviceIndex=" + deviceIndex +
                ", aspectRatio=" + Arrays.toString(aspectRatio) +
                ", fillMode=" + fillMode +
                ", previewSize=" + previewSize +
                ", isFrontMirrorFlip=" + isFrontMirrorFlip +
                '}';
    }
}
