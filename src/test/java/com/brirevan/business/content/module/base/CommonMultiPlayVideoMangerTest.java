/*
 * Exercises the long-press quick-settings popup over a playing feed video: its brightness and
 * volume bars, its three entries (share at index 0, save at 1 and report at 2, as the clicks here
 * use them), and how playback pauses and resumes around the popup or around an alarm-stop
 * broadcast. Each test opens the feed through VLogHomeFragmentTest's static openFeed and playing
 * helpers, which share the feed's controller and screen, so openFeed must run before playing. The
 * save tests seed the watch's own vlog under a fresh id each, and every gesture is built from raw
 * MotionEvents dispatched straight to the views.
 */
package com.brirevan.business.content.module.base;

import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.feedController;
import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.openFeed;
import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.playing;
import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brirevan.business.content.module.view.ReportActivity;
import com.brirevan.business.content.module.view.VLogHomeFragment;
import com.brirevan.business.content.widget.VideoPlayerContainerView;
import com.brirevan.common.event.WatchEventReceiver;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.SharedTool;
import com.brirevan.shareapi.share.manager.XTCShareManager;
import com.brirevan.videoplayer.constant.PlayConstant;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonMultiPlayVideoMangerTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    /**
     * Sends one touch event at the given x and at the view's vertical middle; callers pass the
     * same downTime for every event of a gesture so the view sees them as one gesture, and the
     * event is recycled once dispatched.
     */
    private static void touch(View view, int action, float x, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a setting bar from its left end to its right end. */
    private static void dragToTheEnd(View bar) {
        long down = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 0, down);
        // Moving to the full width and lifting there leaves the bar at its maximum.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), down);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), down);
    }

    /** A seed whose only vlog is the watch's own, under the given id, with vlog 1003's files. */
    private static String ownVlogSeed(long vlogId) {
        // The vloger map is keyed by the watch's own id and the vlog's vlogerId is that same id,
        // which makes the vlog the watch's own.
        return "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"name\":\"Little Star\","
                + "\"vlogerNumber\":\"100001\",\"authStatus\":1}},\"vlogs\":[{\"vlogId\":" + vlogId + ",\"vlogerId\":\""
                + StandIns.WATCH_ID + "\",\"video\":\"seed/1003.mp4\",\"videoTransfer\":\"seed/1003.mp4\","
                + "\"cover\":\"seed/1003_cover.webp\",\"coverThum\":\"seed/1003_cover.webp\"}]}";
    }

    private static PopupWindow longPress(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, down);
        // Advancing the main looper's clock by a second while the finger is down lets the
        // long-press timeout pass before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, down);
        // The popup is read from the application's shadow, which records the latest PopupWindow
        // shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window != null && window.isShowing());
        return window;
    }

    @Test
    public void aLongPressOpensTheQuickSettingsAndEachDoesItsPart() throws Exception {
        VLogHomeFragment feed = openFeed(standIns, null);
        playing(1003);
        // a friend's vlog: one's own can't be reported
        feed.getView().<RecyclerView>findViewById(R.id.rv_main_content).smoothScrollToPosition(2);
        VideoPlayerContainerView container = playing(1002);
        Context context = feed.getActivity();

        PopupWindow window = longPress(container);
        // Opening the popup pauses the video.
        assertEquals(PlayConstant.PlayState.PAUSED, container.getPlayState());
        dragToTheEnd(window.getContentView().findViewById(R.id.sb_brightness));
        // The full bar stores 255 as the saved brightness and sets the window's screenBrightness
        // to 1, its full value.
        assertEquals(255f, SharedTool.getWindowBrightness(context), 0.01f);
        assertEquals(1f, feed.getActivity().getWindow().getAttributes().screenBrightness, 0.01f);
        AudioManager audio = context.getSystemService(AudioManager.class);
        dragToTheEnd(window.getContentView().findViewById(R.id.sb_volume));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        RecyclerView items = window.getContentView().findViewById(R.id.rv_quick);
        // The test waits until the popup's list holds all three entries before clicking any of
        // them.
        waitFor(() -> items.getChildCount() == 3);
        // share: the moments app is asked to share the vlog
        items.getChildAt(0).performClick();
        Intent share = shadowOf(feed.getActivity()).getNextStartedActivity();
        // The share intent carries the vlog's id as a string under the share manager's source-id
        // extra.
        assertEquals(String.valueOf(1002), share.getStringExtra(XTCShareManager.EXTRA_SOURCE_ID));
        // report, past the guard against fast taps: the report screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        items.getChildAt(2).performClick();
        assertEquals(ReportActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        window.dismiss();
        // Dismissing the popup resumes the video.
        waitFor(() -> container.getPlayState() == PlayConstant.PlayState.PLAYING);
    }

    @Test
    public void anAlarmEndingWhileTheFeedIsAwayLeavesItsVideoPaused() throws Exception {
        // a vlog under a new id, so that no earlier feed of this JVM has shown it as seen
        openFeed(standIns, ownVlogSeed(7004));
        VideoPlayerContainerView container = playing(7004);
        // Pausing and stopping the home screen's controller moves the feed into the background
        // before the broadcast arrives.
        feedController.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WatchEventReceiver.ACTION_CLOCK_STOP));
        // A second on the main looper lets the receiver handle the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(PlayConstant.PlayState.PLAYING, container.getPlayState());
    }

    @Test
    public void twoSavesOfOnesOwnVlogInARowGiveTwoFilesAndTwoToasts() throws Exception {
        // one's own vlog under a new id: the app reports what this JVM's earlier feeds showed as seen
        VLogHomeFragment feed = openFeed(standIns, ownVlogSeed(7003));
        RecyclerView items = longPress(playing(7003)).getContentView().findViewById(R.id.rv_quick);
        waitFor(() -> items.getChildCount() == 3);
        File album = new File(FileManager.getSystemVideoPath());
        String saved = feed.getString(R.string.save_to_album);
        // Each save should add one file whose name starts with the vlog id and an underscore, so
        // after save n the album holds n such files; files is a final copy of save for use in the
        // lambdas.
        for (int save = 1; save <= 2; save++) {
            int files = save;
            // Clearing the toasts first makes the wait below match only the toast of this save.
            ShadowToast.reset();
            items.getChildAt(1).performClick();
            waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
            waitFor(() -> album.list((dir, name) -> name.startsWith("7003_")).length == files);
        }
    }

    @Test
    public void aSecondTapWhileTheSaveRunsStartsNoOtherSave() throws Exception {
        VLogHomeFragment feed = openFeed(standIns, ownVlogSeed(7005));
        RecyclerView items = longPress(playing(7005)).getContentView().findViewById(R.id.rv_quick);
        waitFor(() -> items.getChildCount() == 3);
        String saved = feed.getString(R.string.save_to_album);
        items.getChildAt(1).performClick();
        items.getChildAt(1).performClick();
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // the saved toast is the only one: the second tap started no save that fails beside it
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
