/*
 * Checks the cache cleanup service started from home. Two cache files of 10 MB and 30 MB sit below
 * the limit and survive one run. Adding a 10 MB thumbnail brings the total to 50 MB, and the next
 * run deletes all three. onHandleIntent is called directly, twice, on a Robolectric-built service,
 * with the intent the presenter started.
 */
package com.brirevan.business.content.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.common.util.FileManager;
import com.brirevan.vlog.module.presenter.HomePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class VLogDeleteCacheServiceTest {

    /**
     * Makes a file of the given size through setLength, creating its folders first; no bytes are
     * written.
     */
    private static File cacheFile(String dir, String name, long size) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Home starts the service; below 50 MB in all its caches together it keeps them, at 50 MB or
     * more it empties the play and the produce caches.
     */
    @Test
    public void cachesAreEmptiedOnceTogetherTheyPassTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 10L << 20 is 10 × 1,048,576 bytes, which is 10 MB.
        File played = cacheFile(FileManager.getPlayVideoCachePath(), "1003.mp4", 10L << 20);
        File produced = cacheFile(FileManager.getFinalGenerationPath(), "final.mp4", 30L << 20);
        new HomePresenter(app).startScanResCacheDeleteService();
        Intent start = null;
        // The start may come later than the call, so this polls up to 1200 times at 50 ms, about
        // one minute, for the started intent.
        for (int i = 0; i < 1200 && start == null; i++) {
            Thread.sleep(50);
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        assertEquals(VLogDeleteCacheService.class.getName(), start.getComponent().getClassName());
        VLogDeleteCacheService service = Robolectric.buildService(VLogDeleteCacheService.class, start).create().get();

        service.onHandleIntent(start);
        // 10 MB plus 30 MB is 40 MB, below the 50 MB limit, so both files stay.
        assertTrue(played.exists() && produced.exists());

        File thumb = cacheFile(FileManager.getVideoThumbFilePath(), "thumb.jpg", 10L << 20);
        service.onHandleIntent(start);
        // With the thumbnail the total is 10 + 30 + 10 = 50 MB, which reaches the limit, and the
        // thumbnail cache is emptied as well.
        assertFalse(played.exists() || produced.exists() || thumb.exists());
    }
}
