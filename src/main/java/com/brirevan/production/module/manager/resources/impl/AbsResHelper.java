/*
 * A generic base class that keeps one kind of production resource in its own table of
 * "production.db" and keeps that table in step with the server. On first use it seeds the table
 * from an assets JSON file and records success in a preference flag. Server lists then add, update
 * or re-list rows, and rows absent from a list are marked as delisted. Disk cleanup later removes
 * delisted folders and stale version folders. Thumbnail download tasks are created here, and
 * finished downloads are recorded back into the rows. Subclasses supply the row class, factory,
 * init file name, preference key, unpacking of initial files and conversion to business objects.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.StartupManage;
import com.brirevan.common.util.ScreenUtils;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.AbsResourceWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.interfaces.IResourcesHelper;
import com.brirevan.production.module.manager.resources.net.bean.NetResourceBean;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.production.module.manager.resources.util.ProduceSpUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.ZipUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽象化处理资源助手
 *
 * @param <T> 数据库资源bean
 */
public abstract class AbsResHelper<T extends DbAbsResource, A extends AbsResourceWrapper<? extends DbAbsResource>> implements IResourcesHelper {

    private static final String TAG = "AbsResHelper";

    /**
     * The application context, so the helper can live longer than the Context passed in.
     */
    final Context mContext;
    /**
     * Built in the constructor through the overridable `getDbResourceClass`, so subclass versions
     * must not rely on fields set in the subclass's own constructor, which are still unset at that
     * point.
     */
    final RxDao<T> mRxDao;

    public AbsResHelper(Context context) {
        mContext = context.getApplicationContext();
        mRxDao = new RxDao<>(context.getApplicationContext(), getDbResourceClass(), "production.db");
    }

    @Override
    public boolean isHasInitResource() {
        return ProduceSpUtil.getResourceInitState(mContext, getSpInitStateStr());
    }

    @Override
    public final synchronized boolean initResources() {
        if (isHasInitResource()) {
            return true;
        } else {
            StartupManage.startMethodStartupTime("initResources: ProduceType: " + getManagerSupportProduceType());

            // Both steps always run, even when the first fails. The flag stores their combined
            // result, so any failure stores false and the next call tries again.
            boolean initFileResult = initResourceFile();
            boolean initDataResult = initDbData();
            LogUtil.i(TAG, "initResources: initFileResult: " + initFileResult + ", initDataResult: " + initDataResult);
            ProduceSpUtil.setResourceInitState(mContext, getSpInitStateStr(), initFileResult && initDataResult);

            StartupManage.endMethodStartupTime("initResources: ProduceType: " + getManagerSupportProduceType());
            return initFileResult && initDataResult;
        }
    }

    /**
     * Returns false without touching the table when the asset JSON parses to null or to an empty
     * list. Otherwise it clears the table and batch-inserts the list. Only the insert decides the
     * result; the clear result is just logged.
     */
    final boolean initDbData() {
        String jsonData = FileUtils.readStringFromAssets(mContext, ProduceSpUtil.getInitDataFilePath(getInitDataFileName()));
        List<T> initList = (List<T>) JSONUtil.toCollection(jsonData, List.class, getDbResourceClass());
        if (initList == null || initList.size() == 0) {
            LogUtil.w(TAG, "initDbData: init data is error!");
            return false;
        }

        boolean clearResult = clearData();
        boolean initDataResult = insertDataList(initList);
        LogUtil.i(TAG, "initDbData: FileName: " + getInitDataFileName() + ", clearResult: " + clearResult + ", initDataResult: " + initDataResult);
        return initDataResult;
    }

    @Override
    public final void dealResourcePutOnAndUpdate(List<NetResourceBean> resources) {
        // Locks on the Class object, which every helper for the same row class shares, so put-on
        // and put-off passes for one table never interleave.
        synchronized (getDbResourceClass()) {
            for (NetResourceBean bean : resources) {
                T localResource = queryByName(bean.getName());
                if (localResource == null) { // 本地数据没有, 新增
                    insertNewTemplateByNet(bean);
                } else if (localResource.getRemoteVersion() < bean.getVersion()) { // 本地存在但版本过旧, 更新
                    updateTemplateFromNet(localResource, bean);
                } else if (!localResource.isUpload() || localResource.getUploadTime() != bean.getOnlineTime()) { // 已下架或上传时间与云端不一致, 同步并重新上架
                    localResource.setUploadTime(bean.getOnlineTime());
                    localResource.setUpload(true);
                    updateDbResourceByName(localResource);
                }
            }
        }
    }

