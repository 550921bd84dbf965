/*
 * Registers a new ProductionService with ServiceRouter under IProductionService. unregisterService
 * does nothing, so the registration is never removed here.
 */
package com.brirevan.production.component;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.component.IComponent;
import com.brirevan.discovery.service.production.IProductionService;

public class ProductionComponent implements IComponent {
    @Override
    public void registerService() {
        ServiceRouter.addService(IProductionService.class, new ProductionService());
    }

    @Override
    public void unregisterService() {

    }
}
