package com.brirevan.vlog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.business.content.component.VlogContentService;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.production.component.ProductionService;
import com.brirevan.utils.storage.FolderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VLogApplicationTest {

    /**
     * The manifest's application runs its startup tasks on their own threads: the folders and
     * both databases are ready soon after.
     */
    @Test
    public void startupTasksMakeFoldersAndDatabases() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        File vlogDb = application.getDatabasePath("vlog.db");
        File productionDb = application.getDatabasePath("production.db");
        for (int i = 0; i < 100 && !(vlogDb.exists() && productionDb.exists()); i++) {
            Thread.sleep(100);
        }
        assertTrue(application instanceof VLogApplication);
        assertTrue(vlogDb.exists());
        assertTrue(productionDb.exists());
        assertTrue(new File(FolderManager.getInstance().getRootPath()).isDirectory());
    }

    /**
     * Discovery registers the components before any startup task can ask for their services.
     */
    @Test
    public void componentsHandOutTheirServices() {
        assertTrue(ServiceRouter.getService(IVlogContentService.class) instanceof VlogContentService);
        assertTrue(ServiceRouter.getService(IProductionService.class) instanceof ProductionService);
    }
}
