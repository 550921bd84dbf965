/*
 * Looks up the production service by its interface through ServiceRouter and asks it to prepare
 * server resources using the Application given at construction. The task keeps no other state and
 * records no timing.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.dispatch.task.AbsTask;

public class InitProduceTask extends AbsTask {

    private Application context;

    public InitProduceTask(Application context) {
        this.context = context;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        ServiceRouter.getService(IProductionService.class).prepareRequestServerResource(context);
    }
}
