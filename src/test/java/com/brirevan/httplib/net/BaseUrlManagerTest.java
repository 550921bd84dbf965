/*
 * Checks how BaseUrlManager reads server addresses from a JSON config file in the app's config
 * folder. Each test starts with the file deleted and may write one. It then forces a fresh read
 * with forceTryInitUrls before asking for the gateway, IM and release-environment values. A full
 * file gives the local addresses. No file gives the built-in addresses. A file without its IM
 * section is ignored as a whole.
 */
package com.brirevan.httplib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.utils.storage.FolderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUrlManagerTest {

    private Application context;
    private File config;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        config = new File(FolderManager.getInstance().getConfigFilePathForNormalApp());
        // Deleted before every test because all tests share one path, and the missing-config case
        // depends on there being no file.
        config.delete();
    }

    private void writeConfig(String json) throws IOException {
        // The config folder may not exist yet, and FileWriter fails without it.
        config.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(config)) {
            writer.write(json + "\n");
        }
    }

    @Test
    public void configFileGivesTheGatewayAndIm() throws IOException {
        // imBackupDomain holds a JSON array written inside a string, so its quotes are escaped
        // twice. Its one entry is read back at index 1 of getImBackupUrl.
        writeConfig("{\"domainId\":\"2\",\"appDomain\":{\"gatewayDomain\":\"127.0.0.1:18080\"},"
                + "\"imDomain\":{\"imJoinDomain\":\"127.0.0.1:18081\",\"imBackupDomain\":\"[\\\"127.0.0.1:18082\\\"]\"}}");
        BaseUrlManager.forceTryInitUrls(context);

        assertEquals("https://127.0.0.1:18080/", BaseUrlManager.getGatewayUrl(context));
        assertFalse(BaseUrlManager.isReleaseEnv(context));
        // 18081 is the port part of imJoinDomain's host:port.
        assertEquals(18081, BaseUrlManager.getImPort(context));
        assertEquals("127.0.0.1:18082", BaseUrlManager.getImBackupUrl(context)[1]);
    }

    @Test
    public void missingConfigFallsBackToTheDefaults() {
        // This runs with no file written, which is the fallback path.
        BaseUrlManager.forceTryInitUrls(context);

        assertEquals("https://api.watch.service.example/", BaseUrlManager.getGatewayUrl(context));
        assertTrue(BaseUrlManager.isReleaseEnv(context));
    }

    @Test
    public void configWithoutImSectionIsReplacedWhole() throws IOException {
        writeConfig("{\"domainId\":\"2\",\"appDomain\":{\"gatewayDomain\":\"127.0.0.1:18080\"}}");
        BaseUrlManager.forceTryInitUrls(context);

        // The file's own gateway is dropped as well. Without imDomain none of the file's values
        // are used, and both the gateway and the IM host keep their defaults.
        assertEquals("https://api.watch.service.example/", BaseUrlManager.getGatewayUrl(context));
        assertEquals("gw.im.service.example", BaseUrlManager.getImHost(context));
    }
}
