/*
 * Walks every item of the more-menu dialog opened from the playing video's detail view and records
 * where each tap leads. Each round idles the main looper for a second, opens the menu and taps the
 * row whose index is the round number. It records the started activity's class or, when nothing
 * starts, the feed's previous player position. The loop ends when the index reaches the adapter's
 * item count; row 0 is never tapped.
 */
package com.brirevan.business.content.widget;

import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.openFeed;
import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.playing;
import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brirevan.business.content.module.view.AccountInfoActivity;
import com.brirevan.business.content.module.view.ProductionListActivity;
import com.brirevan.business.content.module.view.SettingActivity;
import com.brirevan.business.content.module.view.VLogNoticeActivity;
import com.brirevan.business.content.module.view.VLogHomeFragment;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMoreFunctionDialogTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    @Test
    public void eachItemOfTheVideosMoreMenuOpensItsScreenOrGoesHome() throws Exception {
        VLogHomeFragment feed = openFeed(standIns, null);
        VideoPlayerContainerView container = playing(1003);
        List<String> opened = new ArrayList<>();
        // The loop header has no bound; the break below ends it once the index reaches the item
        // count.
        for (int item = 1; ; item++) {
            // past the guards against fast taps and fast reopening
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            container.getVideoDetailView().findViewById(R.id.iv_more_parent).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomeMoreFunctionDialog);
            RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rv_list);
            // Waits for at least two children, because row 0 is never tapped and the first round
            // taps row 1.
            waitFor(() -> items.getChildCount() > 1);
            // Six rows are tapped (items 1 to 6), and the loop breaks at item 7, so the adapter
            // must hold exactly seven rows: 6 < count and 7 >= count.
            if (item >= items.getAdapter().getItemCount()) {
                break;
            }
            items.getChildAt(item).performClick();
            Intent next = shadowOf(feed.getActivity()).getNextStartedActivity();
            // A null intent means the item went back home; the entry records the previous player
            // position, expected to be 0.
            opened.add(next == null ? "home at " + feed.getMultiPlayVideoManger().getPrePlayerPosition()
                    : next.getComponent().getClassName());
            // Waits for the dialog to close before the next round opens a new one.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            if (next == null) {
                // After the home item, the feed is scrolled to position 1 before the next round
                // taps the same container's more button again.
                feed.getView().<RecyclerView>findViewById(R.id.rv_main_content).scrollToPosition(1);
            }
        }
        assertEquals(Arrays.asList(AccountInfoActivity.class.getName(), ProductionListActivity.class.getName(),
                VLogNoticeActivity.class.getName(), ProductionActivity.class.getName(), "home at 0",
                SettingActivity.class.getName()), opened);
    }
}

