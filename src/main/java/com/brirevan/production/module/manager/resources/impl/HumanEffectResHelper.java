/*
 * Adapts the shared material resource helper to human effects. It supplies the DbHumanEffect row
 * class and BaseMaterialBean objects, and initialization refreshes the human effect folder in
 * storage from the bundled assets. isCurrentWatchSupport needs a listed SDK name and then an
 * allowed minimum version. Rows whose supported aspect ratio fails isSupportRatio are dropped from
 * getUsefulResource and skip thumbnail downloads. One helper instance is shared through an atomic
 * reference.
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
import com.brirevan.production.module.manager.resources.data.DbHumanEffect;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.VeltaTixConstants;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：美颜资源助手
 */
public class HumanEffectResHelper extends AbsMaterialResHelper<DbHumanEffect, BaseMaterialBean> {

    private static final String TAG = "HumanEffectResHelper";
    private static final AtomicReference<HumanEffectResHelper> INSTANCE = new AtomicReference<>();

    public HumanEffectResHelper(Context context) {
        super(context);
    }

    /**
     * 获取单例
     */
    public static HumanEffectResHelper getInstance(Context context) {
        // Lock-free singleton: concurrent first calls may each construct a helper, but
        // compareAndSet keeps only one, and every caller gets that one. Contexts from later calls
        // are ignored.
        for (; ; ) {
            final HumanEffectResHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            INSTANCE.compareAndSet(null, new HumanEffectResHelper(context));
        }
    }

    @Override
    public BaseMaterialBean createBusinessMaterialBean() {
        return new BaseMaterialBean();
    }

    @Override
    public void updateDownloadedInfo(DbHumanEffect dbHumanEffect, MaterialBeanWrapper wrapper) {
        String assetPath = ProduceFileUtil.getMaterialFilePath(dbHumanEffect);
        wrapper.setAssetPath(assetPath);
        // The license path is derived from the asset path above; both come from the same row.
        wrapper.setAssetLicPath(ProduceFileUtil.getMaterialLicPath(assetPath));
    }

    @Override
    public void updateCustomBusinessData(BaseMaterialBean baseMaterialBean, DbHumanEffect dbHumanEffect) {
        baseMaterialBean.setMaterialId(ProduceFileUtil.getMaterialId(dbHumanEffect));
        // Human effect beans get asset type 6, unlike the 0 used by the filter and foreground
        // effect helpers.
        baseMaterialBean.setAssetType(6);
    }

    @Override
    boolean initResourceFile() {
        initHumanEffectFile();
        // Returns true unconditionally, since initHumanEffectFile gives no result to check.
        return true;
    }

    @Override
    public Class<DbHumanEffect> getDbResourceClass() {
        return DbHumanEffect.class;
    }

    @Override
    public DbHumanEffect createDbClass() {
        return new DbHumanEffect();
    }

    @Override
    public boolean isCurrentWatchSupport(DbAbsResource resource) {
        if (!(resource instanceof DbHumanEffect)) {
            return false;
        }
        DbHumanEffect dbHumanEffect = (DbHumanEffect) resource;
        String sdkName = dbHumanEffect.getSdkName();
        // The SDK name test runs first, so a row with an unlisted name is rejected and logged
        // without its minimum version being read.
        if (!isSupportSdk(sdkName)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk name: " + dbHumanEffect);
            return false;
        }
        int sdkMinVersion = dbHumanEffect.getSdkMinVersion();
        if (!isSupportSdkMinVersion(sdkName, sdkMinVersion)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk min version: " + dbHumanEffect);
            return false;
        }
        return true;
    }

    @Override
    public List<DbHumanEffect> getUsefulResource() {
        // Removes unsupported ratios from the base list in place and returns that same list
        // object.
        List<DbHumanEffect> usefulResource = super.getUsefulResource();
        removeUnSupportRatioData(usefulResource);
        return usefulResource;
    }

    @Override
    protected boolean isNeedDownloadThumbnail(DbHumanEffect musicInfo) {
        // If the ratio is unsupported, the && stops before the base check, so no thumbnail
        // download is asked for.
        return isSupportRatio(musicInfo.getSupportAspectRatio()) && super.isNeedDownloadThumbnail(musicInfo);
    }

    @Override
    public String getInitDataFileName() {
        return "human_effect_data.json";
    }

    @Override
    public String getSpInitStateStr() {
        return "human_effect_init_state";
    }

    @Override
    public void clearDiskCacheData() {
    }

    @Override
    public int getManagerSupportProduceType() {
        return ProduceType.HUMAN_EFFECT;
    }

    /**
     * 初始化美颜，从assets中到sd卡中
     */
    private void initHumanEffectFile() {
        String targetPath = FileManager.getProduceHumanEffectPath();
        // The folder is emptied before copying so it ends up holding exactly the bundled assets;
        // reversing the calls would wipe them.
        FileUtils.deleteDir(targetPath);
        FileUtils.copyFilesFassets(mContext, VLogFileName.FOLDER_CATALOG_HUMAN_EFFECT, targetPath);
        LogUtil.i(TAG, "initHumanEffectFile: finish.");
    }

    /**
     * 移除不支持的比例数据
     *
     * @param dbHumanEffects 资源数据
     */
    private void removeUnSupportRatioData(List<DbHumanEffect> dbHumanEffects) {
        // Runs from the last index down, so removal never shifts an unchecked item into an index
        // already passed. With [p, q, r] where only q fails: i=2 keeps r, i=1 removes q, i=0 keeps
        // p, giving [p, r].
        for (int i = dbHumanEffects.size() - 1; i >= 0; i--) {
            DbHumanEffect resource = dbHumanEffects.get(i);
            if (!isSupportRatio(resource.getSupportAspectRatio())) {
                dbHumanEffects.remove(i);
            }
        }
    }

    /**
     * 是否支持该sdk
     *
     * @return 是否支持该sdk
     */
    public static boolean isSupportSdk(String sdkName) {
        // Listed in the HUMAN_EFFECT entry of ResourceConstants.SupportSdk, or rejected before any
        // version test.
        return ResourceConstants.SupportSdk.HUMAN_EFFECT.contains(sdkName);
    }

    /**
     * 是否支持该sdk的最小版本
     *
     * @return 是否支持该sdk的最小版本
     */
    public static boolean isSupportSdkMinVersion(String sdkName, int minSdkVersion) {
        // Accepts only "veltatix" with a minimum version of 3 or lower. For example, 3 passes and 5
        // fails.
        switch (sdkName) {
            case VeltaTixConstants.SDK_NAME:
                return 3 >= minSdkVersion;
            default:
                return false;
        }
    }
}
