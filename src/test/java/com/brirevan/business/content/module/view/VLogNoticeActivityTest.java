/*
 * Opens the notice list through the IVlogContentService that ServiceRouter provides, and reads it
 * with the Screens helpers. It then reopens the same intent after StandIns.stop() to show that
 * notices still appear without the server. It also opens NoVideoHintActivity directly.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.business.content.module.view.Screens.open;
import static com.brirevan.business.content.module.view.Screens.texts;
import static com.brirevan.business.content.module.view.Screens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.content.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLogNoticeActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void noticesFromTheServerShowAlsoWithoutNetwork() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The service only asks home to start the screen; open starts it from the recorded intent.
        ServiceRouter.getService(IVlogContentService.class).startNoticeActivity(home);
        Intent noticeIntent = shadowOf(home).getNextStartedActivity();
        VLogNoticeActivity screen = open(noticeIntent);
        waitFor(() -> texts(screen).contains("Momo sent a biu to your vlog"));
        assertTrue(texts(screen).contains("Momo liked your vlog"));

        standIns.stop();
        // A new activity is built from the same intent, so nothing carries over inside the first
        // screen.
        VLogNoticeActivity offline = open(noticeIntent);
        waitFor(() -> texts(offline).contains("Momo liked your vlog"));
    }

    @Test
    public void theNoVideoHintShowsItsHint() throws Exception {
        // The component is set by package and class name, which is all open needs to load the
        // class.
        Activity hint = open(new Intent().setClassName("com.brirevan.vlog", NoVideoHintActivity.class.getName()));
        assertTrue(texts(hint).contains(hint.getString(R.string.string_no_video_hint)));
    }
}
