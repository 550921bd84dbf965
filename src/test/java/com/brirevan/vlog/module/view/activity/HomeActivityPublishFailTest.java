package com.brirevan.vlog.module.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityPublishFailTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aFailedPublishIsToldOnTheHomeScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // what the IM push sends when the server rejects a published video
        home.sendBroadcast(new Intent("com.brirevan.vlog.action.VIDEO_PUBLISH_FAIL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.publish_fail), ShadowToast.getTextOfLatestToast());
    }
}
