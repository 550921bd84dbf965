/*
 * Builds local storage paths for production resources (templates, human effects, music, filters,
 * foreground effects and captions) and reads versions and material IDs back out of such paths.
 * Each path starts at a per-type root chosen by getProduceRootFolderPathByBean, then adds the
 * resource name, a "v" plus remote-version folder, and a fixed subfolder such as thumbnail,
 * demoVideo or resource. getMaterialFilePath looks up a material file in the resource folder by a
 * per-type suffix, and the material ID and licence path are cut from that file's name.
 */
package com.brirevan.production.module.manager.resources.util;

import android.text.TextUtils;

import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.FileUtil;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DbCaption;
import com.brirevan.production.module.manager.resources.data.DbFilter;
import com.brirevan.production.module.manager.resources.data.DbForegroundEffect;
import com.brirevan.production.module.manager.resources.data.DbHumanEffect;
import com.brirevan.production.module.manager.resources.data.DbMusic;
import com.brirevan.production.module.manager.resources.data.DbTemplate;

import java.io.File;

/**
 * 媒体资源本地目录:
 * [资源根目录]/[资源name]/v[资源版本号]/
 */
public class ProduceFileUtil {

    private static final String TAG = "ProductionFileUtil";

    private static final String FOLDER_NAME_DEMO_VIDEO = "demoVideo";

    private static final String FOLDER_NAME_THUMBNAIL = "thumbnail";

    private static final String VERSION_FOLDER_NAME_PREFIX = "v";

    /**
     * Returned by getVersionByProduceFolderPath whenever no version number can be read from the
     * path.
     */
    public static final int VERSION_ERROR = 0;

    /**
     * 资源版本目录下的子资源根目录
     */
    private static final String FOLDER_NAME_RESOURCE = "resource";

    private static final String FOLDER_NAME_RESOURCE_TEMPLATE_LIST = "templateList";

    /**
     * With resource name "rain" and remote version 3 this yields
     * <root>/rain/v3/thumbnail/<thumbnail local path>.
     */
    public static String getThumbnailPathByData(DbAbsResource data) {
        return getThumbnailFolderByData(data) + File.separator + data.getThumbnailLocalPath();
    }

    public static String getThumbnailFolderByData(DbAbsResource data) {
        String produceRootFolderPath = getProduceFolderPathWithVersionByBean(data);
        return produceRootFolderPath + File.separator + FOLDER_NAME_THUMBNAIL;
    }

    public static String getResourceFolderByData(DbAbsResource data) {
        return getProduceFolderPathWithVersionByBean(data) + File.separator + FOLDER_NAME_RESOURCE;
    }

    /**
     * Yields a file path, not a folder: the version folder followed by
     * resource/templateList/info.json.
     */
    public static String getResourceTemplateListFolderByData(DbAbsResource data) {
        return getProduceFolderPathWithVersionByBean(data) + File.separator
                + FOLDER_NAME_RESOURCE + File.separator + FOLDER_NAME_RESOURCE_TEMPLATE_LIST
                + File.separator + "info.json";
    }

    /**
     * Takes DbTemplate because only templates carry a demo video local path; the folder part works
     * for any resource.
     */
    public static String getDemoVideoPathByData(DbTemplate data) {
        return getDemoVideoFolderByData(data) + File.separator + data.getDemoVideoLocalPath();
    }

    public static String getDemoVideoFolderByData(DbAbsResource data) {
        String produceRootFolderPath = getProduceFolderPathWithVersionByBean(data);
        return produceRootFolderPath + File.separator + FOLDER_NAME_DEMO_VIDEO;
    }

    /**
     * Keeps the text after the last "/", so "a/b/c.zip" gives "c.zip"; null or empty input gives
     * null, and a URL ending in "/" falls back to the current time in milliseconds so a name is
     * still produced.
     */
    public static String getFileNameByResourceUrl(String resourceUrl) {
        if (TextUtils.isEmpty(resourceUrl)) {
            return null;
        }

        String fileName = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        return fileName;
    }

    public static String getProduceFolderPathByBean(DbAbsResource data) {
        String produceRootFolderPath = getProduceRootFolderPathByBean(data);
        String resourceName = data.getName();
        return produceRootFolderPath + File.separator + resourceName;
    }

