/*
 * Checks that failed saves of a vlog report failure and save no video. All three attempts go
 * through the one DownLoadVideoServe instance and report to one shared Recorder, so its event list
 * grows by one entry per attempt and each assertion compares the whole list so far. The steps run
 * in order and each builds on the last: a blank name, then the StandIns rule stopped, then no
 * active network.
 */
package com.brirevan.business.content.serve.downloadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.brirevan.common.util.FileManager;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownLoadVideoServeRulesTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void incompleteDataFailsAndAFailedDownloadSavesNothing() throws Exception {
        DownLoadVideoServeTest.Recorder listener = new DownLoadVideoServeTest.Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // a task without the author's name fails at the check
        DownLoadVideoServe.getInstance().startDownloadVideo(DownLoadVideoServeTest.ownVlog(activity, ""), listener);
        // No wait is needed here, because the name check reports "fail" before startDownloadVideo
        // returns.
        assertEquals("[fail]", listener.events.toString());

        // with the server gone the download errs: the save fails and DCIM/Video stays empty
        standIns.stop();
        DownLoadVideoServe.getInstance().startDownloadVideo(DownLoadVideoServeTest.ownVlog(activity, "Little Star"),
                listener);
        // The download failure arrives asynchronously, so the test polls until a second event is
        // recorded instead of asserting at once.
        Host.waitFor(() -> listener.events.size() == 2);
        assertEquals("[fail, fail]", listener.events.toString());
        assertFalse(new File(FileManager.getSystemVideoPath(), "1003_1_vlog.mp4").exists());

        // with no network the download library refuses the task: the save fails as well
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DownLoadVideoServe.getInstance().startDownloadVideo(DownLoadVideoServeTest.ownVlog(activity, "Little Star"),
                listener);
        Host.waitFor(() -> listener.events.size() == 3);
        assertEquals("[fail, fail, fail]", listener.events.toString());
    }
}
