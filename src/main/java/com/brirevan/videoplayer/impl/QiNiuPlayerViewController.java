/*
 * Connects a QiNiuBaseVideoView to the shared media control views. On binding, the container's
 * buffer view, when present, becomes the video view's buffering indicator, and then the base class
 * does its normal binding.
 */
package com.brirevan.videoplayer.impl;

import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.videoplayer.BaseMediaPlayerViewController;
import com.brirevan.videoplayer.MediaControlViewContainer;

public class QiNiuPlayerViewController extends BaseMediaPlayerViewController {

    private QiNiuBaseVideoView videoTextureView;

    public QiNiuPlayerViewController(QiNiuBaseVideoView videoTextureView) {
        this.videoTextureView = videoTextureView;
    }

    @Override
    public void bindControlView(MediaControlViewContainer mediaControlViewContainer) {
        if (mediaControlViewContainer.getBufferView() != null) {
            this.videoTextureView.setBufferingIndicator(mediaControlViewContainer.getBufferView());
        }
        super.bindControlView(mediaControlViewContainer);
    }
}
