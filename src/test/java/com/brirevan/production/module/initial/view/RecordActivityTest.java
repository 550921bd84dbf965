/*
 * Runs the recording path from the HomeActivity feed to a published vlog. openRecord reaches
 * RecordActivity through the production home's shoot button, and Host.record returns the intent
 * that opens EditVideoActivity. A text is added through the edit panel using real touch and key
 * events. Publishing must drive generation and upload progress and then remove the upload float.
 * inFeed then asks VideoContentHttpProxy for this watch's vlogs to find the one carrying the typed
 * text and check its cover URL.
 */
package com.brirevan.production.module.initial.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.brirevan.business.content.net.VideoContentHttpProxy;
import com.brirevan.business.content.net.request.ReqVLogListBean;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.production.weiget.EditSelectionView;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.module.view.activity.HomeActivity;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIns.StartedFirst.class)
public class RecordActivityTest {

    @Rule
    public final StandIns standIns = StandIns.startedFirst();

    /** Shoot, from the production home opened as the feed header opens it. */
    static RecordActivity openRecord() throws Exception {
        HomeActivity feed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The production home is opened from the feed only after the feed's fragment in ll_root is
        // attached.
        Host.waitFor(() -> feed.getSupportFragmentManager().findFragmentById(R.id.ll_root) != null);
        ProductionActivity home = Host.openProductionHome(feed).get();
        RecyclerView carousel = home.findViewById(R.id.rv_production_activity_template);
        Host.waitFor(() -> carousel.findViewHolderForAdapterPosition(0) != null);
        carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_template_custom_view_shoot)
                .performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    /** The vlog in the stand-in's feed for this watch that has the text, or null. */
    private static DbProductionData inFeed(String text) {
        ReqVLogListBean request = new ReqVLogListBean();
        request.setWatchId(StandIns.WATCH_ID);
        // Only the first 10 vlogs are requested, so a matching vlog further down the feed is
        // reported as null.
        request.setNum(10);
        // toBlocking().single() blocks until the observable emits exactly one response, and throws
        // if it emits none or more than one.
        for (DbProductionData vlog : new VideoContentHttpProxy(RuntimeEnvironment.getApplication())
                .queryVLog(request).toBlocking().single().getVlogs()) {
            if (text.equals(vlog.getText())) {
                return vlog;
            }
        }
        return null;
    }

    @Test
    public void aRecordingEditedWithATextIsPublishedToTheFeedWithItsCover() throws Exception {
        Host.serveUploadService();
        Host.device(1024);
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class,
                Host.record(openRecord())).setup().get();

        // the edit panel's text item: tapped, typed in and confirmed with the enter key
        DoubleFlatButton buttons = edit.findViewById(R.id.btn_publish);
        // Idling the main looper for a second lets delayed posts on the edit screen run before the
        // left button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buttons.getLeftButton().performClick();
        EditSelectionView panel = edit.findViewById(R.id.edit_selection_view);
        RecyclerView types = panel.findViewById(R.id.rv_effect_type);
        int text = 0;
        // Finds the first edit data entry with material type 6, which the test treats as the text
        // item. If no entry has that type, the index runs past the list and get throws.
        while (panel.getEditData().get(text).getMaterialType() != 6) {
            text++;
        }
        // The lambda below cannot capture text because the loop changes it, so the value is copied
        // into an effectively final local.
        int position = text;
        Host.waitFor(() -> types.findViewHolderForAdapterPosition(position) != null);
        View item = types.findViewHolderForAdapterPosition(position).itemView;
        int[] at = new int[2];
        // The touch is aimed at the item's centre in window coordinates. For example, an item at
        // (40, 100) sized 80 by 60 is touched at (80, 130).
        item.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // A DOWN then an UP are dispatched through the decor view, so the tap passes through the
        // window's touch handling rather than only the item's click listener.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + 50, action,
                    at[0] + item.getWidth() / 2f, at[1] + item.getHeight() / 2f, 0);
            edit.getWindow().getDecorView().dispatchTouchEvent(event);
            // Each obtained event is handed back to MotionEvent's pool after dispatch.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = item.findViewById(R.id.edit_text_view);
        // Focus on the field shows the tap reached the item and opened its text entry.
        assertTrue(field.hasFocus());
        field.setText("Kite day");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.btn_finish).performClick();

        // publish: the video is generated, uploaded with its cover and published, the upload float
        // over the edit screen showing its progress until the server answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buttons.getRightArea().performClick();
        Host.decodeGenerated();
        // A one-element array lets the lambda keep the highest progress seen, since a lambda
        // cannot assign a captured local.
        int[] progress = {0};
        Host.runTasksUntil(() -> {
            SeekBar upload = edit.findViewById(R.id.upb_upload);
            if (upload != null && upload.isShown()) {
                // The float is removed once the upload ends, so only readings taken while the bar
                // is shown can prove any progress was made.
                progress[0] = Math.max(progress[0], upload.getProgress());
            }
            // The loop stops only once some progress was seen and the float is gone. A float
            // removed before any progress was recorded keeps the loop running.
            return progress[0] > 0 && edit.findViewById(R.id.rl_float_upload) == null;
        });
        assertTrue(progress[0] > 0);
        assertNull(edit.findViewById(R.id.rl_float_upload));
        Host.waitFor(() -> inFeed("Kite day") != null);
        assertNotNull(inFeed("Kite day").getCover().getDownloadUrl());
    }
}
