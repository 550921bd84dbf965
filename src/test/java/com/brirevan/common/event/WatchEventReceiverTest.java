/*
 * Checks that an alarm broadcast pauses the video playing in the feed and that the clock-stop
 * broadcast resumes it. The test opens the feed with helpers shared with VLogHomeFragmentTest and
 * takes the container that playing returns for 1003. It then sends the two actions in order,
 * waiting after each one for the play state to change.
 */
package com.brirevan.common.event;

import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.openFeed;
import static com.brirevan.business.content.module.view.VLogHomeFragmentTest.playing;
import static com.brirevan.vlog.StandIns.waitFor;

import android.content.Intent;

import com.brirevan.business.content.widget.VideoPlayerContainerView;
import com.brirevan.videoplayer.constant.PlayConstant;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchEventReceiverTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    @Test
    public void anAlarmPausesThePlayerUntilItStops() throws Exception {
        openFeed(standIns, null);
        VideoPlayerContainerView container = playing(1003);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WatchEventReceiver.ACTION_ALARM_CLOCK));
        // The stop broadcast goes out only after the pause is seen, so a PLAYING state afterwards
        // cannot come from a player that never paused.
        waitFor(() -> container.getPlayState() == PlayConstant.PlayState.PAUSED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WatchEventReceiver.ACTION_CLOCK_STOP));
        waitFor(() -> container.getPlayState() == PlayConstant.PlayState.PLAYING);
    }
}
