/*
 * Checks that the manifest's application starts: its background tasks create both databases and
 * the root folder, and ServiceRouter hands out the component implementations. No application is
 * set in a config, so the manifest's one is used.
 */
package com.brirevan.vlog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.business.content.component.VlogContentService;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.production.component.ProductionService;
import com.brirevan.production.module.manager.resources.data.DbMusic;
import com.brirevan.utils.storage.FolderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.sql.SQLException;

@RunWith(RobolectricTestRunner.class)
public class VLogApplicationTest {

    /**
     * The manifest's application runs its startup tasks on their own threads: the folders and
     * both databases are ready soon after. The databases are looked up through their helpers,
     * which keep the first application of the test run.
     */
    @Test
    public void startupTasksMakeFoldersAndDatabases() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Only a real sleep is needed, since the tasks run on their own threads. The loop ends as
        // soon as both tables exist, or after 600 polls.
        for (int i = 0; i < 600 && !(hasTable("vlog.db", DbAccountInfo.class) && hasTable("production.db", DbMusic.class)); i++) {
            Thread.sleep(100);
        }
        // The checks come after the loop, so a timeout shows as a failure.
        assertTrue(application instanceof VLogApplication);
        assertTrue(hasTable("vlog.db", DbAccountInfo.class));
        assertTrue(hasTable("production.db", DbMusic.class));
        assertTrue(new File(FolderManager.getInstance().getRootPath()).isDirectory());
    }

    private static boolean hasTable(String database, Class<?> table) throws SQLException {
        // Asks the DAO of the named database whether the table for the given class exists.
        // DbAccountInfo is looked for in vlog.db and DbMusic in production.db.
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), database).getDao(table).isTableExists();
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
