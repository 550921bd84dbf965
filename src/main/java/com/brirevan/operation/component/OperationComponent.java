/*
 * Registers the module's service so other modules can reach it through ServiceRouter.
 */
package com.brirevan.operation.component;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.component.IComponent;
import com.brirevan.discovery.service.operation.IOperationService;

/**
 * Entry point that exposes OperationService through ServiceRouter.
 */
public class OperationComponent implements IComponent {
    @Override
    public void registerService() {
        // A new OperationService is created on every registration.
        ServiceRouter.addService(IOperationService.class, new OperationService());
    }

    /**
     * Empty, so nothing is removed from ServiceRouter here.
     */
    @Override
    public void unregisterService() {

    }
}
