/*
 * Wraps a DbTemplate with the shared download state and progress, and exposes the template's type.
 */
package com.brirevan.production.module.initial.bean;

import com.brirevan.production.module.manager.resources.data.DbTemplate;

@SuppressWarnings("unused")
public class TemplateWrapper extends AbsResourceWrapper<DbTemplate> {


    /**
     * Assigns the resource directly with no check; getTemplateType needs it to be non-null.
     */
    public TemplateWrapper(DbTemplate dbResource) {
        mDbResource = dbResource;
    }

    @Override
    public DbTemplate getDbResource() {
        return mDbResource;
    }

    /**
     * 模板类型
     */
    public int getTemplateType() {
        return mDbResource.getTemplateType();
    }

    @Override
    public int getDownloadState() {
        return downloadState;
    }

    @Override
    public String toString() {
        return "TemplateWrapper{" + "mDbResource=" + mDbResource + ", downloadState=" + downloadState + ", progress="
                + progress + '}';
    }
}
