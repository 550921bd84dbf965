/*
 * Extends the template wrapper with an ActivityEntryInfo for an operation entry; the info starts
 * null and is set separately from the template given to the constructor.
 */
package com.brirevan.production.module.initial.bean;

import com.brirevan.production.module.initial.net.bean.ActivityEntryInfo;
import com.brirevan.production.module.manager.resources.data.DbTemplate;

public class OperationWrapper extends TemplateWrapper {

    private ActivityEntryInfo activityEntryInfo;

    public OperationWrapper(DbTemplate dbResource) {
        super(dbResource);
    }

    public ActivityEntryInfo getActivityEntryInfo() {
        return activityEntryInfo;
    }

    public void setActivityEntryInfo(ActivityEntryInfo activityEntryInfo) {
        this.activityEntryInfo = activityEntryInfo;
    }
}
