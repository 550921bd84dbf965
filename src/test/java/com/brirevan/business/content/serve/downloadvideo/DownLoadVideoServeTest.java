/*
 * Saves the watch's own vlog through DownLoadVideoServe and checks where the output ends up.
 * ownVlog builds every task with the same output and cache file name, so each test checks both
 * folders for 1003_1_vlog.mp4. Recorder turns listener callbacks into a list of words that each
 * test compares as a whole. One test waits for the finish and checks the saved file and its tail
 * image. The other cancels at once and then checks that nothing was saved.
 */
package com.brirevan.business.content.serve.downloadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;

import com.brirevan.common.util.FileManager;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadVideoServeTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Keeps what the chain reports, as the quick settings' download shows it. */
    static class Recorder implements DownLoadVideoServe.DownLoadVideoListener {
        /**
         * Only fail, finish and cancel are recorded, so a comparison such as "[finish]" means
         * exactly one terminal outcome.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onDonLoadFail() {
            events.add("fail");
        }

        @Override
        public void onDonLoadProgress(String handlerTag, float percentage) {
        }

        @Override
        public void onDonLoadFinish(String outputPath) {
            events.add("finish");
        }

        @Override
        public void onDonLoadCancel() {
            events.add("cancel");
        }
    }

    /** The task as the quick settings' download builds it for the watch's own vlog 1003. */
    static RequestDownLoadTask ownVlog(Activity activity, String name) {
        // The address comes from BaseUrlManager's gateway URL, the same base that setIcon uses for
        // the author's head image.
        String url = BaseUrlManager.getGatewayUrl(RuntimeEnvironment.getApplication()) + "files/seed/1003.mp4";
        return new RequestDownLoadTask.Builder()
                .setActivity(activity)
                .setInflater(LayoutInflater.from(activity))
                .setIcon(BaseUrlManager.getGatewayUrl(activity) + "files/icons/self.webp")
                .setName(name)
                .setVlogerNumber("100001")
                .setDisplayWatchModel("watch")
                .setDownloadVideoUrl(url)
                .setVlogId("1003")
                .setOutPutVideoPath(FileManager.getSystemVideoPath() + File.separator + "1003_1_vlog.mp4")
                .setOutPutVideoCachePath(FileManager.getPlayVideoCachePath() + File.separator + "1003_1_vlog.mp4")
                .builder();
    }

    /**
     * Native graphics are needed so the tail image is drawn and decoded with real pixels, which
     * the pixel check at the end depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedVlogLandsInDcimVideoWithItsTailLeader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        RequestDownLoadTask task = ownVlog(activity, "Little Star");
        DownLoadVideoServe.getInstance().startDownloadVideo(task, recorder);
        // Waits for the first callback of any kind, so a fail or cancel also ends the wait and
        // then fails the assertion below.
        Host.waitFor(() -> !recorder.events.isEmpty());

        // the tail-leader video is made at the cache path, copied to DCIM/Video, and the copy at the
        // cache path is deleted
        assertEquals("[finish]", recorder.events.toString());
        assertTrue(new File(FileManager.getSystemVideoPath(), "1003_1_vlog.mp4").length() > 0);
        assertFalse(new File(FileManager.getPlayVideoCachePath(), "1003_1_vlog.mp4").exists());
        // the tail image shows the author's head, the stand-in's yellow self.webp, in the middle of
        // its 80dp view below the 16dp padding
        byte[] jpeg = Files.readAllBytes(new File(task.getTailLeaderImagePath()).toPath());
        Bitmap tail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The pixel is sampled at the horizontal centre, 56dp down: 16dp of padding plus half of
        // the 80dp view. At density 1.0 that is y = 56 px; at 2.0 it is y = 112 px.
        int head = tail.getPixel(tail.getWidth() / 2, (int) (56 * activity.getResources().getDisplayMetrics().density));
        // A red channel above 0xe0 and a blue channel below 0xa0 accept a yellow pixel. On
        // failure, the pixel's hex value is the assertion message.
        assertTrue(Integer.toHexString(head), Color.red(head) > 0xe0 && Color.blue(head) < 0xa0);
    }

    @Test
    public void aCancelledSaveStopsAndLeavesNoVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        DownLoadVideoServe.getInstance().startDownloadVideo(ownVlog(activity, "Little Star"), recorder);
        // Cancelling right after the start, with the same listener, stops the chain before any
        // later step can finish.
        DownLoadVideoServe.getInstance().cancelDownloadVideo(recorder);
        // the later steps would have made and saved the video well within this time
        long end = System.currentTimeMillis() + 3000;
        // The wait is for a fixed time rather than an event. A finish or fail arriving late would
        // still land in the list and break the "[cancel]" check.
        Host.waitFor(() -> System.currentTimeMillis() > end);

        assertEquals("[cancel]", recorder.events.toString());
        assertFalse(new File(FileManager.getSystemVideoPath(), "1003_1_vlog.mp4").exists());
    }
}
