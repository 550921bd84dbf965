/*
 * Scans fixed folders under the public DCIM directory and turns their files into MediaData entries
 * tagged 1 for photos, 2 for videos and 3 for live photos. loadMediaData runs one loader per
 * requested type, merges the lists and sorts them newest first by last-modified time. tryInit
 * builds the folder paths once, on first use, and caches them in static fields shared by every
 * caller. Live photos are read from a video folder and paired with a thumbnail from a second
 * folder by matching file names.
 */
package com.brirevan.production.weiget.mediapicker.util;

import android.os.Environment;

import com.brirevan.common.bean.LivePhotoMediaData;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Description : 图片+视频加载工具类
 * 只加载/DCIM/Camera/ 文件夹下的图片（不含截屏）、/DCIM/Video下的视频和/DCIM/LivePhoto下的实况图
 */
public class MediaPickerUtil {
    private static final String TAG = MediaPickerUtil.class.getSimpleName();
    /**
     * Guard for the lazy path setup; init sets it only after all four paths are assigned.
     */
    private static boolean sHasInit = false;

    private static String mAlbumPath;

    private static String mVideoPath;

    private static String mLiveVideoPath;

    private static String mLiveThumbnailPath;

    private static final String NAME_ALBUM = "Camera";

    private static final String NAME_VIDEO = "Video";

    private static final String LIVE_PHOTO_THUMBNAIL = "LivePhoto/photo";

    private static final String LIVE_PHOTO_VIDEO = "LivePhoto/video";

    private static final String STRING_POINT = ".";

