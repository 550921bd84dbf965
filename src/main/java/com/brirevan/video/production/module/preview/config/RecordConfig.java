/*
 * Carries the settings for one recording, as passed to startRecording, built through a Builder
 * that supplies defaults. Unlike PreviewConfig, recordTime stays writable after build through
 * setRecordTime.
 */
package com.brirevan.video.production.module.preview.config;

/**
 * description 录制相关配置
 **/
public class RecordConfig {
    private String outputFilePath;
    /**
     * A float, though the builder's setter takes an int that Java widens; the default is 15 * 1000
     * = 15000.0.
     */
    private float recordTime;
    private int bitrate ;
    private boolean isFrontMirrorFlip;
    private boolean collectSound;

    /**
     * Copies the builder's values once. outputFilePath has no default and stays null unless set,
     * because build() checks nothing.
     */
    public RecordConfig(Builder builder) {
        this.outputFilePath = builder.outputFilePath;
        this.recordTime = builder.recordTime;
        this.bitrate = builder.bitrate;
        this.collectSound = builder.collectSound;
        this.isFrontMirrorFlip = builder.isFrontMirrorFlip;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public float getRecordTime() {
        return recordTime;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isFrontMirrorFlip() {
        return isFrontMirrorFlip;
    }

    /**
     * Lets a caller change the duration on a config that is already built, for example replacing
     * the builder's 15000 default.
     */
    public void setRecordTime(float recordTime) {
        this.recordTime = recordTime;
    }

    public boolean isCollectSound() {
        return collectSound;
    }

    public static class Builder{
        private String outputFilePath;
        private float recordTime = 15 * 1000;
        private int bitrate = 1500000;
        private boolean isFrontMirrorFlip;
        /**
         * Unless changed, sound collection is on, mirroring is off through Java's false default,
         * and bitrate starts at 1500000.
         */
        private boolean collectSound = true;

        public Builder() {
        }

        public Builder setOutputFilePath(String outputFilePath) {
            this.outputFilePath = outputFilePath;
            return this;
        }

        public Builder setRecordTime(int recordTime) {
            this.recordTime = recordTime;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setCollectSound(boolean collectSound) {
            this.collectSound = collectSound;
            return this;
        }

        public Builder setFrontMirrorFlip(boolean frontMirrorFlip) {
            isFrontMirrorFlip = frontMirrorFlip;
            return this;
        }

        public RecordConfig build(){
            return new RecordConfig(this);
        }
    }
}
