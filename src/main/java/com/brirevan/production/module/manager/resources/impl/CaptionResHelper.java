/*
 * Supplies the caption-specific pieces of the shared material resource helper: the DbCaption row
 * class, the CompoundCaptionTextBean it fills, the init data file name, and the asset folder
 * copied to storage during initialization. isCurrentWatchSupport accepts a DbCaption only if two
 * static checks pass in order: the SDK name must be in the caption support set, then the minimum
 * version must be allowed. It logs a warning and returns false at the first failure.
 * updateDownloadedInfo and updateCustomBusinessData fill a wrapper and a bean from the same row.
 * One helper instance is shared through an atomic reference.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;

import com.brirevan.common.constant.VLogFileName;
import com.brirevan.common.util.FileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ProduceType;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DbCaption;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.veltatix.VeltaTixConstants;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：字幕资源助手
 */
public class CaptionResHelper extends AbsMaterialResHelper<DbCaption, CompoundCaptionTextBean> {

    private static final String TAG = "ForegroundEffectResHelper";

    /**
     * Holds the single shared helper; getInstance sets it once and nothing in this class clears
     * it.
     */
    private static final AtomicReference<CaptionResHelper> INSTANCE = new AtomicReference<>();

    public CaptionResHelper(Context context) {
        super(context);
    }

    /**
     * 获取单例
     */
    public static CaptionResHelper getInstance(Context context) {
        // Lock-free lazy creation: if two threads both see null, each builds a helper, but
        // compareAndSet lets only the first one be stored. The other object is dropped and the
        // next pass returns the stored one. Once it is set, the context given to later calls is
        // ignored.
        for (; ; ) {
            final CaptionResHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            INSTANCE.compareAndSet(null, new CaptionResHelper(context));
        }
    }

    @Override
    public CompoundCaptionTextBean createBusinessMaterialBean() {
        return new CompoundCaptionTextBean();
    }

    @Override
    public void updateDownloadedInfo(DbCaption dbCaption, MaterialBeanWrapper wrapper) {
        // The license path is derived from the asset path, so the asset path is computed first and
        // reused for both setters.
        String assetPath = ProduceFileUtil.getMaterialFilePath(dbCaption);
        wrapper.setAssetPath(assetPath);
        wrapper.setAssetLicPath(ProduceFileUtil.getMaterialLicPath(assetPath));
    }

    @Override
    public void updateCustomBusinessData(CompoundCaptionTextBean musicInfoBean, DbCaption dbCaption) {
        musicInfoBean.setMaterialId(ProduceFileUtil.getMaterialId(dbCaption));
        // Caption beans get asset type 7, while the filter and foreground effect helpers set 0 and
        // the human effect helper sets 6.
        musicInfoBean.setAssetType(7);
    }

    @Override
    boolean initResourceFile() {
        initCaptionEffectFile();
        // Returns true whatever the copy did, because initCaptionEffectFile reports no result.
        return true;
    }

    @Override
    public boolean isCurrentWatchSupport(DbAbsResource resource) {
        if (!(resource instanceof DbCaption)) {
            return false;
        }
        DbCaption dbCaption = (DbCaption) resource;
        String sdkName = dbCaption.getSdkName();
        // The name is checked first, so the version check only ever sees a supported name. A
        // caption with an unlisted name is logged and rejected without its minimum version being
        // read.
        if (!isSupportSdk(sdkName)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk name: " + dbCaption);
            return false;
        }
        int sdkMinVersion = dbCaption.getSdkMinVersion();
        if (!isSupportSdkMinVersion(sdkName, sdkMinVersion)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk min version: " + dbCaption);
            return false;
        }
        return true;
    }

    @Override
    Class getDbResourceClass() {
        return DbCaption.class;
    }

    @Override
    String getSpInitStateStr() {
        return "caption_init_state";
    }

    @Override
    DbCaption createDbClass() {
        return new DbCaption();
    }

    @Override
    String getInitDataFileName() {
        return "caption_data.json";
    }

    @Override
    public void clearDiskCacheData() {
    }

    @Override
    public int getManagerSupportProduceType() {
        return ProduceType.CAPTION_EFFECT;
    }

    /**
     * 初始化字幕文件，从assets中到sd卡中
     */
    private void initCaptionEffectFile() {
        String targetPath = FileManager.getProduceCaptionEffectPath();
        // The target folder is wiped before the copy so files from an earlier copy do not linger;
        // swapping the two calls would delete the freshly copied files.
        FileUtils.deleteDir(targetPath);
        FileUtils.copyFilesFassets(mContext, VLogFileName.FOLDER_CATALOG_CAPTION, targetPath);
        LogUtil.i(TAG, "initCaptionEffectFile: finish.");
    }

    /**
     * 是否支持该sdk
     *
     * @return 是否支持该sdk
     */
    public static boolean isSupportSdk(String sdkName) {
        // The CAPTION_EFFECT entry of ResourceConstants.SupportSdk decides; an unlisted name fails
        // here, before any version check.
        return ResourceConstants.SupportSdk.CAPTION_EFFECT.contains(sdkName);
    }

    /**
     * 是否支持该sdk的最小版本
     *
     * @return 是否支持该sdk的最小版本
     */
    public static boolean isSupportSdkMinVersion(String sdkName, int minSdkVersion) {
        // Only "veltatix" is accepted, and it passes when the resource's minimum is 3 or lower. For
        // example, a minimum of 3 passes and 4 fails. Any other name returns false.
        switch (sdkName) {
            case VeltaTixConstants.SDK_NAME:
                return 3 >= minSdkVersion;
            default:
                return false;
        }
    }
}
