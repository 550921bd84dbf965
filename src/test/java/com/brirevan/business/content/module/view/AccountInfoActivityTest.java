/*
 * Opens the account screen the way a menu does, through the content service's start call, and
 * checks it against the server that each test starts. It covers profile text, the works grid,
 * deleting by long press, exchanging biu, and opening a video's details or the invalid hint. The
 * Screens helpers turn a started intent into an activity, tap views, gather visible texts and
 * poll. Each test starts the server itself, with the default seed or its own JSON. In the grid,
 * child 0 is not a video; the works start at child 1.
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
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.widget.ExchangeSuccessDialog;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.net.AccountHttpProxy;
import com.brirevan.vlog.business.content.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.freshTaps();
    }

    /** Opens the account screen the way the menu does, once its first page has come. */
    private AccountInfoActivity openAccount() throws Exception {
        // A plain activity serves as the caller, so the intent the content service starts can be
        // captured from it.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRouter.getService(IVlogContentService.class).startAccountInfoActivity(menu);
        AccountInfoActivity screen = open(shadowOf(menu).getNextStartedActivity());
        // More than one grid child means at least one work has loaded. The vloger number text
        // means the account header has loaded too.
        waitFor(() -> grid(screen).getChildCount() > 1 && texts(screen).contains("No. 100001"));
        return screen;
    }

    private static RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.rv_account_production);
    }

    /**
     * Counts the first page of up to ten of the watch's vlogs, as the server now reports them.
     */
    private int myVlogsOnServer() {
        return new ContentHttpProxy(app).getProductionList(1, 10, StandIns.WATCH_ID).toBlocking().single()
                .getVlogs().size();
    }

    @Test
    public void showsMyAccountAndVideosAndALongPressDeletesOne() throws Exception {
        standIns.start(StandIns.WATCH_ID, null);
        AccountInfoActivity screen = openAccount();
        assertTrue(texts(screen).contains("Little Star"));
        // The exchange hint must show the value 10 formatted into its string.
        assertTrue(texts(screen).contains(app.getString(R.string.string_exchange_hint, 10)));

        // The long press on the first work opens a confirm dialog, and its right button confirms
        // the delete.
        grid(screen).getChildAt(1).findViewById(R.id.iv_production_image).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right_normal_dialog).performClick();
        // Deletion finishes asynchronously: first the server has no vlogs left, then the screen
        // shows its empty-list text.
        waitFor(() -> myVlogsOnServer() == 0);
        waitFor(() -> texts(screen).contains(app.getString(R.string.string_list_empty)));
    }

    @Test
    public void exchangeTurnsBiuIntoGradeAndASecondTooSoonIsRefused() throws Exception {
        standIns.start(StandIns.WATCH_ID, null);
        AccountInfoActivity screen = openAccount();

        // Two exchanges in a row. The first succeeds; the second comes too soon and is refused
        // with a toast.
        for (int i = 0; i < 2; i++) {
            tap(screen.findViewById(R.id.btn_exchange));
            ((DoubleFlatBtnDialog) ShadowDialog.getLatestDialog()).getBottomBtn().getRightButton().performClick();
            // && binds before ||, so this waits either for the loading view to hide with the
            // success dialog shown, or for any toast.
            waitFor(() -> screen.findViewById(R.id.iv_exchange_load).getVisibility() != android.view.View.VISIBLE
                    && ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog
                    || ShadowToast.getTextOfLatestToast() != null);
            if (i == 0) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
                // After the first exchange the server's biu balance is 0, and the screen's count
                // shows "0".
                assertEquals(0, new AccountHttpProxy(app).getAccountInfo(1).toBlocking().single().getBalanceBiu());
                assertEquals("0", ((android.widget.TextView) screen.findViewById(R.id.tv_current_biu_count)).getText());
            }
        }
        // After the loop, the latest toast must be the message that exchanges are too frequent.
        assertEquals(app.getString(R.string.string_exchange_frequent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewBiuAreNotSentForExchange() throws Exception {
        // With a balance of only 10 biu, the tap is refused on the screen with a toast, and the
        // server's balance stays at 10.
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"name\":\"Little Star\","
                + "\"vlogerNumber\":\"100001\",\"balanceBiu\":10,\"exchange\":10}},\"vlogs\":[{\"vlogId\":1,"
                + "\"vlogerId\":\"" + StandIns.WATCH_ID + "\",\"status\":1}]}");
        AccountInfoActivity screen = openAccount();
        tap(screen.findViewById(R.id.btn_exchange));
        assertEquals(app.getString(R.string.string_exchange_grade_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(10, new AccountHttpProxy(app).getAccountInfo(1).toBlocking().single().getBalanceBiu());
    }

    @Test
    public void aVideoOpensItsDetailsAndARemovedOneTheInvalidHint() throws Exception {
        // Vlog 1 has status 3 and the older createTime; vlog 2 has status 1, the newer createTime
        // and a text.
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"name\":\"Little Star\","
                + "\"vlogerNumber\":\"100001\"}},\"vlogs\":[{\"vlogId\":1,\"vlogerId\":\"" + StandIns.WATCH_ID
                + "\",\"status\":3,\"createTime\":1},{\"vlogId\":2,\"vlogerId\":\"" + StandIns.WATCH_ID
                + "\",\"status\":1,\"createTime\":2,\"text\":\"My kite\"}]}");
        AccountInfoActivity screen = openAccount();
        // More than two children means both works are in the grid.
        waitFor(() -> grid(screen).getChildCount() > 2);

        // newest first: the valid video, then the removed one
        // on mobile data a reminder comes first
        Screens.onMobileData();
        tap(grid(screen).getChildAt(1).findViewById(R.id.iv_production_image));
        ((DoubleFlatBtnDialog) ShadowDialog.getLatestDialog()).getBottomBtn().getRightArea().performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        // The details request carries the tapped vlog's id, 2, as a long extra.
        assertEquals(2L, details.getLongExtra("video_details_vlog_id", -1));
        VideoDetailsActivity detailsScreen = open(details);
        waitFor(() -> texts(detailsScreen).contains("Little Star"));

        // The removed work is tapped on its placeholder view, not its image, and that opens the
        // invalid hint screen.
        tap(grid(screen).getChildAt(2).findViewById(R.id.iv_production_image_placeholder));
        Activity hint = open(shadowOf(screen).getNextStartedActivity());
        assertTrue(hint instanceof InvalidProductionActivity);
        assertTrue(texts(hint).contains(app.getString(R.string.string_invalid_production_hint)));
    }
}
