package com.brirevan.common.bigdata;

import static org.junit.Assert.assertTrue;

import com.brirevan.business.content.bigdata.VLogBigDataSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VLogCommonBigDataSenderTest {

    private static String collected() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BehaviorUtil")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * Once the startup has set the collector up, the app's events reach it with their names.
     */
    @Test
    public void eventsReachTheCollectorSetUpAtStartup() throws InterruptedException {
        for (int i = 0; i < 100 && !collected().contains("init collector="); i++) {
            Thread.sleep(100);
        }
        VLogCommonBigDataSender.clickReportBtnEvent(RuntimeEnvironment.getApplication());
        VLogBigDataSender.clickCheckIllegalVideoEvent(RuntimeEnvironment.getApplication());
        String events = collected();
        assertTrue(events, events.contains("ClickReportBtnEvent moduleName"));
        assertTrue(events, events.contains("ClickCheckIllegalVideoEvent moduleName"));
        assertTrue(events, !events.contains("collector not initialised"));
    }
}
