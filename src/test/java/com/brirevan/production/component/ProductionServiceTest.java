/*
 * Checks that stopping tail-leader video generation right after it starts ends in a cancel
 * callback and nothing else. The test copies an asset video and writes a small JPEG into the
 * cache. It asks the production service, found through ServiceRouter, to join them into an output
 * file, and stops it at once. It then waits for the first callback and checks the whole list of
 * events.
 */
package com.brirevan.production.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.vlog.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductionServiceTest {

    @Test
    public void stoppingTheTailLeaderVideoReportsACancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getCacheDir(), "source.mp4");
        try (InputStream in = app.getAssets().open("video/biu.mp4")) {
            // Files.copy without options throws if source.mp4 already exists.
            Files.copy(in, source.toPath());
        }
        File image = new File(app.getCacheDir(), "tail.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4x4 bitmap is enough to give the service an image file it can read.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File output = new File(app.getCacheDir(), "tail.mp4");
        // Collects callback names in arrival order, so the final check catches any callback
        // besides the cancel.
        List<String> events = new ArrayList<>();
        IProductionService service = ServiceRouter.getService(IProductionService.class);
        service.generateTailLeaderVideo(app, source.getPath(), output.getPath(), image.getPath(),
                new IProductionService.GenerateTailLeaderVideoListener() {
                    @Override
                    public void onGenerateVideoFinished(String inputPath, boolean success) {
                        events.add("finished");
                    }

                    @Override
                    public void onGenerateVideoProgress(int progress) {
                    }

                    @Override
                    public void onGenerateVideoCancel() {
                        events.add("cancel");
                    }

                    @Override
                    public void onGenerateVideoFailed() {
                        events.add("failed");
                    }
                });
        // Stopped straight after the start call, before generation can finish.
        service.stopGenerateVideo();
        Host.waitFor(() -> !events.isEmpty());
        // Comparing the whole list as text fails on an extra finished or failed entry, not only on
        // a missing cancel.
        assertEquals("[cancel]", events.toString());
    }
}
