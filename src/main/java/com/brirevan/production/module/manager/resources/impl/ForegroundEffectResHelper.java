/*
 * Adapts the shared material resource helper to foreground effects. It names the
 * DbForegroundEffect row class, builds BaseMaterialBean objects and, on initialization, replaces
 * the foreground effect folder in storage with the bundled assets. isCurrentWatchSupport accepts a
 * row only if its SDK name is listed and then its minimum version passes, logging the first
 * failure. Rows whose supported aspect ratio fails isSupportRatio are removed from
 * getUsefulResource results and get no thumbnail download. A single helper instance is shared
 * through an atomic reference.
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
import com.brirevan.production.module.manager.resources.data.DbForegroundEffect;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.VeltaTixConstants;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：前景特效资源助手
 */
public class ForegroundEffectResHelper extends AbsMaterialResHelper<DbForegroundEffect, BaseMaterialBean> {

    private static final String TAG = "ForegroundEffectResHelper";

    /**
     * The one shared helper, set by the first successful compareAndSet in getInstance.
     */
    private static final AtomicReference<ForegroundEffectResHelper> INSTANCE = new AtomicReference<>();

    public ForegroundEffectResHelper(Context context) {
        super(context);
    }

    /**
     * 获取单例
     */
    public static ForegroundEffectResHelper getInstance(Context context) {
        // Loops until a helper is stored. If threads race, each may construct one, but only the
        // instance that wins compareAndSet is returned, including to the losers. The context from
        // later calls is never used.
        for (; ; ) {
            final ForegroundEffectResHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            INSTANCE.compareAndSet(null, new ForegroundEffectResHelper(context));
        }
    }

    @Override
    public BaseMaterialBean createBusinessMaterialBean() {
        return new BaseMaterialBean();
    }

    @Override
    public void updateDownloadedInfo(DbForegroundEffect foregroundEffect, MaterialBeanWrapper wrapper) {
        String assetPath = ProduceFileUtil.getMaterialFilePath(foregroundEffect);
        wrapper.setAssetPath(assetPath);
        // The license path is computed from the asset path, so the asset path must be resolved
        // first.
        wrapper.setAssetLicPath(ProduceFileUtil.getMaterialLicPath(assetPath));
    }

    @Override
    public void updateCustomBusinessData(BaseMaterialBean musicInfoBean, DbForegroundEffect foregroundEffect) {
        musicInfoBean.setMaterialId(ProduceFileUtil.getMaterialId(foregroundEffect));
        // Like filters, foreground effect beans get asset type 0, plus a material id read from the
        // row.
        musicInfoBean.setAssetType(0);
    }

    @Override
    boolean initResourceFile() {
        initForegroundEffectFile();
        // Always reports success, since the copy step returns nothing to check.
        return true;
    }

    @Override
    public Class<DbForegroundEffect> getDbResourceClass() {
        return DbForegroundEffect.class;
    }

    @Override
    public DbForegroundEffect createDbClass() {
        return new DbForegroundEffect();
    }

    @Override
    public boolean isCurrentWatchSupport(DbAbsResource resource) {
        if (!(resource instanceof DbForegroundEffect)) {
            return false;
        }
        DbForegroundEffect dbForegroundEffect = (DbForegroundEffect) resource;
        String sdkName = dbForegroundEffect.getSdkName();
        // Checked in order: an unlisted SDK name returns false straight away, and only a listed
        // name goes on to the version test. Each rejection is logged with the row.
        if (!isSupportSdk(sdkName)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk name: " + dbForegroundEffect);
            return false;
        }
        int sdkMinVersion = dbForegroundEffect.getSdkMinVersion();
        if (!isSupportSdkMinVersion(sdkName, sdkMinVersion)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk min version: " + dbForegroundEffect);
            return false;
        }
        return true;
    }

    @Override
    public List<DbForegroundEffect> getUsefulResource() {
        List<DbForegroundEffect> usefulResource = super.getUsefulResource();
        // Trims the base result in place and hands back that same list, so no unsupported ratio
        // reaches the caller.
        removeUnSupportRatioData(usefulResource);
        return usefulResource;
    }

    @Override
    protected boolean isNeedDownloadThumbnail(DbForegroundEffect dbForegroundEffect) {
        // Because of the short-circuit &&, a row with an unsupported ratio never reaches the base
        // thumbnail check. For example, a row that fails isSupportRatio returns false even when
        // the base check would say true.
        return isSupportRatio(dbForegroundEffect.getSupportAspectRatio()) && super.isNeedDownloadThumbnail(dbForegroundEffect);
    }

    @Override
    public String getInitDataFileName() {
        return "foreground_effect_data.json";
    }

    @Override
    public String getSpInitStateStr() {
        return "foreground_effect_init_state";
    }

    @Override
    public void clearDiskCacheData() {
    }

    @Override
    public int getManagerSupportProduceType() {
        return ProduceType.FOREGROUND_EFFECT;
    }

    /**
     * 初始化前景特效文件，从assets中到sd卡中
     */
    private void initForegroundEffectFile() {
        String targetPath = FileManager.getProduceForegroundEffectPath();
        // Clearing first keeps old files out of the folder; copying first and deleting afterwards
        // would leave it empty.
        FileUtils.deleteDir(targetPath);
        FileUtils.copyFilesFassets(mContext, VLogFileName.FOLDER_CATALOG_FOREGROUND_EFFECT, targetPath);
        LogUtil.i(TAG, "initForegroundEffectFile: finish.");
    }

    /**
     * 移除不支持的比例数据
     *
     * @param dbForegroundEffects 资源数据
     */
    private void removeUnSupportRatioData(List<DbForegroundEffect> dbForegroundEffects) {
        // Iterates backward so removing index i does not move unvisited items. With [x, y] where
        // both fail: i=1 removes y, then i=0 removes x, leaving an empty list. An empty input
        // skips the loop. The list passed in must be mutable.
        for (int i = dbForegroundEffects.size() - 1; i >= 0; i--) {
            DbForegroundEffect resource = dbForegroundEffects.get(i);
            if (!isSupportRatio(resource.getSupportAspectRatio())) {
                dbForegroundEffects.remove(i);
            }
        }
    }

    /**
     * 是否支持该sdk
     *
     * @return 是否支持该sdk
     */
    public static boolean isSupportSdk(String sdkName) {
        // Uses the FOREGROUND_EFFECT entry of ResourceConstants.SupportSdk; failing here means the
        // version is never examined.
        return ResourceConstants.SupportSdk.FOREGROUND_EFFECT.contains(sdkName);
    }

    /**
     * 是否支持该sdk的最小版本
     *
     * @return 是否支持该sdk的最小版本
     */
    public static boolean isSupportSdkMinVersion(String sdkName, int minSdkVersion) {
        // Only "veltatix" qualifies, with a minimum of 3 or lower. A minimum of 3 is accepted and 4
        // is rejected.
        switch (sdkName) {
            case VeltaTixConstants.SDK_NAME:
                return 3 >= minSdkVersion;
            default:
                return false;
        }
    }
}
