/*
 * Registers a new VlogContentService as the IVlogContentService implementation with ServiceRouter
 * when the component loads; unregisterService does nothing, so the registration stays in place.
 */
package com.brirevan.business.content.component;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.component.IComponent;
import com.brirevan.discovery.service.production.IVlogContentService;

/**
 * Description:   content模块
 *
 */

public class VlogContentComponent implements IComponent {

    @Override
    public void registerService() {
        ServiceRouter.addService(IVlogContentService.class, new VlogContentService());
    }

    @Override
    public void unregisterService() {

    }
}
