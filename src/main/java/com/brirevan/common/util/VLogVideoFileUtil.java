/*
 * Builds file paths for recorded, final, thumbnail and tail-frame images by joining a FileManager
 * folder with a name made from a prefix or pid. The two video names also carry the current time in
 * milliseconds. Every method here only computes strings and none creates files or folders;
 * getFileName turns a path back into a name, but only for a file that exists.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import com.brirevan.utils.encode.UUIDUtil;

import java.io.File;

/**
 * 视频文件相关工具类
 *
 */
public class VLogVideoFileUtil {
    /**
     * 下划线
     */
    private static final String UNDER_SCORE = "_";
    private static final String THUMB_PREFIX = "thumb_";
    private static final String TAIL_LEADER_PREFIX = "tailLeader_";

    /**
     * 获取录制的原始视频文件名
     * 规则:前缀_时间戳，如abc_1489023378422.mp4
     *
     * @param filePrefix 视频前缀
     * @return 视频文件名
     */
    public static String getSourceVideoFilePath(String filePrefix) {
        // An empty prefix yields null instead of a name that starts with the underscore.
        if (TextUtils.isEmpty(filePrefix)) {
            return null;
        }
        String selectedPath = FileManager.getRecordSourceFilePath();
        // e.g. prefix "abc" gives <folder>/abc_1489023378422.mp4; two calls within the same
        // millisecond get the same path.
        String filePath = selectedPath + File.separator + filePrefix + UNDER_SCORE +
                System.currentTimeMillis() + ".mp4";
        return filePath;
    }

    /**
     * 获取录制的原始裁剪后的视频文件名
     * 规则:pid_时间戳，如abc_1489023378422.mp4
     *
     * @param pid 视频名称
     * @return 裁剪视频文件名
     */
    public static String getFinalVideoFilePath(String pid) {
        String uuid;
        if (TextUtils.isEmpty(pid)) {
            // A missing pid falls back to a UUID, so unlike the other builders this one never
            // returns null for empty input.
            uuid = UUIDUtil.getUUID();
        } else {
            uuid = pid;
        }
        String selectedPath = FileManager.getFinalGenerationPath();
        String filePath = selectedPath + File.separator + uuid + UNDER_SCORE +
                System.currentTimeMillis() + ".mp4";
        return filePath;
    }

    /**
     * 获取视频缩略图路径
     * 规则:thumb_pid
     *
     * @param pid 视频名称
     * @return 视频缩略图路径
     */
    public static String getVideoThumbFilePath(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        String selectPath = FileManager.getVideoThumbFilePath();
        String filePath = selectPath + File.separator + THUMB_PREFIX + pid +
                ".jpg";
        return filePath;
    }

    /**
     * 获取视频尾帧路径
     * 规则:tailLeader_pid
     *
     * @param pid 视频名称
     * @return 视频尾帧路径
     */
    public static String getVideoTailLeaderImagePath(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        // Uses the thumbnail folder; the prefix keeps tail-frame images apart from thumbnails of
        // the same pid.
        String selectPath = FileManager.getVideoThumbFilePath();
        String filePath = selectPath + File.separator + TAIL_LEADER_PREFIX + pid +
                ".jpg";
        return filePath;
    }

    /**
     * 提取文件名称
     *
     * @param path 文件路径
     * @return 文件名称
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Returns null for a path that does not exist on disk, even though the name could be read
        // from the string.
        if (!file.exists()) {
            return null;
        }
        return file.getName();
    }
}
