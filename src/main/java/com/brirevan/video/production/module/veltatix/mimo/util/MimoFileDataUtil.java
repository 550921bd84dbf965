/*
 * Derives timing for a parsed template in one pass. updateShotClipInfos walks the shots in list
 * order with a running microsecond total and hands each clip slot to updateClipInfo with a track
 * index, so the order of the shot list alone decides the timeline.
 */
package com.brirevan.video.production.module.veltatix.mimo.util;

import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.video.production.module.veltatix.mimo.bean.ShotDataInfo;
import com.brirevan.video.production.module.veltatix.mimo.bean.ShotVideoInfo;

import java.util.List;

/**
 * Works out the timeline values of a parsed mimo template that its info.json only implies.
 */
public final class MimoFileDataUtil {

    private static final String TAG = "MimoFileDataUtil";

    private MimoFileDataUtil() {
    }

    /**
     * Lays the template's shots end to end from time 0 and places every clip slot in its shot:
     * each shot's in-point is the sum of the durations before it, and each slot gets its track
     * (0 main, 1 and up sub tracks) and the shot's in-point and duration, in microseconds. For
     * example shots of 1 s and 0.5 s start at 0 and 1,000,000, and the second one's slots last
     * 500,000.
     * <p>
     * It only sets computed values, so running it again after parsing gives the same result. A
     * null template or one with no shots is left as it is.
     */
    public static void updateShotClipInfos(MimoData mimoData) {
        if (mimoData == null) {
            LogUtil.w(TAG, "updateShotClipInfos: mimoData is null!");
            return;
        }
        List<ShotDataInfo> shotDataInfos = mimoData.getShotDataInfos();
        if (shotDataInfos == null || shotDataInfos.isEmpty()) {
            LogUtil.w(TAG, "updateShotClipInfos: no shot in " + mimoData.getName());
            return;
        }

        // Running total of the durations of the non-null shots seen so far; after the loop it is
        // the whole template's length, which the final log prints.
        long inPoint = 0;
        for (ShotDataInfo shotDataInfo : shotDataInfos) {
            // A null entry is skipped and adds no time, so the next shot takes its place on the
            // timeline.
            if (shotDataInfo == null) {
                continue;
            }
            long shotDuration = shotDataInfo.getDurationUs();
            shotDataInfo.setInPoint(inPoint);
            // The main track's slot always gets track 0.
            updateClipInfo(shotDataInfo.getMainTrackVideoInfo(), 0, inPoint, shotDuration);
            List<ShotVideoInfo> subTrackVideoInfos = shotDataInfo.getSubTrackVideoInfos();
            if (subTrackVideoInfos != null) {
                for (int i = 0; i < subTrackVideoInfos.size(); i++) {
                    // Sub tracks are numbered from 1 by list position, e.g. the third sub track
                    // gets index 3.
                    updateClipInfo(subTrackVideoInfos.get(i), i + 1, inPoint, shotDuration);
                }
            }
            // Advanced only after the shot's slots are placed, so they get this shot's in-point
            // and not the next one's.
            inPoint += shotDuration;
        }
        LogUtil.d(TAG, "updateShotClipInfos: shots: " + shotDataInfos.size() + ", duration: " + inPoint);
    }

    private static void updateClipInfo(ShotVideoInfo shotVideoInfo, int trackIndex, long shotInPoint,
                                       long shotDuration) {
        // A null slot is left out without shifting the others, because track numbers follow list
        // positions and not a count of real slots.
        if (shotVideoInfo == null) {
            return;
        }
        shotVideoInfo.setTrackIndex(trackIndex);
        shotVideoInfo.setInPoint(shotInPoint);
        shotVideoInfo.setDuration(shotDuration);
    }
}
