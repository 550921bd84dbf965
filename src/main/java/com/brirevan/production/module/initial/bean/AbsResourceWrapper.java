/*
 * Pairs a database resource of type T with view-side download state and progress, which the
 * template and material wrappers share.
 */
package com.brirevan.production.module.initial.bean;

import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;

@SuppressWarnings("unused")
public abstract class AbsResourceWrapper<T extends DbAbsResource> {

    protected T mDbResource;
    /**
     * Holds a ViewDownloadState value; isDownloaded treats both DOWNLOADED and NOT_NEED_DOWNLOAD
     * as already present locally.
     */
    protected int downloadState;
    protected float progress;

    public T getDbResource() {
        return mDbResource;
    }

    public void setDbResource(T mDbResource) {
        this.mDbResource = mDbResource;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * 模板本地已经存在
     */
    public boolean isDownloaded() {
        return downloadState == ViewDownloadState.DOWNLOADED || downloadState == ViewDownloadState.NOT_NEED_DOWNLOAD;
    }

    /**
     * Returns null when no resource is set instead of throwing.
     */
    public String getName() {
        return null == mDbResource ? null : mDbResource.getName();
    }
}
