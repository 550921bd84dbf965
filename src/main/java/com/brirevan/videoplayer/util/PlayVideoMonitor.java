/*
 * Keeps a static list of first-frame times and logs each one with the network speed. When a new
 * record arrives and ten or more are stored, it logs their average and empties the list before
 * adding the new value.
 */
package com.brirevan.videoplayer.util;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放视频监听帮助类
 */
public class PlayVideoMonitor {

    private static final String TAG = "PlayVideoMonitor";
    /**
     * 统计起播耗时的视频数量
     */
    private static final int DEFAULT_CALCULATE_COUNT = 10;

    private static List<Long> firstFrameTimeList = new ArrayList<>();

    /**
     * 保存视频首帧的耗时，记录每十个视频播放结束后计算平均时间值
     *
     * @param firstFrameTime 播放耗时
     * @param speed          当前播放时的网络传输速度
     */
    public static void recordFirstFrameTime(long firstFrameTime, String speed) {

        // Example: the eleventh call finds 10 entries, logs their mean, clears them, then stores
        // its own value as the first of the next batch.
        if (firstFrameTimeList.size() >= DEFAULT_CALCULATE_COUNT) {
            LogUtil.i(TAG, "平均起播耗时 [" + calculateTimeAverage() + "ms]");
            firstFrameTimeList.clear();
        }

        synchronized (PlayVideoMonitor.class) {
            firstFrameTimeList.add(firstFrameTime);
        }
        LogUtil.i(TAG, "起播耗时：" + firstFrameTime + "ms 播放时网络速度 [" + speed + "]");


    }

    private static double calculateTimeAverage() {
        long sumTime = 0;
        synchronized (PlayVideoMonitor.class) {
            for (long element : firstFrameTimeList) {
                sumTime += element;
            }
        }

        // The only caller runs this when the list holds at least ten entries, so the divisor is
        // never zero there.
        return (double) sumTime / (double) firstFrameTimeList.size();
    }
}