    /**
     * Reverses the "v" plus version folder naming: ".../rain/v12" gives 12, while "/rain/v" or a
     * path without "v" gives VERSION_ERROR.
     */
    public static int getVersionByProduceFolderPath(String produceFolderPath) {
        if (TextUtils.isEmpty(produceFolderPath)) {
            return VERSION_ERROR;
        }
        int vIndex = produceFolderPath.lastIndexOf(VERSION_FOLDER_NAME_PREFIX);
        int separatorIndex = produceFolderPath.lastIndexOf(File.separator);
        // The 'v' must lie after the last separator, so only the final path segment is read; a
        // non-numeric tail such as "v1a" makes Integer.parseInt throw NumberFormatException.
        if (vIndex != -1 && separatorIndex < vIndex && vIndex != produceFolderPath.length() - 1) {
            int versionStartIndex = vIndex + 1;
            return Integer.parseInt(produceFolderPath.substring(versionStartIndex));
        }
        return VERSION_ERROR;
    }

    /**
     * Human effects use .arscene, filters and foreground effects .videofx, music .mp3 and captions
     * .compoundcaption; for any other type, DbTemplate included, the pattern stays null and is
     * passed on as is.
     */
    public static String getMaterialFilePath(DbAbsResource data) {
        String resourceFolderPath = getResourceFolderByData(data);
        String materialFilePattern = null;
        if (data instanceof DbHumanEffect) {
            materialFilePattern = ".arscene";
        } else if (data instanceof DbFilter || data instanceof DbForegroundEffect) {
            materialFilePattern = ".videofx";
        } else if (data instanceof DbMusic) {
            materialFilePattern = ".mp3";
        } else if (data instanceof DbCaption) {
            materialFilePattern = ".compoundcaption";
        }
        return FileUtil.findFileFromSdcardBySuffixName(resourceFolderPath, materialFilePattern);
    }

    /**
     * Gives null when no material file path is found, since the path-based overload returns null
     * for empty input.
     */
    public static String getMaterialId(DbAbsResource data) {
        String materialFilePath = getMaterialFilePath(data);
        return getMaterialId(materialFilePath);
    }

    /**
     * Places the licence beside the material file under its ID, so "/r/abc.def.videofx" gives
     * "/r/abc.lic"; empty input gives null.
     */
    public static String getMaterialLicPath(String materialFilePath) {
        if (TextUtils.isEmpty(materialFilePath)) {
            return null;
        }
        int endIndex = materialFilePath.lastIndexOf("/");
        String folderPath = materialFilePath.substring(0, endIndex);
        String materialId = getMaterialId(materialFilePath);
        return folderPath + File.separator + materialId + ".lic";
    }

    /**
     * 获取本地文件的根目录
     *
     * @param bean 资源的业务模型
     * @return 本地文件的根目录地址
     * @throws RuntimeException 未知的资源类型时抛出
     */
    private static String getProduceRootFolderPathByBean(DbAbsResource bean) {
        String produceRootFolderPath;
        // Templates are the only type whose root depends on a flag: preset templates resolve under
        // the assets root, others under the sdcard root.
        if (bean instanceof DbTemplate) {
            DbTemplate templateData = (DbTemplate) bean;
            if (templateData.isPresetAssets()) {
                produceRootFolderPath = FileManager.getProduceTemplatePathByAssets();
            } else {
                produceRootFolderPath = FileManager.getProduceTemplatePathBySdcard();
            }
        } else if (bean instanceof DbHumanEffect) {
            produceRootFolderPath = FileManager.getProduceHumanEffectPath();
        } else if (bean instanceof DbMusic) {
            produceRootFolderPath = FileManager.getProduceMusicPath();
        } else if (bean instanceof DbFilter) {
            produceRootFolderPath = FileManager.getProduceFilterPath();
        } else if (bean instanceof DbForegroundEffect) {
            produceRootFolderPath = FileManager.getProduceForegroundEffectPath();
        } else if (bean instanceof DbCaption) {
            produceRootFolderPath = FileManager.getProduceCaptionEffectPath();
        } else {
            // Every public path method except the purely string-based ones goes through here, so
            // an unlisted DbAbsResource subtype makes them throw as well.
            throw new RuntimeException("Unknown resource: " + bean);
        }
        return produceRootFolderPath;
    }

    private static String getProduceFolderPathWithVersionByBean(DbAbsResource data) {
        String produceRootFolderPath = getProduceFolderPathByBean(data);
        // Produces names such as "v3", the form that getVersionByProduceFolderPath parses back.
        String rootFolderName = VERSION_FOLDER_NAME_PREFIX + data.getRemoteVersion();
        return produceRootFolderPath + File.separator + rootFolderName;
    }

    private static String getMaterialId(String materialFilePath) {
        if (TextUtils.isEmpty(materialFilePath)) {
            return null;
        }
        String fileName = materialFilePath.substring(materialFilePath.lastIndexOf("/") + 1);
        // The ID is the file name up to its first dot, so "a.b.arscene" gives "a"; a name without
        // a dot is returned whole.
        return fileName.split("\\.")[0];
    }

}
