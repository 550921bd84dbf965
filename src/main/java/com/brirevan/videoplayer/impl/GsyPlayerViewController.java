/*
 * Keeps a reference to the GsyBaseVideoView it is given. It leaves control binding entirely to the
 * shared base class and adds no behaviour around that call.
 */
package com.brirevan.videoplayer.impl;

import com.brirevan.framework.videoplayer.view.GsyBaseVideoView;
import com.brirevan.videoplayer.BaseMediaPlayerViewController;
import com.brirevan.videoplayer.MediaControlViewContainer;

public class GsyPlayerViewController extends BaseMediaPlayerViewController {

    private GsyBaseVideoView gsyBaseVideoView;

    public GsyPlayerViewController(GsyBaseVideoView gsyBaseVideoView) {
        this.gsyBaseVideoView = gsyBaseVideoView;
    }

    @Override
    public void bindControlView(MediaControlViewContainer mediaControlViewContainer) {
        super.bindControlView(mediaControlViewContainer);
    }
}
