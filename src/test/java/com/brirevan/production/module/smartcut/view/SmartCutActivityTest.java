/*
 * Runs a smart cut from the production home into SmartCutActivity and checks that it stops when
 * the engine licence is refused. Host seeds one album photo, serves uploads and sets up the device
 * before produceTemplate(3) opens the template. The intent that home starts is then used to build
 * SmartCutActivity, where the first media item is picked and confirmed. Progress is followed
 * through log lines from two tags, in order. The test ends by checking that the parsing view is
 * hidden and the activity stays open without starting another.
 */
package com.brirevan.production.module.smartcut.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.weiget.parse.interfaces.ISmartCutAnimView;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class SmartCutActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aSmartCutOfTheAlbumIsDetectedAndStopsAtTheEngineLicence() throws Exception {
        Host.photo("IMG_1.jpg");
        Host.serveUploadService();
        Host.device(1024);
        ProductionActivity home = Host.produceTemplate(3);
        // the template's zip is fetched, then it opens
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SmartCutActivity smartCut = Robolectric.buildActivity(SmartCutActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = smartCut.findViewById(R.id.rv_media_picker_view_media_data);
        // The adapter is set and laid out asynchronously; until then the view holder at position 0
        // is null and the click below would fail.
        Host.waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(0) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        smartCut.findViewById(R.id.tv_picker_layout_confirm).performClick();
        // the photo is detected, then the cut is refused for want of a licence: the parsing view hides
        Host.waitFor(() -> ShadowLog.getLogsForTag("VeltatixSmartCutManager").stream()
                .anyMatch(log -> log.msg.equals("StartCutTask.")));
        Host.waitFor(() -> ShadowLog.getLogsForTag("NvsSmartCutGenerator").stream()
                .anyMatch(log -> log.msg.equals("startSmartCut: licence not valid")));
        Host.waitFor(() -> !((ISmartCutAnimView) smartCut.findViewById(R.id.view_smart_cut_activity_pb)).isShowing());
        // A refused cut must leave the user on this screen, so the activity is not finishing and
        // nothing further was started.
        assertFalse(smartCut.isFinishing());
        assertEquals(null, shadowOf(smartCut).getNextStartedActivity());
    }
}
