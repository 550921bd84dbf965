/*
 * Adapts the shared material resource helper to filters. It names the DbFilter row class, builds
 * plain BaseMaterialBean objects and copies the filter asset folder to storage on initialization.
 * Resources then pass two kinds of checks. isCurrentWatchSupport tests the SDK name and then the
 * minimum version. Both getUsefulResource and isNeedDownloadThumbnail drop any filter whose
 * supported aspect ratio fails isSupportRatio. A single instance is shared through an atomic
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
import com.brirevan.production.module.manager.resources.data.DbFilter;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.VeltaTixConstants;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：滤镜资源助手
 */
public class FilterResHelper extends AbsMaterialResHelper<DbFilter, BaseMaterialBean> {

    private static final String TAG = "FilterResHelper";

    private static final AtomicReference<FilterResHelper> INSTANCE = new AtomicReference<>();

    public FilterResHelper(Context context) {
        super(context);
    }

    /**
     * 获取单例
     */
    public static FilterResHelper getInstance(Context context) {
        // Same compare-and-set loop as the other helpers: racing threads may each build a helper,
        // but only one is stored and returned to all callers. The context passed on later calls is
        // unused.
        for (; ; ) {
            final FilterResHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            INSTANCE.compareAndSet(null, new FilterResHelper(context));
        }
    }

    @Override
    public BaseMaterialBean createBusinessMaterialBean() {
        return new BaseMaterialBean();
    }

    @Override
    public void updateDownloadedInfo(DbFilter dbFilter, MaterialBeanWrapper wrapper) {
        String assetPath = ProduceFileUtil.getMaterialFilePath(dbFilter);
        wrapper.setAssetPath(assetPath);
        // The license path follows from the asset path computed just above, so the two lines must
        // stay in this order.
        wrapper.setAssetLicPath(ProduceFileUtil.getMaterialLicPath(assetPath));
    }

    @Override
    public void updateCustomBusinessData(BaseMaterialBean baseMaterialBean, DbFilter dbFilter) {
        baseMaterialBean.setMaterialId(ProduceFileUtil.getMaterialId(dbFilter));
        // Filter beans get asset type 0 and a material id taken from the database row.
        baseMaterialBean.setAssetType(0);
    }

    @Override
    boolean initResourceFile() {
        initFilterFile();
        return true;
    }

    @Override
    public Class<DbFilter> getDbResourceClass() {
        return DbFilter.class;
    }

    @Override
    public DbFilter createDbClass() {
        return new DbFilter();
    }

    @Override
    public boolean isCurrentWatchSupport(DbAbsResource resource) {
        if (!(resource instanceof DbFilter)) {
            return false;
        }
        DbFilter dbFilter = (DbFilter) resource;
        String sdkName = dbFilter.getSdkName();
        if (!isSupportSdk(sdkName)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk name: " + dbFilter);
            return false;
        }
        int sdkMinVersion = dbFilter.getSdkMinVersion();
        if (!isSupportSdkMinVersion(sdkName, sdkMinVersion)) {
            LogUtil.w(TAG, "isCurrentWatchSupport: not support sdk min version: " + dbFilter);
            return false;
        }
        return true;
    }

    @Override
    public List<DbFilter> getUsefulResource() {
        // The base list is filtered in place and the same list object is returned, so callers
        // receive it with unsupported ratios already removed.
        List<DbFilter> usefulResource = super.getUsefulResource();
        removeUnSupportRatioData(usefulResource);
        return usefulResource;
    }

    @Override
    protected boolean isNeedDownloadThumbnail(DbFilter filter) {
        // The ratio test comes first, so for an unsupported ratio the base check is never called
        // and no thumbnail is requested.
        return isSupportRatio(filter.getSupportAspectRatio()) && super.isNeedDownloadThumbnail(filter);
    }

    @Override
    public String getInitDataFileName() {
        return "filter_data.json";
    }

    @Override
    public String getSpInitStateStr() {
        return "filter_init_state";
    }

    @Override
    public void clearDiskCacheData() {
    }

    @Override
    public int getManagerSupportProduceType() {
        return ProduceType.FILTER;
    }

    /**
     * 初始化滤镜，从assets中到sd卡中
     */
    private void initFilterFile() {
        String targetPath = FileManager.getProduceFilterPath();
        // Deletes before copying so the folder holds only what the assets provide; the reverse
        // order would erase the copy.
        FileUtils.deleteDir(targetPath);
        FileUtils.copyFilesFassets(mContext, VLogFileName.FOLDER_CATALOG_FILTER, targetPath);
        LogUtil.i(TAG, "initMusicFile: finish.");
    }

    /**
     * 移除不支持的比例数据
     *
     * @param dbFilters 资源数据
     */
    private void removeUnSupportRatioData(List<DbFilter> dbFilters) {
        // Walks from the end so that remove(i) only shifts items already checked. With [a, b, c]
        // where a and c fail: i=2 removes c, i=1 keeps b, i=0 removes a, leaving [b]. A forward
        // walk would skip the item after each removal. The list must support removal by index.
        for (int i = dbFilters.size() - 1; i >= 0; i--) {
            DbFilter resource = dbFilters.get(i);
            if (!isSupportRatio(resource.getSupportAspectRatio())) {
                dbFilters.remove(i);
            }
        }
    }

    /**
     * 是否支持该sdk
     *
     * @return 是否支持该sdk
     */
    public static boolean isSupportSdk(String sdkName) {
        // The FILTER entry of ResourceConstants.SupportSdk decides; an unlisted name is rejected
        // before any version check.
        return ResourceConstants.SupportSdk.FILTER.contains(sdkName);
    }

    /**
     * 是否支持该sdk的最小版本
     *
     * @return 是否支持该sdk的最小版本
     */
    public static boolean isSupportSdkMinVersion(String sdkName, int minSdkVersion) {
        // Only "veltatix" with a minimum version of 3 or lower is supported. For example, 2 passes
        // and 4 fails.
        switch (sdkName) {
            case VeltaTixConstants.SDK_NAME:
                return 3 >= minSdkVersion;
            default:
                return false;
        }
    }
}