    /**
     * 加载指定类型的文件，按修改时间倒序排列
     *
     * @param loadTypes 文件类型：1 图片，2 视频，3 实况图
     */
    public static List<MediaData> loadMediaData(int... loadTypes) {
        List<MediaData> allMediaData = new ArrayList<>();
        // Types are loaded in the order given. A repeated type adds that folder's files again, and
        // unknown types add nothing.
        for (int type : loadTypes) {
            switch (type) {
                case 1:
                    allMediaData.addAll(loadPhotos());
                    break;
                case 2:
                    allMediaData.addAll(loadVideos());
                    break;
                case 3:
                    allMediaData.addAll(loadLivePhotos());
                    break;
                default:
                    break;
            }
        }

        // Newest first: with times 100 and 200, the 200 entry leads. Collections.sort is stable,
        // so entries with equal times keep their loading order.
        Collections.sort(allMediaData, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData o1, MediaData o2) {
                return Long.compare(o2.getLastModifyTime(), o1.getLastModifyTime());
            }
        });
        return allMediaData;
    }

    private static List<MediaData> loadPhotos() {
        List<MediaData> photoDatas = new ArrayList<>();
        File dir = new File(getAlbumDirPath());
        // A missing folder gives an empty list rather than an error.
        if (!dir.exists() || !dir.isDirectory()) {
            return photoDatas;
        }

        File[] fileList = dir.listFiles();
        // listFiles returns null on an I/O error; that case is also treated as no files.
        if (fileList == null) {
            return photoDatas;
        }

        for (File file : fileList) {
            // Keeps only files that FileUtil accepts as pictures and as valid, and drops those it
            // flags as screenshots.
            if (FileUtil.checkIsPicture(file) && FileUtil.checkIsFileValid(file) &&
                    !FileUtil.checkScreenshotImage(file.getAbsolutePath())) {
                MediaData mediaData = new MediaData(file.getAbsolutePath(), file.lastModified(), 1);
                photoDatas.add(mediaData);
            }
        }
        return photoDatas;
    }

    private static List<MediaData> loadVideos() {
        List<MediaData> videoDatas = new ArrayList<>();
        File dir = new File(getVideoDirPath());
        if (!dir.exists() || !dir.isDirectory()) {
            return videoDatas;
        }

        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return videoDatas;
        }

        for (File file : fileList) {
            // Only validity is checked here, so any valid file in the video folder is listed
            // whatever its format.
            if (FileUtil.checkIsFileValid(file)) {
                MediaData mediaData = new MediaData(file.getAbsolutePath(), file.lastModified(), 2);
                videoDatas.add(mediaData);
            }
        }
        return videoDatas;
    }

    private static List<MediaData> loadLivePhotos() {
        List<MediaData> livePhotoDatas = new ArrayList<>();
        File livePhotoThumbnailDir = new File(getLiveThumbnailDirPath());
        File livePhotoVideoDir = new File(getLiveVideoDirPath());
        // Both folders must exist; if either is missing, no live photos are listed even when
        // videos are present.
        if (!livePhotoThumbnailDir.exists() || !livePhotoThumbnailDir.isDirectory() ||
                !livePhotoVideoDir.exists() || !livePhotoVideoDir.isDirectory()) {
            return livePhotoDatas;
        }

        File[] livePhotoThumbnailList = livePhotoThumbnailDir.listFiles();
        File[] livePhotoVideoList = livePhotoVideoDir.listFiles();
        if (livePhotoThumbnailList == null || livePhotoVideoList == null) {
            return livePhotoDatas;
        }

        // Entries come from the videos, so a thumbnail with no matching video is never listed, and
        // each entry's time comes from its video file.
        for (File videoFile : livePhotoVideoList) {
            if (FileUtil.checkIsFileValid(videoFile)) {
                LivePhotoMediaData mediaData = new LivePhotoMediaData(videoFile.getAbsolutePath(), videoFile.lastModified(),
                        3);
                // The entry is added even when no thumbnail matches, leaving its thumbnail path
                // unset.
                dealLivePhotoThumbnail(livePhotoThumbnailList, videoFile, mediaData);
                livePhotoDatas.add(mediaData);
            }
        }
        return livePhotoDatas;
    }

    /**
     * 视频和缩略图名称不一致，需要去掉后缀进行比较
     *
     * @param thumbnails 缩略图文件列表
     * @param videoFile  视频文件
     * @param mediaData  封装类
     */
    private static void dealLivePhotoThumbnail(File[] thumbnails, File videoFile, LivePhotoMediaData mediaData) {
        for (File thumbnail : thumbnails) {
            // Names without a point on either side are skipped, so such files are never paired.
            if (videoFile.getName().contains(STRING_POINT) && thumbnail.getName().contains(STRING_POINT)) {

                String videoFileName = FileUtil.getFileName(videoFile.getName(), STRING_POINT);
                String thumbnailFileName = FileUtil.getFileName(thumbnail.getName(), STRING_POINT);

                // An invalid thumbnail is skipped even when its name matches, so a later valid
                // match can still be taken.
                if (!FileUtil.checkIsFileValid(thumbnail)) {
                    continue;
                }

                // The first valid thumbnail whose name part from FileUtil.getFileName equals the
                // video's wins, and the loop stops there.
                if (Objects.equals(videoFileName, thumbnailFileName)) {
                    mediaData.setLocalThumbnailPath(thumbnail.getAbsolutePath());
                    break;
                }
            }
        }
    }

    private static String getAlbumDirPath() {
        tryInit();
        return mAlbumPath;
    }

    private static String getVideoDirPath() {
        tryInit();
        return mVideoPath;
    }

    private static String getLiveVideoDirPath() {
        tryInit();
        return mLiveVideoPath;
    }

    private static String getLiveThumbnailDirPath() {
        tryInit();
        return mLiveThumbnailPath;
    }

    private static void tryInit() {
        if (sHasInit) {
            return;
        }

        init();
    }

    private static void init() {
        // The trailing separator makes each derived path end with one: the DCIM path, a slash,
        // then a folder name such as LivePhoto/photo, then another slash.
        String albumDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator;
        mVideoPath = albumDirPath + NAME_VIDEO + File.separator;
        mAlbumPath = albumDirPath + NAME_ALBUM + File.separator;
        mLiveThumbnailPath = albumDirPath + LIVE_PHOTO_THUMBNAIL + File.separator;
        mLiveVideoPath = albumDirPath + LIVE_PHOTO_VIDEO + File.separator;
        // Set last so the flag turns true only after every path is built.
        sHasInit = true;
    }


}
