/*
 * Manages template resources, stored as DbTemplate rows and handed out as TemplateWrapper objects,
 * by filling in the template-specific hooks of AbsResHelper. Usable templates are queried newest
 * upload first, must have both a local thumbnail and a local demo video, and are then narrowed to
 * supported template types and to the current screen ratio. Background downloads are built per
 * uploaded template for a thumbnail and a demo video. A finished demo-video download is written
 * back into its row, found by resource name. One shared instance is obtained through getInstance.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.ScreenUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ProduceType;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.util.TemplateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TemplateResHelper extends AbsResHelper<DbTemplate, TemplateWrapper> {
    private static final String TAG = "TemplateResHelper";
    private static final AtomicReference<TemplateResHelper> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free lazy singleton. If two threads race, each may construct a helper, but only the one
     * that wins compareAndSet is kept, and the loop makes the loser return that winner too. The
     * context argument matters only on the first successful call.
     */
    public static TemplateResHelper getInstance(Context mContext) {
        for (;;) {
            TemplateResHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new TemplateResHelper(mContext);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public TemplateResHelper(Context context) {
        super(context);
    }

    @Override
    public Class<DbTemplate> getDbResourceClass() {
        return DbTemplate.class;
    }


    @Override
    public DbTemplate createDbClass() {
        return new DbTemplate();
    }

    @Override
    public List<DbTemplate> getUsefulResource() {
        List<DbTemplate> list = new ArrayList<>();
        try {
            // orderBy with false sorts uploadTime descending, so the newest uploads come first. On
            // SQLException the error is logged and the still-empty list goes through the filters
            // and is returned.
            list = mRxDao.getDao().queryBuilder()
                    .orderBy("uploadTime", false)
                    .where()
                    .isNotNull("thumbnailLocalPath")
                    .and().isNotNull("demoVideoLocalPath")
                    .and().eq("isUpload", true)
                    .query();
        } catch (SQLException e) {
            LogUtil.e(TAG, "getUsefulResource: ", e);
        }
        // The filters remove entries in place, so the upload-time order survives.
        removeThumbnailUnavailableData(list);
        removeUnSupportTemplateTypeData(list);
        removeUnSupportRatioData(list);

        return list;
    }

    @Override
    public List<DownloadTask> createBackgroundDownloadTask() {
        // Each uploaded template yields zero, one or two tasks, thumbnail before demo video. For
        // example, a template with a current thumbnail and a demo video at local version 1 against
        // remote version 2 yields only the demo-video task.
        List<DbTemplate> uploadResource = getUploadResource();
        List<DownloadTask> downloadTasks = new ArrayList<>();
        for (DbTemplate dbTemplate : uploadResource) {
            if (isNeedDownloadThumbnail(dbTemplate)) {
                downloadTasks.add(ResDownloadHelper.getInstance(mContext)
                        .createDownloadingTask(getManagerSupportProduceType(), dbTemplate, ResourceType.THUNMBNAIL_IMG));
            }
            if (isNeedDownloadDemoVideo(dbTemplate)) {
                downloadTasks.add(ResDownloadHelper.getInstance(mContext)
                        .createDownloadingTask(getManagerSupportProduceType(), dbTemplate, ResourceType.DEMO_VIDEO));
            }
        }
        return downloadTasks;
    }

    @Override
    public boolean dealDownloadSuccess(DownloadTask task) {
        // Thumbnail and zip downloads go through the base handling. Demo videos take their own
        // path because they update separate columns. Any other type throws instead of returning
        // false.
        switch (task.getResourceType()) {
            case ResourceType.THUNMBNAIL_IMG:
            case ResourceType.RESOURCE_ZIP:
                return super.dealDownloadSuccess(task);
            case ResourceType.DEMO_VIDEO:
                return upgradeDemoVideoVersion(task);
            default:
                throw new RuntimeException("Unknown resource type: " + task.getResourceType());
        }
    }

    @Override
    public boolean isCurrentWatchSupport(DbAbsResource dbAbsResource) {
        if (!(dbAbsResource instanceof DbTemplate)) {
            return false;
        }
        return TemplateUtil.isCurrentWatchSupport((DbTemplate) dbAbsResource);
    }

    @Override
    public void clearDiskCacheData() {
    }

    @Override
    boolean initResourceFile() {
        return true;
    }

    @Override
    boolean isCouldClearDiskRubbish(DbTemplate dbAbsResource) {
        // Preset assets are never treated as disk rubbish; every other template may be cleared.
        return !dbAbsResource.isPresetAssets();
    }

    @Override
    protected boolean isNeedDownloadThumbnail(DbTemplate dbTemplate) {
        return TemplateUtil.isSupportTemplateType(dbTemplate.getTemplateType())
                && isSupportRatio(dbTemplate.getSupportAspectRatio())
                && super.isNeedDownloadThumbnail(dbTemplate);
    }

    /**
     * A demo video is needed when none is stored locally or its local version is behind the remote
     * one, given a supported type and ratio. For example, local 3 with remote 4 downloads, and
     * local 4 with remote 4 does not.
     */
    private boolean isNeedDownloadDemoVideo(DbTemplate dbTemplate) {
        return TemplateUtil.isSupportTemplateType(dbTemplate.getTemplateType())
                && isSupportRatio(dbTemplate.getSupportAspectRatio())
                && (TextUtils.isEmpty(dbTemplate.getDemoVideoLocalPath())
                || dbTemplate.getDemoVideoLocalVersion() < dbTemplate.getRemoteVersion());
    }

    private boolean upgradeDemoVideoVersion(DownloadTask task) {
        // The row is reloaded by the task's resource name. Its local path becomes the task's file
        // name and its local version becomes the task's version. The row is then saved by name,
        // and that save result is returned.
        DbTemplate dbTemplate = queryByName(task.getProduceResourceName());
        dbTemplate.setDemoVideoLocalPath(task.getFileName());
        dbTemplate.setDemoVideoLocalVersion(task.getResourceVersion());
        LogUtil.i(TAG, "upgradeDemoVideoVersion: name: " + dbTemplate.getName()
                + ", DemoVideoLocalVersion: " + dbTemplate.getDemoVideoLocalVersion());
        return updateDbResourceByName(dbTemplate);
    }

    @Override
    public String getInitDataFileName() {
        return "template_data.json";
    }

    @Override
    public String getSpInitStateStr() {
        return "template_init_state";
    }

    @Override
    public int getManagerSupportProduceType() {
        return ProduceType.TEMPLATE;
    }

    @Override
    public TemplateWrapper convertDb2Business(DbTemplate dbTemplate) {
        TemplateWrapper templateWrapper = new TemplateWrapper(dbTemplate);
        // The wrapper gets its download state from the download helper before it is returned, so
        // callers receive it already set.
        ResDownloadHelper.getInstance(mContext).updateMaterialDownloadState(templateWrapper);
        return templateWrapper;
    }

    /**
     *  过滤不支持的模板类型
     */
    private void removeUnSupportTemplateTypeData(List<DbTemplate> templates) {
        // Iterating from the end lets remove(i) run without shifting the indices still to be
        // visited.
        for (int i = templates.size() - 1; i >= 0; i--) {
            if (!TemplateUtil.isSupportTemplateType(templates.get(i).getTemplateType())) {
                templates.remove(i);
            }
        }
    }

    /**
     *  过滤不支持当前屏幕比例的模板
     */
    private void removeUnSupportRatioData(List<DbTemplate> templates) {
        for (int i = templates.size() - 1; i >= 0; i--) {
            DbTemplate tempTemplate = templates.get(i);
            // A template stays only if its ratio string is "all" or equals the ScreenUtils string
            // for this screen. For example, a template marked for one ratio is dropped on a screen
            // whose ratio string differs.
            if (!tempTemplate.getSupportAspectRatio().equals("all") &&
                    !tempTemplate.getSupportAspectRatio().equals(ScreenUtils.getScreenRatioStr(mContext))) {
                templates.remove(i);
            }
        }
    }
}
