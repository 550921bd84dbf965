/*
 * Adapts the edit module's video-data conversion interface to timelines built by TimeLineUtil.
 * Each overload takes a file path or one or more ClipInfo entries, with or without a
 * TimeLineDataBean of edits, passes it to the matching TimeLineUtil builder and returns that
 * builder's result unchanged.
 */
package com.brirevan.video.production.module.veltatix.edit;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.interfaces.IVideoDataTransition;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;

import java.util.List;

/**
 * TimeLineTransition ; transition PhotoClip or VideoClip to timeline;
 */
public class TimeLineTransition implements IVideoDataTransition<BaseVideoData> {

    @Override
    public BaseVideoData<NvsTimeline> transition(String filePath) {
        return TimeLineUtil.createDefaultTimeLine(filePath);
    }

    @Override
    public BaseVideoData transition(String filePath, TimeLineDataBean tempTimeLineDataBean) {

        return TimeLineUtil.createDefaultTimeLine(filePath,tempTimeLineDataBean);
    }

    @Override
    public BaseVideoData transition(ClipInfo clipInfo) {
        return TimeLineUtil.createSingleClipTimeline(clipInfo);
    }

    @Override
    public BaseVideoData transition(List<ClipInfo> clipInfo) {
        // Every list goes to the photo-clip builder, whatever its length; a single ClipInfo has
        // its own builder above.
        return TimeLineUtil.createTimelineByPhotoClips(clipInfo);
    }

    @Override
    public BaseVideoData transition(List<ClipInfo> clipInfo, TimeLineDataBean tempTimeLineDataBean) {
        return TimeLineUtil.createTimelineByPhotoClips(clipInfo,tempTimeLineDataBean);
    }

}
