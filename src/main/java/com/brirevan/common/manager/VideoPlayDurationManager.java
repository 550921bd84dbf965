/*
 * Keeps shared, process-wide state for video watching: today's accumulated play duration, the
 * current limit, and whether the timeout dialog is showing. Callers set the duration and limit,
 * then call isOverTime to compare them. Nothing here saves the values or resets them.
 */
package com.brirevan.common.manager;

import com.brirevan.log.LogUtil;

public class VideoPlayDurationManager {

    private static final String TAG = "VideoPlayDurationManager";

    public static VideoPlayDurationManager mInstance;

    private long playDuration;

    private int currentLimitTime;

    private boolean isShowTimeOutDialog;


    /**
     * Creates the shared instance on the first call; the second null check runs while holding the
     * class lock.
     */
    public static VideoPlayDurationManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoPlayDurationManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoPlayDurationManager();
                }
            }
        }
        return mInstance;
    }

    public long getTodayPlayDuration() {
        return playDuration;
    }

    public void setTodayPlayDuration(long duration) {
        playDuration = duration;
    }

    /**
     * The limit is given in minutes; a limit of 0 means no limit.
     */
    public boolean isOverTime() {
        LogUtil.i(TAG, "current limit time:"+currentLimitTime+",playDuration:"+playDuration);
        if (currentLimitTime == 0) {
            return false;
        }

        // The limit is multiplied by 60 before the comparison, so a limit of 30 becomes 1800 and
        // any playDuration of 1800 or more returns true.
        return playDuration >= (currentLimitTime * 60) ? true : false;
    }

    public void setLimitTime(int limitTime) {
        this.currentLimitTime = limitTime;
    }

    public boolean isShowTimeOutDialog () {
        return isShowTimeOutDialog;
    }

    public void setIsShowTimeOutDialog (boolean isShowTimeOutDialog) {
        this.isShowTimeOutDialog = isShowTimeOutDialog;
    }
}
