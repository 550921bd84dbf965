package com.brirevan.common.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.bigdata.entity.PlayVideoQualityEventEntity;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.log.crash.CrashListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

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
        for (int i = 0; i < 600 && !collected().contains("init collector="); i++) {
            Thread.sleep(100);
        }
        VLogCommonBigDataSender.clickReportBtnEvent(RuntimeEnvironment.getApplication());
        VLogBigDataSender.clickCheckIllegalVideoEvent(RuntimeEnvironment.getApplication());
        String events = collected();
        assertTrue(events, events.contains("ClickReportBtnEvent moduleName"));
        assertTrue(events, events.contains("ClickCheckIllegalVideoEvent moduleName"));
        assertTrue(events, !events.contains("collector not initialised"));
    }

    /**
     * A failed play of an address that isn't an http(s) URL, such as a local file, is counted as an
     * invalid resource without asking any server.
     */
    @Test
    public void aFailedPlayOfALocalFileCountsAsAnInvalidResource() {
        VLogBigDataSender.playVideoFailEvent(RuntimeEnvironment.getApplication(), "/sdcard/vlog/1003.mp4", 0);
        String events = collected();
        assertTrue(events, events.contains(PlayVideoQualityEventEntity.ERROR_PLAY_BY_SOURCE));
    }

    /**
     * The crash hook set at startup hands a crash to the collector (the crash handler itself is
     * left alone: it would end the test run).
     */
    @Test
    public void crashesReachTheCollector() throws Exception {
        Field listener = CrashHandler.class.getDeclaredField("sCrashListener");
        listener.setAccessible(true);
        CrashListener hook = null;
        for (int i = 0; i < 600 && (hook = (CrashListener) listener.get(null)) == null; i++) {
            Thread.sleep(100);
        }
        hook.onUncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("BehaviorCollector");
        ShadowLog.LogItem last = crashes.get(crashes.size() - 1);
        assertTrue(last.msg, last.msg.startsWith("onCrash hostAppId=com.brirevan.i3launcher"));
        assertEquals("boom", last.throwable.getMessage());
    }
}