    @Override
    public final void dealResourcePutOff(List<NetResourceBean> resources) {
        synchronized (getDbResourceClass()) {
            List<T> allResource = mRxDao.queryForAll();
            for (T localData : allResource) {
                if (!isContainsInNetResource(localData.getName(), resources)) {
                    putOffResource(localData);
                }
            }
        }
    }

    @Override
    public void clearDiskRubbishData() {
        for (DbAbsResource data : getPutOffResource()) {
            if (!isCouldClearDiskRubbish((T) data)) {
                continue;
            }
            String produceFolderPath = ProduceFileUtil.getProduceFolderPathByBean(data);
            boolean deleteResult = FileUtils.deleteDir(produceFolderPath);
            boolean dbDeleteResult = false;
            if (deleteResult) {
                dbDeleteResult = deleteByName(data.getName());
            }
            LogUtil.i(TAG, "clearDiskRubbishData: delete fileDeleteResult: " + deleteResult
                    + ", dbDeleteResult: " + dbDeleteResult
                    + ", produceFolderPath: " + produceFolderPath);
        }

        for (T data : getUsefulResource()) {
            if (!isCouldClearDiskRubbish(data)) {
                continue;
            }
            String produceFolderPath = ProduceFileUtil.getProduceFolderPathByBean(data);

            // Skips resources that have no folder on disk yet, or whose path is not a directory.
            if (!FileUtils.isFileExists(produceFolderPath) || !FileUtils.isDir(produceFolderPath)) {
                continue;
            }
            File resourceFolderFile = new File(produceFolderPath);
            File[] childFileList = resourceFolderFile.listFiles();

            for (File versionFolder : childFileList) {
                int version = ProduceFileUtil.getVersionByProduceFolderPath(versionFolder.getAbsolutePath());

                // Folders that report version 0 are left alone. With a remote version of 5,
                // folders 3 and 4 are deleted and folder 5 is kept.
                if (version != 0 && version < data.getRemoteVersion()) {
                    boolean result = FileUtils.deleteDir(versionFolder);
                    LogUtil.i(TAG, "clearDiskRubbishData: result: " + result + ", versionFolder: " + versionFolder);
                }
            }
        }
    }

    @Override
    public List<T> getUsefulResource() {
        List<T> templateList;
        try {
            // Listed rows that already have a thumbnail path, newest upload time first.
            templateList = mRxDao.getDao().queryBuilder()
                    .orderBy("uploadTime", false)
                    .where()
                    .isNotNull("thumbnailLocalPath")
                    .and()
                    .eq("isUpload", true)
                    .query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getUsefulResource: ", e);
            templateList = null;
        }

        // A query failure gives an empty list rather than null, so callers can always iterate the
        // result.
        if (templateList == null) {
            templateList = new ArrayList<>();
        }
        // The list is further cut down so that only rows whose thumbnail matches the current
        // remote version remain.
        removeThumbnailUnavailableData(templateList);

        return templateList;
    }

    @Override
    public List<A> getUsefulResourceForBusiness() {
        return convertDbList2BusinessList(getUsefulResource());
    }

    @Override
    public List<T> getPutOffResource() {
        List<T> putOffTemplates;
        try {
            // Any SQL error gives an empty list.
            putOffTemplates = mRxDao.getDao().queryBuilder().where().eq("isUpload", false).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getUsefulResource: ", e);
            putOffTemplates = null;
        }
        return putOffTemplates == null ? new ArrayList<T>() : putOffTemplates;
    }

    @Override
    public A queryBusinessResource(String name) {
        // Returns the conversion of whatever `queryByName` finds, which is null when no row has
        // that name.
        return convertDb2Business(queryByName(name));
    }

    @Override
    public List<DownloadTask> createBackgroundDownloadTask() {
        List<T> uploadResource = getUploadResource();
        final List<DownloadTask> downloadTaskList = new ArrayList<>();
        for (T data : uploadResource) {
            if (isNeedDownloadThumbnail(data)) {
                // 1: 缩略图下载任务
                downloadTaskList.add(
                        ResDownloadHelper.getInstance(mContext).createDownloadingTask(getManagerSupportProduceType(),
                                data,
                                ResourceType.THUNMBNAIL_IMG));
            }
        }
        return downloadTaskList;
    }

