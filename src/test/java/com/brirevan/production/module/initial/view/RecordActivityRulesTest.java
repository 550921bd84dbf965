/*
 * Checks two recording rules on the RecordActivity opened by RecordActivityTest.openRecord. With
 * Host.device(10), the start button opens the internal storage settings instead of starting the
 * countdown. onSlideWindow shows a front-camera tip until the watch account properties carry
 * hallOpen=true, after which the same slide hides it. The inner model property is set before the
 * activity opens.
 */
package com.brirevan.production.module.initial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.brirevan.common.weiget.CountdownView;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityRulesTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void recordingNeedsSpaceAndTheCameraSwitchesOnlyWithTheHallOpen() throws Exception {
        ShadowSystemProperties.override("ro.product.innermodel", "I25"); // a watch with a hall sensor
        Host.serveUploadService();
        Host.device(10);
        RecordActivity record = RecordActivityTest.openRecord();
        Host.waitFor(() -> record.findViewById(R.id.ib_video_edit).isShown());

        // without 200 MB free, the space manager opens instead of the countdown
        record.findViewById(R.id.btn_start_record).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is read exactly once here.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(record).getNextStartedActivity().getAction());
        // The countdown must not have started when the storage settings opened instead.
        assertFalse(((CountdownView) record.findViewById(R.id.countdownView)).isCountdown());

        // with the lid closed a slide shows the tip; opened, it switches the camera
        record.onSlideWindow(true);
        View tip = record.findViewById(R.id.switch_to_front_camera);
        assertTrue(tip.isShown());
        // Appending hallOpen=true is the only change between the two slides, so the tip's change
        // of visibility follows from it.
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(),
                "ibwatch/config/watch_account.properties"), true)) {
            writer.write("hallOpen=true\n");
        }
        record.onSlideWindow(true);
        assertFalse(tip.isShown());
    }
}
