/*
 * Publishes a generated video through the content service that ServiceRouter returns, then checks
 * what the server lists and what the PublishServeImpl singleton reports to a listener.
 * readyToPublish binds the upload service and copies a seed video into external storage. It also
 * registers metadata with the shadow retriever, so the duration reads as 4000 and the frame at
 * 1000 is a 320x360 bitmap. The listener counts only onPublishError calls. Failing tests poll that
 * count to know a publish has ended, while the success test polls isPublishing instead.
 */
package com.brirevan.business.content.module.upload.service;

import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.module.view.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PublishServeImplTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    /**
     * Polled by waitFor lambdas; AtomicInteger keeps the increments and the reads consistent
     * across threads.
     */
    private final AtomicInteger errors = new AtomicInteger();

    /**
     * Starts and successes are ignored; only errors advance the counter.
     */
    private final PublishServeImpl.PublishStateListener countErrors = new PublishServeImpl.PublishStateListener() {
        @Override
        public void onStartPublish() {
        }

        @Override
        public void onPublishSuccess() {
        }

        @Override
        public void onPublishError() {
            errors.incrementAndGet();
        }
    };

    /**
     * The system binds the app's upload service; the device decodes the video's frames. Returns
     * the content service, bound, with a generated video ready at the returned path.
     */
    private String readyToPublish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host must serve the upload service before bindUploadService. The looper is then
        // idled so the binding is in place before any publish starts.
        Host.serveUploadService();
        ServiceRouter.getService(IVlogContentService.class).bindUploadService();
        shadowOf(Looper.getMainLooper()).idle();
        File video = new File(app.getExternalFilesDir(null), "generated.mp4");
        // Files.copy fails if generated.mp4 already exists, so this runs once per test.
        Files.copy(Paths.get("stubs/vlog-service/media/seed/1001.mp4"), video.toPath());
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000, Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888));
        // Registered on the singleton for this application; the second test registers it again
        // after HomeActivity has set its own listener.
        PublishServeImpl.getInstance(app).setPublishStateListener(countErrors);
        return video.getPath();
    }

    /**
     * First page, up to 20 of the watch's own vlogs, fetched synchronously by blocking on the
     * observable until it gives one result.
     */
    private static List<DbProductionData> myVideos() {
        return new ContentHttpProxy(RuntimeEnvironment.getApplication())
                .getProductionList(1, 20, StandIns.WATCH_ID).toBlocking().single().getVlogs();
    }

    /**
     * Returns the first listed vlog whose text matches exactly, or null when none does, which
     * includes a vlog beyond the first 20.
     */
    private static DbProductionData find(String text) {
        for (DbProductionData data : myVideos()) {
            if (text.equals(data.getText())) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void aPublishedVlogReachesTheServerWithItsVideoAndCover() throws Exception {
        standIns.start(StandIns.WATCH_ID, null);
        String video = readyToPublish();
        IVlogContentService content = ServiceRouter.getService(IVlogContentService.class);

        content.startPublishNormalVLog(video, "My kite flies", 0);
        // isPublishing is already true when the call returns, so the publish carries on
        // asynchronously and is polled until it ends.
        assertTrue(content.isPublishing());
        waitFor(() -> !content.isPublishing());
        DbProductionData published = find("My kite flies");
        assertNotNull(published);
        // The cover has a download URL only if it reached the server together with the video.
        assertNotNull(published.getCover().getDownloadUrl());
        assertEquals(0, errors.get());
    }

    @Test
    public void aRefusedPublishOrAGoneServerEndsThePublishWithAnError() throws Exception {
        // The seed marks the watch's account with banToPost true, so the server refuses its
        // publish.
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"authStatus\":1,\"banToPost\":true}}}");
        String video = readyToPublish();
        IVlogContentService content = ServiceRouter.getService(IVlogContentService.class);

        // the server refuses the publish of a banned account
        content.startPublishNormalVLog(video, "Banned vlog", 0);
        waitFor(() -> errors.get() == 1);
        // After the error the service is no longer publishing, and no vlog with that text exists
        // on the server.
        assertFalse(content.isPublishing());
        assertEquals(null, find("Banned vlog"));

        // the server's final word on a failed publish comes by IM push, whose broadcast home shows
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.sendBroadcast(new Intent("com.brirevan.vlog.action.VIDEO_PUBLISH_FAIL"));
        waitFor(() -> home.getString(R.string.publish_fail).equals(ShadowToast.getTextOfLatestToast()));
        // the feed listens for its upload float; the test listens again
        PublishServeImpl.getInstance(home).setPublishStateListener(countErrors);

        // no server: the upload token can't be had
        standIns.stop();
        content.startPublishNormalVLog(video, "Lost vlog", 0);
        // A count of 2 shows that this failure also went through the listener registered again
        // above.
        waitFor(() -> errors.get() == 2);
        assertFalse(content.isPublishing());
    }
}
