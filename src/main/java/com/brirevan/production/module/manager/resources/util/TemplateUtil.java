/*
 * Decides whether the current device accepts a template by chaining three checks (template type,
 * SDK name, SDK minimum version), stopping at the first failure. The conversion methods take the
 * resource folder from ProduceFileUtil.getResourceFolderByData and read from either app assets or
 * the filesystem, choosing by an "assets:" prefix on that path. Asset reads strip the "assets:"
 * plus separator prefix so the remaining path is relative to the assets root. getTemplateList
 * merges a parsed theme list with the template folders that exist on disk, filling in each
 * matching theme's icon and full template path.
 */
package com.brirevan.production.module.manager.resources.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bean.ThemeEntity;
import com.brirevan.common.util.FileUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.production.module.manager.resources.constants.TemplateConstants;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.veltatix.VeltaTixConstants;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.video.production.module.veltatix.mimo.util.MimoFileDataUtil;
import com.brirevan.video.production.module.veltatix.photoalbum.bean.PhotoAlbumData;
import com.brirevan.video.production.module.veltatix.photoalbum.bean.PhotoAlbumInfoData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether templates are supported and turns template resource folders into the data objects
 * used by the veltatix photo-album, mimo and theme-list features.
 */
public class TemplateUtil {

    private static final String TAG = "TemplateUtil";
    /**
     * The int is boxed to an Integer for the contains lookup in TemplateConstants.SUPPORT_TYPE.
     */
    public static boolean isSupportTemplateType(int templateType) {
        return TemplateConstants.SUPPORT_TYPE.contains(templateType);
    }

    public static boolean isSupportSdk(String sdkName) {
        return ResourceConstants.SupportSdk.TEMPLATE.contains(sdkName);
    }

    /**
     * Only the "veltatix" SDK is accepted, and only when the template needs SDK version 3 or lower;
     * any other name returns false.
     */
    public static boolean isSupportSdkMinVersion(String sdkName, int sdkMinVersion) {
        // A String switch throws NullPointerException on a null sdkName.
        switch (sdkName) {
            case VeltaTixConstants.SDK_NAME:
                return 3 >= sdkMinVersion;
            default:
                return false;
        }
    }

