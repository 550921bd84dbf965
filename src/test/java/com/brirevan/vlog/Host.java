/*
 * Plays the device and system side for Robolectric tests of the whole app. It binds the upload
 * service, registers cameras and free storage, writes a camera photo, walks the production home
 * and record screens, and gives the media decoder's answers for a generated video. Two loops move
 * the main thread forward. waitFor advances the looper clock in 100 ms steps and runs every
 * service queued through startService. runTasksUntil runs one posted task at a time and never
 * jumps the clock on its own. produceTemplate and record are built on openProductionHome and
 * waitFor, and decodeGenerated is built on runTasksUntil.
 */
package com.brirevan.vlog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.business.content.module.upload.service.UploadService;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.weiget.CountdownView;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.module.initial.view.RecordActivity;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
import com.brirevan.video.production.module.preview.PreviewWindow;
import com.brirevan.vlog.business.production.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Does the system's part for the app's services under Robolectric: creates the bound upload
 * service and runs the services that the app starts.
 */
public final class Host {

    private Host() {
    }

    /**
     * Makes binding with com.brirevan.vlog.ACTION_UPLOAD_SERVICE_BIND reach a created UploadService.
     */
    public static void serveUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UploadService.class).setAction("com.brirevan.vlog.ACTION_UPLOAD_SERVICE_BIND");
        // The service is created but never started. onBind runs once here, and the binder it
        // returns is the one handed to every later bind with this intent.
        Service service = Robolectric.buildService(UploadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, UploadService.class), service.onBind(intent));
    }

    /**
     * The watch's back and front cameras, and free space on its data partition (megabytes).
     */
    public static void device(long freeMegabytes) {
        // Ids 0 and 1 get facing 0 and 1, which are CameraInfo.CAMERA_FACING_BACK and
        // CAMERA_FACING_FRONT, so id 0 is the back camera and id 1 the front one.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // ShadowStatFs counts 4096-byte blocks, so 256 blocks make one megabyte. For example,
        // freeMegabytes 100 gives 25 600 available blocks, against 1 048 576 total and free
        // blocks. The product is cast to int, so freeMegabytes must stay below 8 388 608.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, (int) (freeMegabytes * 256));
    }

    /**
     * Idles the main looper and runs each service the app has started, until the condition holds
     * (or a minute passes: the bound only stops a run that hangs).
     */
    @SuppressWarnings("unchecked")
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The condition is checked before each round, so one that already holds returns at once.
        // Otherwise at most 600 rounds run, each of 100 ms looper time and 100 ms real time.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            // getNextStartedService removes the intent it returns, so each start runs once.
            // Services started while this loop runs are picked up in the same round.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                // A new instance is created for each start and given flags 0 and start id 1. The
                // class comes from the intent's component, so every started intent must name one.
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
            // idleFor only moves the main looper, so the real sleep gives the app's background
            // threads time to post their results.
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    /**
     * A photo taken with the watch's camera: an 8x8 JPEG in DCIM/Camera.
     */
    public static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Opens the production home from the feed activity, as the feed header's publish button does.
     */
    public static ActivityController<ProductionActivity> openProductionHome(Activity feed) {
        // Under Robolectric, starting an activity only records its intent on the feed's shadow.
        // The next line pops that intent and builds the activity through create, start, resume and
        // visible.
        ServiceRouter.getService(IProductionService.class).startProductionActivity(feed);
        return Robolectric.buildActivity(ProductionActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
    }

    /**
     * Opens the production home from the feed, once as a first visit that lands the server's three
     * templates and again, and taps the produce button of the carousel item at the position.
     */
    public static ProductionActivity produceTemplate(int position) throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ProductionActivity> first = openProductionHome(feed);
        waitFor(() -> TemplateResHelper.getInstance(feed).getUsefulResource().size() == 3);
        // The first home is fully torn down before the second one opens, so only one
        // ProductionActivity is alive.
        first.pause().stop().destroy();
        ProductionActivity home = openProductionHome(feed).get();
        RecyclerView templates = home.findViewById(R.id.rv_production_activity_template);
        // Four items: one more than the three templates.
        waitFor(() -> templates.getAdapter().getItemCount() == 4);
        templates.scrollToPosition(position);
        // Scrolling only requests a layout, so the holder stays null until the looper has laid out
        // and bound that position.
        waitFor(() -> templates.findViewHolderForAdapterPosition(position) != null);
        templates.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_template_view_produce).performClick();
        return home;
    }

    /**
     * Records on the screen as a user does: a tap, the countdown, 4 s of recording, a tap. Returns
     * the intent of the edit screen that it opens.
     */
    public static Intent record(RecordActivity record) throws Exception {
        View recordButton = record.findViewById(R.id.btn_start_record);
        CountdownView countdown = record.findViewById(R.id.countdownView);
        PreviewWindow preview = record.findViewById(R.id.preview_window);
        waitFor(() -> record.findViewById(R.id.ib_video_edit).isShown());
        recordButton.performClick();
        assertTrue(countdown.isCountdown());
        waitFor(preview::isRecording);
        // Four seconds of looper time, which matches the 4000 ms duration that decodeGenerated
        // later reports for the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        recordButton.performClick();
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        return shadowOf(record).getNextStartedActivity();
    }

    /**
     * Lets the main thread run task by task until the engine has written the generated video, then
     * does the device decoder's part for it: 4 s long, with a frame for its cover.
     */
    public static void decodeGenerated() throws Exception {
        File generated = new File(FileManager.getFinalGenerationPath());
        // list() returns null while the folder does not exist, hence both checks. runTasksUntil
        // steps the main thread without jumping its clock.
        runTasksUntil(() -> generated.list() != null && generated.list().length > 0);
        // With several files, any one of them may be taken, since listFiles gives no order.
        String video = generated.listFiles()[0].getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000, Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888));
    }

    /**
     * Lets the main thread run task by task, checking the condition before each, until it holds (or
     * a minute passes: the bound only stops a run that hangs).
     */
    public static void runTasksUntil(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline. Unlike waitFor, this method does not assert, so on timeout it
        // just returns and the caller's next step meets the unmet condition.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
