/*
 * Covers the failing paths of DownLoadVideoServe. A task with an empty author name reports fail at
 * once, and a task started after the StandIns rule is stopped reports nothing more and leaves no
 * file in the system video folder. One Recorder collects both runs, so at the end its list must
 * still read a single fail.
 */
package com.brirevan.business.content.serve.downloadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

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
        assertEquals("[fail]", listener.events.toString());

        // with the server gone the download errs: no finish is reported and DCIM/Video stays empty
        standIns.stop();
        DownLoadVideoServe.getInstance().startDownloadVideo(DownLoadVideoServeTest.ownVlog(activity, "Little Star"),
                listener);
        // There is no event to wait for here, so the test gives background work about three
        // seconds: 30 rounds of 100 ms, with a call to Host.waitFor using an already-true
        // condition each round.
        for (int i = 0; i < 30; i++) {
            Host.waitFor(() -> true);
            Thread.sleep(100);
        }
        assertEquals("[fail]", listener.events.toString());
        assertFalse(new File(FileManager.getSystemVideoPath(), "1003_1_vlog.mp4").exists());
    }
}
