/*
 * Callbacks for progress while the video is generated and for the result with its timeline.
 */
package com.brirevan.video.production.module.mimo.interfaces;

import com.meicam.sdk.NvsTimeline;

public interface IMimoListener {
    void onGenerateVideoProgress(float progress);

    void onCreateMimoFinished(boolean isSuccess, NvsTimeline finishTimeLine);
}
