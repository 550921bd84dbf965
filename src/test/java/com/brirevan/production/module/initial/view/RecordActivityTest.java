package com.brirevan.production.module.initial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.common.util.FileManager;
import com.brirevan.common.weiget.CountdownView;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.video.production.module.preview.PreviewWindow;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** Shoot, from the production home opened as the feed header opens it. */
    static RecordActivity openRecord() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRouter.getService(IProductionService.class).startProductionActivity(feed);
        ProductionActivity home = Robolectric.buildActivity(ProductionActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView carousel = home.findViewById(R.id.rv_production_activity_template);
        Host.waitFor(() -> carousel.findViewHolderForAdapterPosition(0) != null);
        carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_template_custom_view_shoot)
                .performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    @Test
    public void aRecordingGoesThroughCountdownAndEditToAGeneratedFileHandedToPublish() throws Exception {
        Host.serveUploadService();
        Host.device(1024);
        RecordActivity record = openRecord();
        View recordButton = record.findViewById(R.id.btn_start_record);
        CountdownView countdown = record.findViewById(R.id.countdownView);
        Host.waitFor(() -> record.findViewById(R.id.ib_video_edit).isShown());

        // the countdown (3 s by default) runs, then recording; a tap stops it 4 s later
        recordButton.performClick();
        assertTrue(countdown.isCountdown());
        PreviewWindow preview = record.findViewById(R.id.preview_window);
        Host.waitFor(preview::isRecording);
        assertFalse(countdown.isCountdown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        recordButton.performClick();
        Host.waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);

        // edit, then publish: the video is generated for publishing
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> true);
        ((DoubleFlatButton) edit.findViewById(R.id.btn_publish)).getRightArea().performClick();
        File generated = new File(FileManager.getFinalGenerationPath());
        Host.waitFor(() -> generated.list() != null && generated.list().length == 1);
    }
}
