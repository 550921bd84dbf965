/*
 * Checks how the server resource version controls syncing. With no sync time saved, starting asks
 * nothing; each later sync is forced by setting the last success time just over a day back. seed
 * builds the server's resource JSON with a single filter item. The StandIns rule is created with
 * false, so the test starts and stops the server itself between rounds and reads FilterResHelper
 * and MusicResHelper after each sync.
 */
package com.brirevan.production.module.manager.resources.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.production.module.manager.resources.util.ProduceSpUtil;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProduceResManagerTest {

    /**
     * 24 * 60 * 60 is computed as an int (86,400) and widened by the 1000L factor, giving
     * 86,400,000 ms as a long.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    @Rule
    public final StandIns standIns = new StandIns(false);

    private final Application app = RuntimeEnvironment.getApplication();
    private final FilterResHelper filters = FilterResHelper.getInstance(app);

    /**
     * version is the top-level resources version, and filterVersion is filter_warm's own version,
     * so seed(3, 2) pairs server version 3 with filter version 2. The extra value is JSON escaped
     * inside a JSON string.
     */
    private static String seed(int version, int filterVersion) {
        return "{\"resources\":{\"version\":" + version + ",\"items\":[{\"type\":4,\"name\":\"filter_warm\",\"version\":"
                + filterVersion + ",\"onlineTime\":1,\"imgUrl\":\"res/filter_warm.webp\",\"resourceUrl\":\"res/f.zip\","
                + "\"extra\":\"{\\\"sN\\\":\\\"veltatix\\\",\\\"sRa\\\":\\\"all\\\"}\",\"files\":{\"f.videofx\":\"fx\"}}]}}";
    }

    /** What the app asks at start (InitProduceTask): only when the last sync is over a day old. */
    private void syncAtStart() throws Exception {
        // One millisecond past a full day puts the last sync strictly over the threshold. The wait
        // then needs a saved time later than last, which shows a new sync succeeded.
        long last = System.currentTimeMillis() - DAY_MS - 1;
        ProduceSpUtil.saveLastRequestSuccessTime(app, last);
        ServiceRouter.getService(IProductionService.class).prepareRequestServerResource(app);
        Host.waitFor(() -> ProduceSpUtil.getLastRequestSuccessTime(app) > last);
    }

    private int filterVersion() {
        return filters.getUploadResource().get(0).getRemoteVersion();
    }

    @Test
    public void theServerVersionDecidesWhatChanges() throws Exception {
        standIns.start(StandIns.WATCH_ID, null);
        // never synced: the start asks nothing
        ServiceRouter.getService(IProductionService.class).prepareRequestServerResource(app);
        // A saved time of 0 shows no request was made.
        assertEquals(0, ProduceSpUtil.getLastRequestSuccessTime(app));

        syncAtStart();
        assertEquals(2, ProduceSpUtil.getServerResourceVersion(app));
        assertEquals(1, filterVersion());
        assertEquals(1, MusicResHelper.getInstance(app).getUploadResource().size());

        // the same version: the server's changed list is not sent
        standIns.stop();
        // seed(2, 2) keeps server version 2 but raises the filter to 2. The filter staying at 1
        // shows the item list is ignored while the version is unchanged.
        standIns.start(StandIns.WATCH_ID, seed(2, 2));
        syncAtStart();
        assertEquals(1, filterVersion());

        // a newer version: the filter is updated, the music that is gone is put off
        standIns.stop();
        standIns.start(StandIns.WATCH_ID, seed(3, 2));
        syncAtStart();
        assertEquals(3, ProduceSpUtil.getServerResourceVersion(app));
        assertEquals(2, filterVersion());
        // The seed lists only filter_warm, so music_happy, which the first sync stored, is now the
        // first put-off music.
        assertEquals("music_happy", MusicResHelper.getInstance(app).getPutOffResource().get(0).getName());
    }
}
