/*
 * Checks ReportResultActivity in two ways: reached by tapping a report notice in
 * VLogNoticeActivity, and started with no extras. In the first case, the IOperationService in
 * ServiceRouter is swapped for a recording stub, so the bundle passed on by the see-video button
 * can be inspected. A finally block then restores the earlier service so later tests find it
 * unchanged.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.vlog.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.common.bean.TopicExample;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.operation.IOperationService;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.content.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReportResultActivityTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    /**
     * A report notice from the server opens the result screen; asking to see the vlog fetches it
     * and hands it to the topics module's example player through the service router.
     */
    @Test
    public void aReportNoticeOpensTheResultAndPlaysTheReportedVlog() throws Exception {
        standIns.start(StandIns.WATCH_ID, "{\"vlogs\":[{\"vlogId\":1003,\"vlogerId\":\"" + StandIns.WATCH_ID
                + "\",\"videoTransfer\":\"seed/1003.mp4\",\"coverThum\":\"seed/1003_cover.webp\"}],"
                + "\"notices\":[{\"id\":1,\"createTime\":1717520000000,\"vlogId\":1003,\"type\":2,"
                + "\"likee\":\"" + StandIns.WATCH_ID + "\",\"content\":{\"type\":1}}]}");
        VLogNoticeActivity notices = Robolectric.buildActivity(VLogNoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_notice_view);
        // Waits until the adapter holds more than one item and at least one row is laid out, then
        // clicks the first row. That click must start the result screen.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(notices).getNextStartedActivity();
        assertEquals(ReportResultActivity.class.getName(), intent.getComponent().getClassName());

        // Stays null until the stub's play method runs; the waitFor below relies on that.
        AtomicReference<Bundle> played = new AtomicReference<>();
        IOperationService before = ServiceRouter.getService(IOperationService.class);
        // Only startTopicExamplePlayActivity records anything. The other methods do nothing, and
        // dependsOn returns null.
        IOperationService player = new IOperationService() {
            @Override
            public void startTopicExamplePlayActivity(Context context, Bundle bundle) {
                played.set(bundle);
            }

            @Override
            public void publishTopicVideoBuriedPoint(int commitMode) {
            }

            @Override
            public void startTopicOperationActivity(Context context, int commitMode) {
            }

            @Override
            public void onCreate(Context context) {
            }

            @Override
            public void onDestroy(Context context) {
            }

            @Override
            public List<Class<? extends IDepend>> dependsOn() {
                return null;
            }
        };
        // Registered before the result screen starts, so the button's lookup finds the stub. The
        // finally block removes the stub and re-adds the earlier service even if the wait fails.
        ServiceRouter.addService(IOperationService.class, player);
        try {
            ReportResultActivity result = Robolectric.buildActivity(ReportResultActivity.class, intent).setup().get();
            result.findViewById(R.id.btn_see_video).performClick();
            waitFor(() -> played.get() != null);
        } finally {
            ServiceRouter.removeService(IOperationService.class, player);
            ServiceRouter.addService(IOperationService.class, before);
        }
        // The list travels under the key topic_simple_video_list. The seed's relative
        // videoTransfer comes back as a path ending in /files/seed/1003.mp4, and only that suffix
        // is checked.
        TopicExample video = played.get().<TopicExample>getParcelableArrayList("topic_simple_video_list").get(0);
        assertTrue(video.getVideo().endsWith("/files/seed/1003.mp4"));
    }

    /**
     * Opened without a reported vlog (an officially disabled account), it shows the disabled
     * notice instead of the report result.
     */
    @Test
    public void withoutAVlogItShowsTheDisabledAccount() {
        // Built without an intent, so there is no vlog. The report block is GONE, and the
        // assertNotNull that follows checks only that btn_i_know exists, not whether it is
        // visible.
        ReportResultActivity result = Robolectric.buildActivity(ReportResultActivity.class).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.ll_report_result).getVisibility());
        assertNotNull(result.findViewById(R.id.btn_i_know));
    }
}
