/*
 * Drives the home screen under Robolectric against account JSON handed to the StandIns rule before
 * the activity is built. One test taps the permission reminder twice: it expects a success toast
 * first, then the already-reminded toast. The other test gives an account with banToPost set and a
 * banDetail level of 3, and expects the screen to finish after opening ReportResultActivity. Both
 * tests poll with waitFor instead of asserting at once, because the results show up only after
 * setup has returned.
 */
package com.brirevan.vlog.module.view.activity;

import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirevan.business.content.module.view.ReportResultActivity;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void withoutParentPermissionTheReminderAsksTheServerOncePerDay() throws Exception {
        // The account has authStatus 0 for this watch id, the case the test name calls having no
        // parent permission.
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"authStatus\":0}}}");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The reminder button may not exist right after setup, so the test polls until it is found
        // before tapping it.
        waitFor(() -> activity.findViewById(R.id.lsb_remind_permission) != null);

        View remind = activity.findViewById(R.id.lsb_remind_permission);
        remind.performClick();
        waitFor(() -> text(R.string.remind_success).equals(ShadowToast.getTextOfLatestToast()));

        // past the button's guard against fast taps, the server itself refuses a second reminder
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Clearing the last toast makes the next wait match only a toast shown by the second tap,
        // not the earlier success toast.
        ShadowToast.reset();
        remind.performClick();
        waitFor(() -> text(R.string.today_had_remind).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void officiallyDisabledAccountOpensTheReportResultAndLeaves() throws Exception {
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"name\":\"Little Star\","
                + "\"authStatus\":1,\"banToPost\":true,\"banDetail\":{\"level\":3}}}}");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for isFinishing lets the activity load the account and react to the ban before
        // anything is checked.
        waitFor(activity::isFinishing);
        // getNextStartedActivity takes the earliest recorded started intent, so
        // ReportResultActivity must be the first activity this screen starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportResultActivity.class.getName(), next.getComponent().getClassName());
    }
}