    /**
     * Null gives false; otherwise the checks run in order and only the first failure is logged.
     */
    public static boolean isCurrentWatchSupport(DbTemplate data) {
        if (data == null) {
            return false;
        }
        if (!isSupportTemplateType(data.getTemplateType())) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support template type: "
                    + data.getTemplateType());
            return false;
        }

        if (!isSupportSdk(data.getSdkName())) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk name: " + data.getSdkName());
            return false;
        }

        if (!isSupportSdkMinVersion(data.getSdkName(), data.getSdkMinVersion())) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk min version: "
                    + data.getSdkMinVersion());
            return false;
        }
        return true;
    }

    /**
     * sourceDir, filePath and licPath are set first; updatePhotoAlbumData then reads sourceDir
     * back to find info.json.
     */
    public static PhotoAlbumData covertPhotoAlbumData(Context context, DbTemplate templateData) {
        PhotoAlbumData photoAlbumData = new PhotoAlbumData();
        String resourceFolderPath = ProduceFileUtil.getResourceFolderByData(templateData);
        photoAlbumData.sourceDir = resourceFolderPath;
        photoAlbumData.filePath = getPhotoAlbumSourceFilePath(context, resourceFolderPath);
        photoAlbumData.licPath = getPhotoAlbumLicFilePath(context, resourceFolderPath);
        updatePhotoAlbumData(context, photoAlbumData);
        return photoAlbumData;
    }

    private static void updatePhotoAlbumData(Context context, PhotoAlbumData photoAlbumData) {
        String resourcePath = photoAlbumData.getSourceDir();
        PhotoAlbumInfoData infoData = getPhotoAlbumInfoData(context, resourcePath);
        // Without info.json the replace min and max keep whatever defaults PhotoAlbumData has.
        if (infoData == null) {
            LogUtil.w(TAG, "updatePhotoAlbumData: infoData is null!");
            return;
        }
        photoAlbumData.setPhotosAlbumReplaceMax(infoData.getPhotosAlbumReplaceMax());
        photoAlbumData.setPhotosAlbumReplaceMin(infoData.getPhotosAlbumReplaceMin());
    }

    private static String getPhotoAlbumSourceFilePath(Context context, String sourceFolderPath) {
        // The "assets:" prefix selects the asset lookup, which needs the context to reach the
        // app's assets.
        if (sourceFolderPath.startsWith("assets:")) {
            return FileUtil.findFileFromAssetBySuffixName(context, sourceFolderPath,
                    ".msphotoalbum");
        } else {
            return FileUtil.findFileFromSdcardBySuffixName(sourceFolderPath, ".msphotoalbum");
        }
    }

    private static String getPhotoAlbumLicFilePath(Context context, String sourceFolderPath) {
        if (sourceFolderPath.startsWith("assets:")) {
            return FileUtil.findFileFromAssetBySuffixName(context, sourceFolderPath, ".lic");
        } else {
            return FileUtil.findFileFromSdcardBySuffixName(sourceFolderPath, ".lic");
        }
    }

    /**
     * Returns null when the assets branch finds no info.json; the sdcard branch passes the found
     * path on without an emptiness check.
     */
    private static PhotoAlbumInfoData getPhotoAlbumInfoData(Context context, String resourcePath) {
        String infoPath = null;
        if (resourcePath.startsWith("assets:")) {
            infoPath = FileUtil.findFileFromAssetByFileName(context, resourcePath, "info.json");
            if (TextUtils.isEmpty(infoPath)) {
                return null;
            }
            // Stripping "assets:/" turns "assets:/tpl/resource/info.json" into
            // "tpl/resource/info.json", the asset-relative form readStringFromAssets is given.
            String infoJson = FileUtils.readStringFromAssets(context, infoPath.replace("assets:"
                    + File.separator, ""));
            return JSONUtil.fromJSON(infoJson, PhotoAlbumInfoData.class);
        } else {
            infoPath = FileUtil.findFileFromSdcardByFileName(resourcePath, "info.json");
            String infoJson = FileUtils.readFile2String(infoPath, null);
            return JSONUtil.fromJSON(infoJson, PhotoAlbumInfoData.class);
        }
    }

    /**
     * Returns null when info.json is absent or does not parse into MimoData.
     */
    public static MimoData covertMimoData(Context context, DbTemplate templateData) {
        String infoJson = getMimoInfoJson(context, templateData);
        MimoData mimoData = JSONUtil.fromJSON(infoJson, MimoData.class);
        if (mimoData == null) {
            return null;
        }
        String resourceFolderPath = ProduceFileUtil.getResourceFolderByData(templateData);
        // The music name in info.json is taken as relative to the resource folder, e.g. "bgm.mp3"
        // becomes <resource folder>/bgm.mp3.
        mimoData.setMusicFilePath(resourceFolderPath + File.separator + mimoData.getMusic());
        mimoData.setSourceDir(resourceFolderPath) ;
        mimoData.setLocal(true);
        // The source dir, music path and local flag are set before this call receives the object,
        // and totals are recomputed after it.
        MimoFileDataUtil.updateShotClipInfos(mimoData);
        mimoData.updateTotalShotVideoInfos();
        return mimoData;
    }

    private static String getMimoInfoJson(Context context, DbTemplate templateData) {
        String resourceFolderPath = ProduceFileUtil.getResourceFolderByData(templateData);
        // Unlike the photo album lookup, info.json is expected directly in the resource folder
        // rather than searched for.
        String infoFilePath = resourceFolderPath + File.separator + "info.json";
        String infoJson;
        if (infoFilePath.startsWith("assets:")) {
            infoJson = FileUtils.readStringFromAssets(context, infoFilePath.replace("assets:" + File.separator, ""));
        } else {
            infoJson = FileUtils.readFile2String(infoFilePath, null);
        }
        return infoJson;
    }

    /**
     * 读取模板列表信息, 并为资源目录下存在的模板补全图标和模板路径
     *
     * @param context 上下文
     * @param resourceFolderPath 资源目录
     * @param resourceInfoJsonPath 模板列表信息文件路径
     * @return 模板列表, 资源目录下没有模板时返回 null
     */
    public static List<ThemeEntity> getTemplateList(Context context, String resourceFolderPath, String resourceInfoJsonPath) {
        String infoJson;
        // In the assets branch resourceInfoJsonPath is passed unchanged, so callers must give a
        // path relative to the assets root; the sdcard branch needs a filesystem path.
        if (resourceFolderPath.startsWith("assets:")) {
            infoJson = FileUtils.readStringFromAssets(context, resourceInfoJsonPath);
        } else {
            infoJson = FileUtils.readFile2String(resourceInfoJsonPath, null);
        }
        List<ThemeEntity> themeEntities = JSONUtil.toCollection(infoJson, ArrayList.class, ThemeEntity.class);
        String[] templateFolderList;
        if (resourceFolderPath.startsWith("assets:")) {
            // Template folders are listed from <resource folder>/template, with the "assets:/"
            // prefix removed for AssetManager.list.
            String templateFolderPath = resourceFolderPath.replace("assets:" + File.separator, "")
                    + File.separator + "template";
            LogUtil.d(TAG, "getTemplateList: resourceFolderPath =" + templateFolderPath);
            try {
                templateFolderList = context.getAssets().list(templateFolderPath);
            } catch (IOException e) {
                LogUtil.e(TAG, "getTemplateFileListFromAssets: ", e);
                templateFolderList = null;
            }
        } else {
            try {
                String templateFolderPath = resourceFolderPath + File.separator + "template";
                // File.list gives null when the folder is missing or cannot be read, which leads
                // to the null return below.
                templateFolderList = new File(templateFolderPath).list();
            } catch (Exception e) {
                LogUtil.e(TAG, "getTemplateFileListFromAssets: ", e);
                templateFolderList = null;
            }

        }

        // Only a failed listing returns null; an empty template folder gives an empty array, so
        // the themes come back unchanged.
        if (templateFolderList == null) {
            LogUtil.w(TAG, "getTemplateFileListFromAssets: there is no template.");
            return null;
        }

        String templatePath;
        // A theme matches when its templatePath equals a folder name, e.g. "t1" gets icon
        // <resource folder>/template/t1/template_icon.png and templatePath <resource
        // folder>/template/t1; themes without a matching folder keep their parsed values.
        for (int i = 0; i < themeEntities.size(); i++) {
            ThemeEntity themeEntity = themeEntities.get(i);

            for (String templateFileName : templateFolderList) {
                // 是否本theme对应的模板
                if (templateFileName.equals(themeEntity.getTemplatePath())) {
                    templatePath = resourceFolderPath + File.separator + "template" + File.separator
                            + templateFileName + File.separator + "template_icon.png";
                    if (templatePath.startsWith("assets:")) {
                        // Rewrites asset paths into the Android asset file URI form so the icon
                        // can be loaded as a URI; "assets:" has no regex metacharacters, so
                        // replaceAll acts as a plain replace.
                        templatePath = templatePath.replaceAll("assets:", "file:///android_asset");
                    }
                    themeEntity.setIcon(templatePath);
                    themeEntity.setTemplatePath(resourceFolderPath + File.separator + "template"
                            + File.separator + templateFileName);
                    // Stops at the first matching folder, since the theme's templatePath has just
                    // been overwritten with the full path.
                    break;
                }

            }
        }
        return themeEntities;
    }
}
