/*
 * Exercises likes and bius from the detail view of a playing video in the home feed, checking both
 * the screen and what the server then lists. openFeed opens the feed, optionally with a JSON seed
 * of vlogers and vlogs, and playing returns the container of the video with a given id. Results
 * are read back through ContentHttpProxy, blocking on its single answer, so the checks see server
 * state and not just the label. doubleTap builds raw motion events, and biu and confirmBiu press
 * the praise button and then the confirm dialog's right button.
 */
package com.brirevan.business.content.widget;

import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.openFeed;
import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.playing;
import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.business.content.module.view.BiuListActivity;
import com.brirevan.business.content.module.view.VLogHomeFragment;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailViewTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    /**
     * A linear search of a server list for a vlog id; it returns false on an empty list.
     */
    private static boolean serverLists(List<DbProductionData> list, long vlogId) {
        for (DbProductionData data : list) {
            if (data.getVlogId() == vlogId) {
                return true;
            }
        }
        return false;
    }

    private static List<DbProductionData> myLikes() {
        // Only the first page is read, 20 entries from offset 0.
        return new ContentHttpProxy(RuntimeEnvironment.getApplication()).getMyLikeProductionList(0, 20)
                .toBlocking().single();
    }

    private static void doubleTap(View view) {
        // All event times come from one uptime reading: two down-up pairs 150 ms apart, with each
        // up 50 ms after its down.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < actions.length; i++) {
            // The down time is the start of each pair, t for events 0 and 1 and t + 150 for events
            // 2 and 3, so each up belongs to its own down.
            MotionEvent event = MotionEvent.obtain(i < 2 ? t : t + 150, times[i], actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            // Each event from obtain is recycled once it has been dispatched.
            event.recycle();
        }
    }

    private static TextView likeCount(VideoPlayerContainerView container) {
        return container.getVideoDetailView().findViewById(R.id.tv_like_num);
    }

    @Test
    public void aDoubleTapLikesAndTheCountCancelsTheLike() throws Exception {
        openFeed(standIns, null);
        VideoPlayerContainerView container = playing(1003);
        // Vlog 1003 starts with one like, so liking shows 2 and taking the like back shows 1.
        assertEquals("1", likeCount(container).getText().toString());

        doubleTap(container);
        // Waits on the server's list rather than the label, so the like is known to be stored.
        waitFor(() -> serverLists(myLikes(), 1003));
        assertEquals("2", likeCount(container).getText().toString());

        // a tap is taken once the like's answer is in: then it takes the like back
        waitFor(() -> {
            if (!"1".equals(likeCount(container).getText().toString())) {
                likeCount(container).performClick();
            }
            return "1".equals(likeCount(container).getText().toString());
        });
        waitFor(() -> !serverLists(myLikes(), 1003));
        assertEquals("1", likeCount(container).getText().toString());
    }

    @Test
    public void aLikeThatFailsIsTakenBack() throws Exception {
        openFeed(standIns, null);
        VideoPlayerContainerView container = playing(1003);
        standIns.stop();

        likeCount(container).performClick();
        // The count rises to 2 at once, before any answer comes; the wait then sees it return to 1
        // when the request fails with the rule stopped.
        assertEquals("2", likeCount(container).getText().toString());
        waitFor(() -> "1".equals(likeCount(container).getText().toString()));
    }

    @Test
    public void aBiuOnAFriendsVlogOpensTheEgg() throws Exception {
        VLogHomeFragment feed = openFeed(standIns, null);
        playing(1003);
        ((RecyclerView) feed.getView().findViewById(R.id.rv_main_content)).smoothScrollToPosition(2);
        VideoPlayerContainerView container = playing(1002);

        container.getVideoDetailView().findViewById(R.id.iv_praise).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BiuRemindDialog);
        ((DoubleFlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.dfb_biu_confirm)).getRightButton().performClick();

        // The egg dialog must both be the latest dialog and be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpenEggDialog && ShadowDialog.getLatestDialog().isShowing());
        // the egg shows until it is opened, the grade only after
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_egg).isShown());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.ll_get_grade).isShown());
        List<DbProductionData> bius = new ContentHttpProxy(RuntimeEnvironment.getApplication())
                .getMyBiuProductionList(0, 20).toBlocking().single();
        // The biu must also appear in the server's list of this watch's bius.
        assertTrue(serverLists(bius, 1002));
    }

    /**
     * Builds one vlog entry for the feed seed; every entry reuses the media files of 1002 and
     * varies only its id, owner and create time.
     */
    private static String vlog(int id, String owner, int createTime) {
        return "{\"vlogId\":" + id + ",\"vlogerId\":\"" + owner + "\",\"createTime\":" + createTime
                + ",\"video\":\"seed/1002.mp4\",\"videoTransfer\":\"seed/1002.mp4\","
                + "\"cover\":\"seed/1002_cover.webp\",\"coverThum\":\"seed/1002_cover.webp\"}";
    }

    /**
     * Clicks the praise button of the vlog with this id once it is playing.
     */
    private static View biu(long vlogId) throws Exception {
        View praise = playing(vlogId).getVideoDetailView().findViewById(R.id.iv_praise);
        praise.performClick();
        return praise;
    }

    private static void confirmBiu() {
        ((DoubleFlatButton) ShadowDialog.getLatestDialog().findViewById(R.id.dfb_biu_confirm)).getRightButton().performClick();
    }

    @Test
    public void biuRefusalsAndOwnVlogs() throws Exception {
        // The three vlogs have create times 3, 2 and 1, and the test reaches 7002 and 7003 by
        // scrolling to positions 2 and 3. The seed gives this watch grade 0, and the owner of 7001
        // has no entry under vlogers.
        VLogHomeFragment feed = openFeed(standIns, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"authStatus\":1,"
                + "\"grade\":0},\"watch-friend-0002\":{\"name\":\"Momo\"}},\"vlogs\":["
                + vlog(7001, "watch-gone-0003", 3) + "," + vlog(7002, "watch-friend-0002", 2) + ","
                + vlog(7003, StandIns.WATCH_ID, 1) + "]}");
        RecyclerView list = feed.getView().findViewById(R.id.rv_main_content);

        // the vlog's owner is gone
        biu(7001);
        confirmBiu();
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.biu_error_not_found_user)
                .equals(ShadowToast.getTextOfLatestToast()));

        // no grade left for a biu
        list.smoothScrollToPosition(2);
        // 7002's owner exists, but with grade 0 this watch has nothing to spend, so the confirm
        // leads to BiuNotEnoughDialog.
        biu(7002);
        confirmBiu();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BiuNotEnoughDialog);

        // one's own vlog opens its biu list instead
        list.smoothScrollToPosition(3);
        // One's own vlog gets no confirm; the click starts BiuListActivity directly.
        biu(7003);
        assertEquals(BiuListActivity.class.getName(),
                shadowOf(feed.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBannedAccountsDoubleTapShowsTheBanAndLikesNothing() throws Exception {
        // The seed marks this watch as banned from posting, with an unban time and a ban level,
        // and no likes exist beforehand.
        openFeed(standIns, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"authStatus\":1,\"banToPost\":true,"
                + "\"unBanTime\":4102444800000,\"banDetail\":{\"level\":1}},\"watch-friend-0002\":{\"name\":\"Momo\"}},"
                + "\"vlogs\":[" + vlog(7002, "watch-friend-0002", 2) + "]}");
        VideoPlayerContainerView container = playing(7002);

        doubleTap(container);
        // Any dialog that shows counts here as the ban notice.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A fixed half-second pause gives any like request time to reach the server before the
        // list is checked.
        Thread.sleep(500);
        assertTrue(myLikes().isEmpty());
        // The label keeps the string_like_2 text, so the count was never raised for the banned
        // account.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_like_2),
                likeCount(container).getText().toString());
    }
}