    @Override
    public boolean dealDownloadSuccess(DownloadTask downloadTask) {
        // Picks the handler by the task's resource type; any other type throws a
        // `RuntimeException`.
        switch (downloadTask.getResourceType()) {
            case ResourceType.THUNMBNAIL_IMG: // 缩略图
                return upgradeThumbnailVersion(downloadTask);
            case ResourceType.RESOURCE_ZIP: // 资源压缩包
                return dealResourceZipDownloadSuccess(downloadTask);
            default:
                throw new RuntimeException("Unknown resource type: " + downloadTask.getResourceType());
        }
    }

    boolean insertResourceData(T data) {
        return mRxDao.insert(data);
    }

    boolean insertDataList(List<T> data) {
        return mRxDao.insertForBatch(data);
    }

    /**
     * Returns the first row whose name column matches; names act as the key for every lookup and
     * update here.
     */
    T queryByName(String name) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("name", name);
        return mRxDao.queryForFirst(queryMap);
    }

    boolean deleteByName(String name) {
        Map<String, Object> deleteMap = new HashMap<>();
        deleteMap.put("name", name);
        return mRxDao.deleteByColumnName(deleteMap);
    }

    public boolean clearData() {
        return mRxDao.clearTableData();
    }

    /**
     * Matches on the name column rather than the id, so objects built from server data can update
     * the stored row.
     */
    public boolean updateDbResourceByName(T data) {
        return mRxDao.updateBy(data, "name", data.getName());
    }

    public List<T> getUploadResource() {
        // Starts as an empty list, so an SQL error returns it empty.
        List<T> templates = new ArrayList<>();
        try {
            templates = mRxDao.getDao().queryBuilder().where().eq("isUpload", true).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getUsefulResource: ", e);
        }
        return templates;
    }

    private boolean upgradeThumbnailVersion(DownloadTask downloadTask) {
        T template = queryByName(downloadTask.getProduceResourceName());
        // Stores the task's bare file name, not a full path, as the thumbnail's local path.
        template.setThumbnailLocalPath(downloadTask.getFileName());
        template.setThumbnailLocalVersion(downloadTask.getResourceVersion());
        boolean result = updateDbResourceByName(template);
        LogUtil.i(TAG, "upgradeThumbnailVersion: name: " + template.getName()
                + ", thumbnailLocalVersion: " + template.getThumbnailLocalVersion()
                + ", result: " + result);
        return result;
    }

    private boolean dealResourceZipDownloadSuccess(DownloadTask downloadTask) {
        boolean unZipResult = unZipResourceZip(downloadTask);
        // The local resource version moves up only after the zip has been extracted and deleted.
        if (unZipResult) {
            return upgradeResourceVersion(downloadTask);
        } else {
            LogUtil.w(TAG, "dealResourceZipDownloadSuccess: unZip error!");
            return false;
        }
    }

    private boolean unZipResourceZip(DownloadTask downloadTask) {
        String folderPath = downloadTask.getLocalFolderPath();
        String filePath = downloadTask.getLocalFolderPath() + File.separator + downloadTask.getFileName();

        // Deletes every other file in the target folder first, so only the freshly downloaded zip
        // remains before extraction.
        File[] fileArray = FileUtils.listFilesInDir(folderPath);
        for (File file : fileArray) {
            if (!file.getName().equals(downloadTask.getFileName())) {
                FileUtils.deleteFile(file);
            }
        }

        boolean unzipResult = false;
        boolean deleteZipResult = false;
        try {
            // Extracts into the same folder and then deletes the zip; an exception leaves both
            // results false.
            unzipResult = ZipUtils.unzipFile(filePath, folderPath);
            deleteZipResult = FileUtils.deleteFile(filePath);
        } catch (Exception e) {
            LogUtil.e(TAG, "unZipResourceZip: ", e);
        }
        LogUtil.i(TAG, "unZipResourceZip: unZipResult: " + unzipResult + ", deleteZipResult: " + deleteZipResult);
        return unzipResult && deleteZipResult;
    }

    private boolean upgradeResourceVersion(DownloadTask downloadTask) {
        T template = queryByName(downloadTask.getProduceResourceName());
        // Only the version is stored; the extraction path is known from the task's folder.
        template.setResourceLocalVersion(downloadTask.getResourceVersion());
        LogUtil.i(TAG, "upgradeResourceVersion: name: " + template.getName()
                + ", resourceLocalVersion: " + template.getResourceLocalVersion());
        return updateDbResourceByName(template);
    }

    private void insertNewTemplateByNet(NetResourceBean bean) {
        // A fresh row from the subclass factory, named before the server fields are copied in,
        // since rows are keyed by name.
        T template = createDbClass();
        template.setName(bean.getName());

        convertDataFromNet(template, bean);
        boolean result = insertResourceData(template);
        LogUtil.i(TAG, "insertNewTemplateByNet: name: " + template.getName()
                + ", insert result: " + result);
    }

    private void updateTemplateFromNet(T localData, NetResourceBean bean) {
        convertDataFromNet(localData, bean);
        boolean result = updateDbResourceByName(localData);
        LogUtil.i(TAG, "updateTemplateFromNet: name: " + localData.getName()
                + ", update result: " + result);
    }

    /**
     * Copies the common server fields and marks the row as listed, then lets the row class parse
     * the extra content itself. Local thumbnail and resource versions are untouched, so a raised
     * remote version makes the row need new downloads.
     */
    private void convertDataFromNet(T localData, NetResourceBean bean) {
        localData.setUploadTime(bean.getOnlineTime());
        localData.setRemoteVersion(bean.getVersion());
        localData.setThumbnailUrl(bean.getImgUrl());
        localData.setThumbnailMd5(bean.getImgMd5());
        localData.setResourceUrl(bean.getResourceUrl());
        localData.setResourceMd5(bean.getResourceMd5());
        localData.setUpload(true);
        localData.convertServerExtraContent(bean.getExtra());
    }

    private boolean isContainsInNetResource(String localDataName, List<NetResourceBean> resources) {
        for (NetResourceBean bean : resources) {
            // Compares names exactly; server entries with a null name never match.
            if (bean.getName() != null && bean.getName().equals(localDataName)) {
                return true;
            }
        }
        return false;
    }

    private void putOffResource(T localData) {
        localData.setUpload(false);
        boolean result = updateDbResourceByName(localData);
        LogUtil.i(TAG, "putOffResource: name: " + localData.getName() + ", put off result: " + result);
    }

    protected void removeThumbnailUnavailableData(List<T> templates) {
        // Walks backwards so that removing an item does not shift items not yet checked. A row
        // with remote version 4 and thumbnail version 3 is removed.
        for (int i = templates.size() - 1; i >= 0; i--) {
            DbAbsResource templateData = templates.get(i);
            if (templateData.getRemoteVersion() != templateData.getThumbnailLocalVersion()) {
                templates.remove(i);
            }
        }
    }

    protected boolean isSupportRatio(String supportRatio) {
        // True for "all" or for the exact ratio string of this screen; any other value, including
        // null, gives false.
        if ("all".equals(supportRatio)) {
            return true;
        } else if (ScreenUtils.getScreenRatioStr(mContext).equals(supportRatio)) {
            return true;
        }
        return false;
    }

    protected boolean isNeedDownloadThumbnail(T data) {
        // True when no thumbnail is stored yet or the stored one is older. For example, local
        // version 3 against remote version 4 gives true.
        return TextUtils.isEmpty(data.getThumbnailLocalPath())
                || data.getThumbnailLocalVersion() < data.getRemoteVersion();
    }

    private List<A> convertDbList2BusinessList(List<T> dbList) {
        List<A> businessList = new ArrayList<>();
        for (T dbResource : dbList) {
            businessList.add(convertDb2Business(dbResource));
        }
        return businessList;
    }

    /**
     * Unpacks bundled resource files on first init; it runs before the database is seeded.
     */
    abstract boolean initResourceFile();

    public abstract A convertDb2Business(T data);

    /**
     * Returns true by default; subclasses can return false to keep a resource's files out of both
     * cleanup passes.
     */
    boolean isCouldClearDiskRubbish(T data) {
        return true;
    }

    abstract T createDbClass();

    /**
     * Serves both as the DAO's row class and as the lock for put-on and put-off.
     */
    abstract Class getDbResourceClass();

    abstract String getInitDataFileName();

    /**
     * The preference key under which this helper's init state is stored.
     */
    abstract String getSpInitStateStr();
}
