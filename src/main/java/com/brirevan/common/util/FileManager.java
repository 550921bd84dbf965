/*
 * Provides fixed folder paths for the vlog app. Most are the root path from FolderManager joined
 * to a folder-name constant. Two are asset-relative constants, and one is DCIM/Video on public
 * external storage. All strings are built once during static initialisation when the class loads,
 * so FolderManager must be able to return its root by then. init asks FolderManager to create the
 * storage folders, and the getters only return the cached strings.
 */
package com.brirevan.common.util;

import android.os.Environment;

import com.brirevan.common.constant.VLogFileName;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**
 * Description : 文件路径管理工具类
 */
public class FileManager {

    /**
     * Subfolder of the public DCIM directory used to build the system video path.
     */
    public static final String DCIM_VIDEO_FOLDER_NAME = "Video";

    /**
     * vlog 文件夹路径
     */
    private static final String vLogPath = FolderManager.getInstance().getRootPath();
    /**
     * 缓存路径: 播放视频
     */
    private static final String playVideoCachePath = vLogPath
            + VLogFileName.FOLDER_CATALOG_PLAY_VIDEO_CACHE;
    /**
     * 缓存路径: 发布视频
     */
    private static final String publishVideoCachePath = vLogPath
            + VLogFileName.FOLDER_CATALOG_PUBLISH_VIDEO_CACHE;
    /**
     * 缓存路径: 点赞视频
     */
    private static final String likeVideoCachePath = vLogPath
            + VLogFileName.FOLDER_CATALOG_LIKE_VIDEO_CACHE;
    /**
     * 缓存路径: 浏览动画
     */
    private static final String browseAnimationPath = vLogPath
            + VLogFileName.FOLDER_CATALOG_BROWSE_ANIMATION;
    /**
     * 缓存路径: 录制原文件
     */
    private static final String recordSourceFilePath = vLogPath
            + VLogFileName.FOLDER_CATALOG_RECORD_SOURCE_FILE;
    /**
     * app 端最终合成
     */
    private static final String finalGenerationPath = vLogPath
            + VLogFileName.FOLDER_CATALOG_FINAL_GENERATION;
    /**
     * 缓存路径: 存放发布的vLog缩略图路径
     */
    private static final String videoThumbFilePath = vLogPath + VLogFileName.FOLDER_CATALOG_THUMB_FILE;
    /**
     * 缓存路径: 相册图片
     */
    private static final String photoAlbumCacheFolderPath = vLogPath
            + VLogFileName.FOLDER_PHOTO_ALBUM_CACHE;
    /**
     * Assets 文件夹下字体文件路径
     */
    private static final String produceFontPathByAssets = VLogFileName.FOLDER_CATALOG_FONT;
    /**
     * Sdcard 制作特效所在文件夹路径
     */
    private static final String produceTemplatePathBySdcard = vLogPath
            + VLogFileName.FOLDER_CATALOG_TEMPLATE_SDCARD;
    /**
     * Assets 文件夹下制作特效所在文件夹路径
     */
    private static final String produceTemplatePathByAssets = VLogFileName.FOLDER_CATALOG_TEMPLATE_ASSETS;
    /**
     * Sdcard 制作特效音乐所在文件夹路径
     */
    private static final String produceMusicPath = vLogPath
            + VLogFileName.FOLDER_CATALOG_MUSIC;
    /**
     * Sdcard 制作特效滤镜所在文件夹路径
     */
    private static final String produceFilterPath = vLogPath
            + VLogFileName.FOLDER_CATALOG_FILTER;
    /**
     * Sdcard 制作特效前景特效所在文件夹路径
     */
    private static final String produceForegroundEffectPath = vLogPath
            + VLogFileName.FOLDER_CATALOG_FOREGROUND_EFFECT;

    /**
     * Sdcard 制作特效人物特效所在文件夹路径
     */
    private static final String produceHumanEffectPath = vLogPath
            + VLogFileName.FOLDER_CATALOG_HUMAN_EFFECT;

    /**
     * 系统视频所在文件夹路径
     */
    private static final String systemVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + DCIM_VIDEO_FOLDER_NAME + File.separator;

    /**
     * Sdcard 字幕特效所在文件夹路径
     */
    private static final String produceCaptionEffectPath = vLogPath + VLogFileName.FOLDER_CATALOG_CAPTION;

    /**
     * Passes folder-name constants, not the full paths built above, to FolderManager, which
     * resolves them itself; going by the note below, a folder not added here is never generated.
     */
    public static void init() {
        //添加平台文件夹(未添加文件夹不会生成)
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_PLAY_VIDEO_CACHE);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_PUBLISH_VIDEO_CACHE);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_LIKE_VIDEO_CACHE);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_BROWSE_ANIMATION);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_RECORD_SOURCE_FILE);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_FINAL_GENERATION);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_THUMB_FILE);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_TEMPLATE_SDCARD);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_MUSIC);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_FILTER);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_FOREGROUND_EFFECT);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_HUMAN_EFFECT);
        FolderManager.getInstance().createFolder(VLogFileName.FOLDER_CATALOG_CAPTION);
    }

    /**
     * Root returned by FolderManager when this class was loaded; later changes to that root are
     * not seen here.
     */
    public static String getVLogPath() {
        return vLogPath;
    }

    /**
     * Every storage path is the root and a constant joined with no separator added, so any needed
     * separator must already be in the root or the constant.
     */
    public static String getPlayVideoCachePath() {
        return playVideoCachePath;
    }

    public static String getPublishVideoCachePath() {
        return publishVideoCachePath;
    }

    public static String getLikeVideoCachePath() {
        return likeVideoCachePath;
    }

    public static String getBrowseAnimationPath() {
        return browseAnimationPath;
    }

    public static String getRecordSourceFilePath() {
        return recordSourceFilePath;
    }

    public static String getFinalGenerationPath() {
        return finalGenerationPath;
    }

    public static String getVideoThumbFilePath() {
        return videoThumbFilePath;
    }

    public static String getPhotoAlbumCachePath() {
        return photoAlbumCacheFolderPath;
    }

    /**
     * Returned unchanged, without the vlog root, so it names a location inside the app's assets
     * rather than on storage.
     */
    public static String getProduceFontPathByAssets() {
        return produceFontPathByAssets;
    }

    /**
     * Storage counterpart of the asset template location below; it is under the vlog root and
     * among the folders init creates.
     */
    public static String getProduceTemplatePathBySdcard() {
        return produceTemplatePathBySdcard;
    }

    /**
     * Asset-relative, like the font location, and not created by init.
     */
    public static String getProduceTemplatePathByAssets() {
        return produceTemplatePathByAssets;
    }

    public static String getProduceMusicPath() {
        return produceMusicPath;
    }

    public static String getProduceFilterPath() {
        return produceFilterPath;
    }

    public static String getProduceForegroundEffectPath() {
        return produceForegroundEffectPath;
    }

    public static String getProduceHumanEffectPath() {
        return produceHumanEffectPath;
    }

    public static String getProduceCaptionEffectPath() {
        return produceCaptionEffectPath;
    }

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static String getSystemVideoPath() {
        return systemVideoPath;
    }

}
