/*
 * Declares the download queue for production resources. It creates tasks for a record and resource
 * type, adds them at the front or the back singly or in bulk, and reports start, progress, success
 * and failure of the current download. It also exposes the real and pending tasks, registers
 * listeners under a tag with optional produce types, and sets a wrapper's download state.
 */
package com.brirevan.production.module.manager.resources.interfaces;

import com.brirevan.production.module.initial.bean.AbsResourceWrapper;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;

import java.util.List;

public interface IResDownloadHelper {
    DownloadTask createDownloadingTask(int produceType, DbAbsResource dbAbsResource, int resourceType);

    void addDownloadTaskToFirst(DownloadTask downloadingTask);

    void addDownloadTask(DownloadTask downloadingTask);

    void addDownloadTask(List<DownloadTask> downloadingTask);

    void onTaskStartDownload(DownloadTask downloadingTask);

    void onTaskDownloadSuccess();

    void onTaskDownloadFailed();

    void onDownloadProgressUpdate(float progress);

    DownloadTask getRealDownloadingTask();

    DownloadTask startNewDownloadingTask();

    void registerDownloadListener(String tag, ResDownloadHelper.OnDownloadListener downloadListener, Integer... produceType);

    void unregisterDownloadListener(String tag, ResDownloadHelper.OnDownloadListener downloadListener);

    void updateMaterialDownloadState(AbsResourceWrapper materialBeanWrapper);

    List<DownloadTask> getDownloadingResourceTask();
}
