/*
 * Drives the home screen's feed through its server exchanges: the first page and the next one, the
 * header's account name on a push or a rename, the hint screen when every feed switch is off, a
 * swipe to the author, and the browsing-time limit dialog. The static openFeed and playing helpers
 * here are also imported by other test classes. openFeed records the newest screen and its
 * controller in static fields, and playing reads that screen, so it only matches a player on the
 * last feed opened. Each seed is a JSON text with vlogers, vlogs and, where needed, browse
 * sections.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirevan.business.content.manager.VideoPlayerStateManager;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.business.content.widget.VideoPlayerContainerView;
import com.brirevan.videoplayer.constant.PlayConstant;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.module.view.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class VLogHomeFragmentTest {

    /**
     * One vlog by a friend rather than by the watch, with the files of seed vlog 1002.
     */
    private static final String VLOG = "{\"vlogId\":7001,\"vlogerId\":\"watch-friend-0002\",\"video\":\"seed/1002.mp4\","
            + "\"videoTransfer\":\"seed/1002.mp4\",\"cover\":\"seed/1002_cover.webp\",\"coverThum\":\"seed/1002_cover.webp\"}";

    @Rule
    public final StandIns standIns = new StandIns(false);

    private HomeActivity home;

    /** The feed's screen that openFeed opened last; an earlier test's screens stay open. */
    private static HomeActivity feedScreen;
    /**
     * Public so that other test classes can pause and stop the feed's screen.
     */
    public static ActivityController<HomeActivity> feedController;

    /**
     * Starts the stand-ins with the seed, then home as the launcher does; returns its feed.
     */
    public static VLogHomeFragment openFeed(StandIns standIns, String seed) throws Exception {
        // Starts StandIns with the watch's id and the seed, which may be null, as in several tests
        // here.
        standIns.start(StandIns.WATCH_ID, seed);
        feedController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = feedController.get();
        feedScreen = home;
        // The feed fragment may not be in place when setup returns, so the helper waits until the
        // root container holds a VLogHomeFragment.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.ll_root) instanceof VLogHomeFragment);
        return (VLogHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.ll_root);
    }

    /**
     * Waits until the feed plays the vlog, and returns its container.
     */
    public static VideoPlayerContainerView playing(long vlogId) throws Exception {
        waitFor(() -> {
            VideoPlayerContainerView playing = VideoPlayerStateManager.getInstance().getCurrentVideoPlayer();
            // Matching the root view to the last opened screen's decor view keeps a player left on
            // an earlier test's still-open screen from counting; the vlog id and the PLAYING state
            // must match too.
            return playing != null && playing.getRootView() == feedScreen.getWindow().getDecorView()
                    && playing.getVLogDetailBean().getVlogId() == vlogId
                    && playing.getPlayState() == PlayConstant.PlayState.PLAYING;
        });
        return VideoPlayerStateManager.getInstance().getCurrentVideoPlayer();
    }

    private VLogHomeFragment openFeed(String seed) throws Exception {
        VLogHomeFragment feed = openFeed(standIns, seed);
        home = (HomeActivity) feed.getActivity();
        return feed;
    }

    /**
     * Builds the vlogers section: the watch's own entry with authStatus 1 and the given fields
     * appended inside it, so fields must start with a comma, then a friend entry; account("")
     * gives the watch entry with authStatus alone.
     */
    private static String account(String fields) {
        return "{\"" + StandIns.WATCH_ID + "\":{\"authStatus\":1" + fields + "},\"watch-friend-0002\":{\"name\":\"Momo\"}}";
    }

    @Test
    public void feedPlaysTheFirstVlogAndAsksForTheNextPagePastSeventyPercent() throws Exception {
        VLogHomeFragment feed = openFeed(null);
        waitFor(() -> feed.mAdapter.getDataList().size() == 10);
        assertEquals(1003, feed.mAdapter.getDataList().get(0).getVlogId());
        assertEquals("Little Star", feed.mAdapter.getDataList().get(0).getVlogerName());
        playing(1003);

        // watched a while before scrolling on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = feed.getView().findViewById(R.id.rv_main_content);
        list.smoothScrollToPosition(5);
        // Position 5 of a ten-vlog list is not yet past seventy percent, so the list stays at ten.
        waitFor(() -> feed.getMultiPlayVideoManger().getPrePlayerPosition() == 5);
        assertEquals(10, feed.mAdapter.getDataList().size());

        // Position 8 of ten is at eighty percent, which asks for the next page; it brings four
        // more vlogs, the last of them being 1014.
        list.smoothScrollToPosition(8);
        waitFor(() -> feed.mAdapter.getDataList().size() == 14);
        assertEquals(1014, feed.mAdapter.getDataList().get(13).getVlogId());
        // the request carried the time watched, and the server's day total came back
        assertTrue(VideoPlayDurationManager.getInstance().getTodayPlayDuration() > 0);
    }

    @Test
    public void theHeaderShowsAnAccountPushWithANewNameAndARename() throws Exception {
        VLogHomeFragment feed = openFeed(null);
        // back up to the header, once the first page has moved the list to its first video
        waitFor(() -> !feed.mAdapter.getDataList().isEmpty());
        RecyclerView list = feed.getView().findViewById(R.id.rv_main_content);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewById(R.id.tv_account_name) != null);
        TextView name = list.findViewById(R.id.tv_account_name);
        ContentHttpProxy server = new ContentHttpProxy(home);

        // the name changed on the server, and the IM client hands on the account push (type 30)
        server.changName("Sunny").toBlocking().single();
        // The broadcast's action and its data extra carry the push as JSON with message type 30.
        home.sendBroadcast(new Intent("com.brirevan.vlog.im.data").putExtra("data", "{\"message\":{\"type\":30}}"));
        waitFor(() -> "Sunny".equals(name.getText().toString()));

        // a rename in personal info comes back to the account screen
        server.changName("MoonCat").toBlocking().single();
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        Screens.tap(account.findViewById(R.id.iv_account_icon));
        // Answers the activity that the icon tap started with RESULT_OK and the new name under
        // back_personal_activity_name.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("back_personal_activity_name", "MoonCat"));
        waitFor(() -> "MoonCat".equals(name.getText().toString()));
    }

    @Test
    public void closedSwitchesOpenTheNoVideoHintAndAnEmptyAnswerKeepsTheHeaderAlone() throws Exception {
        VLogHomeFragment feed = openFeed("{\"vlogers\":" + account(",\"pgcRecommend\":0,\"friendPublish\":0,"
                + "\"friendRecommend\":0") + ",\"vlogs\":[" + VLOG + "]}");
        // With all three switches at 0, the home screen starts NoVideoHintActivity, and the list
        // stays empty even though the seed holds a vlog.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(NoVideoHintActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, feed.mAdapter.getDataList().size());

        standIns.stop();
        VLogHomeFragment empty = openFeed("{\"vlogers\":" + account("") + "}");
        // A seed with no vlogs leaves the adapter with a single item and starts no hint screen.
        waitFor(() -> empty.mAdapter.getItemCount() == 1);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void oneSwipeLeftOnAFriendsVlogOpensTheAuthorOnce() throws Exception {
        openFeed("{\"vlogers\":" + account("") + ",\"vlogs\":[" + VLOG + "]}");
        VideoPlayerContainerView container = playing(7001);
        int[] at = new int[2];
        container.getLocationInWindow(at);
        // The gesture starts at 80 percent of the container's width and at its vertical middle, in
        // window coordinates, since it goes to the decor view.
        float x = at[0] + container.getWidth() * 0.8f;
        float y = at[1] + container.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 9; i++) {
            // Ten events 10 ms apart: a down at i 0, moves at i 1 to 8 each 15 px further left,
            // and an up at i 9 that stays where the last move was, 120 px left of the start.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, x - Math.min(i, 8) * 15, y, 0);
            home.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AuthorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the swipe opened the author twice.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aDayPastTheAccountsLimitShowsTheLimitDialog() throws Exception {
        // browseDurationLimit 1 in the account and a browse record dated today with 61 seconds
        // already spent put the day past the limit from the start.
        openFeed("{\"vlogers\":" + account(",\"browseDurationLimit\":1") + ",\"vlogs\":[" + VLOG + "],"
                + "\"browse\":{\"" + StandIns.WATCH_ID + "\":{\"date\":\"" + LocalDate.now() + "\",\"seconds\":61,\"seen\":[]}}}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimeOutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTimeLimitPushedToTheWatchShowsTheLimitDialog() throws Exception {
        // The account sets no limit here, only the same 61 seconds; the limit comes from the push
        // below.
        openFeed("{\"vlogers\":" + account("") + ",\"vlogs\":[" + VLOG + "],"
                + "\"browse\":{\"" + StandIns.WATCH_ID + "\":{\"date\":\"" + LocalDate.now() + "\",\"seconds\":61,\"seen\":[]}}}");
        // the watch's IM client hands the push to the app, whose receiver passes it on to the feed
        home.sendBroadcast(new Intent("com.brirevan.vlog.im.data")
                .putExtra("data", "{\"message\":{\"type\":39007,\"content\":\"{\\\"browseDurationLimit\\\":1}\"}}"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimeOutDialog);
    }
}
