/*
 * Opens the production list through the content service with a type extra, against a fixed seed of
 * three vlogs, two likes and one biu by the watch. It checks the liked and biu tabs, opening
 * details after a mobile-data reminder, and deletion. Type 2 lists what the watch acted on and
 * type 1 the watch's own vlogs. Items are told apart by their like counts: 7 for the official
 * vlog, 3 for the friend's, 5 for the watch's own. setUp starts the server with the seed and
 * builds the plain activity each openList uses as its caller.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.business.content.module.view.Screens.open;
import static com.brirevan.business.content.module.view.Screens.tap;
import static com.brirevan.business.content.module.view.Screens.texts;
import static com.brirevan.business.content.module.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.content.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductionListActivityTest {

    /** I liked my friend's vlog (3 likes), then the official one (7 likes), and sent my friend's a biu. */
    private static final String SEED = "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"name\":\"Little Star\"},"
            + "\"friend\":{\"name\":\"Momo\"},\"official\":{\"name\":\"Vlog Official\",\"type\":3}},\"vlogs\":["
            + "{\"vlogId\":1,\"vlogerId\":\"official\",\"likeNum\":7},{\"vlogId\":2,\"vlogerId\":\"friend\",\"likeNum\":3},"
            + "{\"vlogId\":3,\"vlogerId\":\"" + StandIns.WATCH_ID + "\",\"likeNum\":5}],"
            + "\"likes\":[{\"liker\":\"" + StandIns.WATCH_ID + "\",\"vlogId\":1,\"createTime\":2},"
            + "{\"liker\":\"" + StandIns.WATCH_ID + "\",\"vlogId\":2,\"createTime\":1}],"
            + "\"bius\":[{\"id\":1,\"liker\":\"" + StandIns.WATCH_ID + "\",\"likee\":\"friend\",\"vlogId\":2,\"createTime\":1}]}";

    @Rule
    public final StandIns standIns = new StandIns(false);

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity menu;

    @Before
    public void setUp() throws Exception {
        Screens.freshTaps();
        standIns.start(StandIns.WATCH_ID, SEED);
        menu = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the list the way the menu does, with its production type, once it has loaded. */
    private ProductionListActivity openList(int type) throws Exception {
        Bundle extras = new Bundle();
        // The list reads its production type from this extra; the content service passes the
        // bundle on to the started intent.
        extras.putInt("production_type_key", type);
        ServiceRouter.getService(IVlogContentService.class).startProductionListActivity(menu, extras);
        ProductionListActivity list = open(shadowOf(menu).getNextStartedActivity());
        // Returns only once at least one image is in the grid, so a loaded list is returned.
        waitFor(() -> grid(list).findViewById(R.id.iv_production_image) != null);
        return list;
    }

    private static RecyclerView grid(Activity list) {
        return list.findViewById(R.id.rv_production);
    }

    @Test
    public void likedAndBiuTabsShowWhatIDidAndStayInTheDatabaseWithoutNetwork() throws Exception {
        ProductionListActivity list = openList(2);
        // Like counts are matched as "7\n" and "3\n" among the screen's texts.
        assertTrue(texts(list).contains("7\n"));

        tap(list.findViewById(R.id.ll_biu_parent));
        // The biu tab shows only the friend's vlog, the one that received the biu.
        waitFor(() -> texts(list).contains("3\n") && !texts(list).contains("7\n"));
        tap(list.findViewById(R.id.ll_like_parent));
        waitFor(() -> texts(list).contains("3\n") && texts(list).contains("7\n"));

        standIns.stop();
        // With the server stopped, a new list still shows both liked vlogs, read from the
        // database.
        ProductionListActivity offline = openList(2);
        assertTrue(texts(offline).contains("7\n"));
        assertTrue(texts(offline).contains("3\n")); // also shown in the biu tab, still liked
    }

    @Test
    public void aVideoOpensItsDetailsAfterOneMobileDataReminder() throws Exception {
        ProductionListActivity list = openList(2);
        Screens.onMobileData();
        // Child 1 is the first item. The official vlog comes first because its like has the later
        // createTime.
        tap(grid(list).getChildAt(1).findViewById(R.id.iv_production_image));
        ((DoubleFlatBtnDialog) ShadowDialog.getLatestDialog()).getBottomBtn().getRightArea().performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        // The list passes its production type on to the details screen.
        assertEquals(2, details.getIntExtra("video_details_production_type", -1));
        VideoDetailsActivity detailsScreen = open(details);
        waitFor(() -> texts(detailsScreen).contains("Vlog Official"));

        // the reminder is shown once: the next tap opens the details at once, at the video tapped
        tap(grid(list).getChildAt(2).findViewById(R.id.iv_production_image));
        // No dialog this time: the next started activity is the details screen itself, showing the
        // friend's vlog rather than the official one.
        VideoDetailsActivity second = open(shadowOf(list).getNextStartedActivity());
        waitFor(() -> texts(second).contains("Momo"));
        assertFalse(texts(second).contains("Vlog Official"));
    }

    @Test
    public void myVideosDeleteOnALongPress() throws Exception {
        // Type 1 lists the watch's own vlog, the one with 5 likes.
        ProductionListActivity list = openList(1);
        assertTrue(texts(list).contains("5\n"));
        grid(list).getChildAt(1).findViewById(R.id.iv_production_image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right_normal_dialog).performClick();
        // Deletion is checked on the server, which lists none of the watch's vlogs, and then in
        // the grid, which has no image left.
        waitFor(() -> new ContentHttpProxy(app).getProductionList(1, 10, StandIns.WATCH_ID).toBlocking().single()
                .getVlogs().isEmpty());
        waitFor(() -> grid(list).findViewById(R.id.iv_production_image) == null);
        assertNull(grid(list).findViewById(R.id.iv_production_image));
    }
}
