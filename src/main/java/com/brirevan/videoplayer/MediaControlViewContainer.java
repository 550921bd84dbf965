/*
 * Groups the cover, play-state, progress and buffer views that BaseMediaPlayerViewController shows
 * and hides. Instances are made only through Builder, and any view left unset stays null. Callers
 * must allow for that null, as BaseMediaPlayerViewController does by skipping such a view. Setters
 * let a view be replaced after building.
 */
package com.brirevan.videoplayer;

import android.view.View;

public class MediaControlViewContainer {

    private View coverView;
    private View playStateView;
    private View progressView;
    private View bufferView;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private MediaControlViewContainer(Builder builder) {
        this.coverView = builder.coverView;
        this.playStateView = builder.playStateView;
        this.progressView = builder.progressView;
        this.bufferView = builder.bufferView;
    }

    public View getCoverView() {
        return coverView;
    }

    /**
     * Because the controller reads views through these getters on every call, replacing a view
     * here after binding takes effect on its next call.
     */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    public View getPlayStateView() {
        return playStateView;
    }

    public void setPlayStateView(View playStateView) {
        this.playStateView = playStateView;
    }

    public View getProgressView() {
        return progressView;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public View getBufferView() {
        return bufferView;
    }

    public void setBufferView(View bufferView) {
        this.bufferView = bufferView;
    }

    public static class Builder {
        private View coverView;
        private View playStateView;
        private View progressView;
        private View bufferView;

        public Builder() {

        }

        public Builder setCoverView(View coverView) {
            this.coverView = coverView;
            return this;
        }

        public Builder setPlayStateView(View playStateView) {
            this.playStateView = playStateView;
            return this;
        }

        public Builder setProgressView(View progressView) {
            this.progressView = progressView;
            return this;
        }

        public Builder setBufferView(View bufferView) {
            this.bufferView = bufferView;
            return this;
        }

        /**
         * Each call returns a new container holding the builder's current views, so one builder
         * can be reused after more setter calls.
         */
        public MediaControlViewContainer build() {
            return new MediaControlViewContainer(this);
        }

    }

}
