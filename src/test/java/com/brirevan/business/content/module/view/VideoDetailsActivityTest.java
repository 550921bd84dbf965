/*
 * Drives the video details screen end to end under Robolectric. setUp builds a bare host activity
 * and reports a connected Wi-Fi network, and openFirstVideo goes from the content service's
 * production list to a details screen. Each test then taps onward and checks the extras of the
 * next started intent before opening it. The Screens helpers open, tap, texts and waitFor carry
 * every step, and freshTaps is called before anything else in setUp.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.business.content.module.view.Screens.open;
import static com.brirevan.business.content.module.view.Screens.tap;
import static com.brirevan.business.content.module.view.Screens.texts;
import static com.brirevan.business.content.module.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brirevan.business.content.widget.VideoDetailView;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.content.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * From a video's details: the author's name opens the author screen, and the biu button on my own
 * video opens who sent me biu.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    /**
     * Both tests share this rule, and the biu test calls stop() on it midway to check that the
     * list still shows the sender.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * A bare activity whose only job is to start the production list; its shadow records the
     * intent that starts it.
     */
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        Screens.freshTaps();
        // on Wi-Fi no reminder comes before playing
        menu = Robolectric.buildActivity(Activity.class).setup().get();
        // Set on the menu activity's own ConnectivityManager after the activity exists. The
        // arguments are state CONNECTED, type Wi-Fi, subtype 0, available true and connected.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the first video of the menu's list of that type. */
    private VideoDetailsActivity openFirstVideo(int type, String shown) throws Exception {
        Bundle extras = new Bundle();
        // The type picks which list opens: the author test passes 2 and the own-video test passes
        // 1, and each expects a different name on the details screen.
        extras.putInt("production_type_key", type);
        ServiceRouter.getService(IVlogContentService.class).startProductionListActivity(menu, extras);
        ProductionListActivity list = open(shadowOf(menu).getNextStartedActivity());
        RecyclerView grid = list.findViewById(R.id.rv_production);
        // The grid fills after the list opens, so the tap below waits until some cell with an
        // image exists.
        waitFor(() -> grid.findViewById(R.id.iv_production_image) != null);
        // Taps the image of the grid's child at index 1, which the callers of this helper treat as
        // the first video.
        tap(grid.getChildAt(1).findViewById(R.id.iv_production_image));
        VideoDetailsActivity details = open(shadowOf(list).getNextStartedActivity());
        // Returns only once the expected name is on screen, so callers can use the detail views
        // right away.
        waitFor(() -> texts(details).contains(shown));
        return details;
    }

    @Test
    public void theAuthorsNameOpensTheirVideos() throws Exception {
        VideoDetailsActivity details = openFirstVideo(2, "Vlog Official");
        tap(details.findViewById(R.id.cl_author));
        Intent author = shadowOf(details).getNextStartedActivity();
        // The author's id travels in the author_production_watchId extra; checking it before
        // opening shows that the tap targeted the right author.
        assertEquals("official-0001", author.getStringExtra("author_production_watchId"));
        AuthorActivity authorScreen = open(author);
        waitFor(() -> texts(authorScreen).contains("No. 100000")
                && authorScreen.findViewById(R.id.iv_production_image) != null);
        assertTrue(texts(authorScreen).contains("Vlog Official"));

        tap(authorScreen.findViewById(R.id.iv_production_image));
        // The default of -1 makes a missing extra fail the comparison instead of passing it.
        assertEquals(1001L, shadowOf(authorScreen).getNextStartedActivity().getLongExtra("video_details_vlog_id", -1));
    }

    @Test
    public void biuOnMyOwnVideoListsWhoSentItAlsoWithoutNetwork() throws Exception {
        VideoDetailsActivity details = openFirstVideo(1, "Little Star");
        VideoDetailView detailView = details.findViewById(R.id.ll_view_detail);
        // clickPraise is called on the detail view directly instead of through a tap.
        detailView.clickPraise();
        Intent biuList = shadowOf(details).getNextStartedActivity();
        // On one's own video the praise opens the biu list for vlog 1003 instead of sending a biu.
        assertEquals(1003L, biuList.getLongExtra("jump_biu_activity_vlog_id", -1));
        BiuListActivity biuScreen = open(biuList);
        waitFor(() -> texts(biuScreen).contains("Momo"));

        // The same intent is reopened after stop() and still expects the same sender name, so the
        // screen must show it without the server answering.
        standIns.stop();
        BiuListActivity offline = open(biuList);
        waitFor(() -> texts(offline).contains("Momo"));
    }
}
