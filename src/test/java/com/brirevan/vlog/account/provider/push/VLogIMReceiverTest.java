/*
 * Sends IM data broadcasts as the watch's IM client does and checks what each message type leads
 * to: the app broadcast it sends, any posted notification, and the SharedTool flags. push returns
 * only the broadcasts recorded after the pushed one. Steps within a test therefore build on the
 * same application state, but each check sees only its own broadcasts.
 */
package com.brirevan.vlog.account.provider.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.common.util.SharedTool;
import com.brirevan.vlog.account.provider.services.IMVLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VLogIMReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends an IM push as the watch's IM client does and returns the app's broadcasts it caused.
     */
    private List<String> push(String data) {
        // The pushed intent itself is recorded at index before, hence before + 1 below. For
        // example, with 3 earlier broadcasts the push sits at index 3 and its results start at 4.
        int before = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent("com.brirevan.vlog.im.data").putExtra("data", data));
        // Delivers the broadcast to the registered receivers, which run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent.subList(before + 1, sent.size())) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private static String message(int type, String content) {
        // Content goes in as a JSON string with its quotes escaped. A null gives a JSON null, as
        // in message(39004, null), which yields {"message":{"type":39004,"content":null}}.
        return "{\"message\":{\"type\":" + type + ",\"content\":" + (content == null ? null : "\"" + content.replace("\"", "\\\"") + "\"") + "}}";
    }

    @Test
    public void eachMessageTypeDoesWhatTheReceiverSays() {
        assertEquals("[com.brirevan.vlog.action.VIDEO_PUBLISH_FAIL]",
                push(message(39002, "{\"createTime\":1717500000000,\"vlogId\":1003}")).toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(290008));

        assertEquals("[com.brirevan.vlog.action.NOTICE_RED_DOT_STATE_CHANGED_ACTION]", push(message(39004, null)).toString());
        assertTrue(SharedTool.isShowNoticeRedDot(app));
        assertTrue(lastBroadcast().getBooleanExtra("isShowNoticeRedDot", false));

        assertEquals("[com.brirevan.vlog.action.NOTICE_RECEIVE_NEW_BIU_ACTION]", push(message(39006, null)).toString());
        assertTrue(SharedTool.isShowBiuAnimationInNoticePage(app));
        assertEquals("[com.brirevan.vlog.action.NOTICE_LIMIT_TIME_CHANGE]",
                push(message(39007, "{\"browseDurationLimit\":45}")).toString());
        assertEquals(45, lastBroadcast().getIntExtra("limitTimeExtra", 0));

        assertEquals("[com.brirevan.vlog.action.AUTH_STATUS_CHANGE]", push(message(39008, null)).toString());
        // After 39008 the state is 1 and 39010 puts it back to 0, so the two steps check the
        // change in each direction.
        assertEquals(1, SharedTool.getParentPermissionState(app));
        assertEquals("[com.brirevan.vlog.action.ACCOUNT_LOGOUT]", push(message(39010, null)).toString());
        assertEquals(0, SharedTool.getParentPermissionState(app));
    }

    @Test
    public void unknownOrMalformedMessagesChangeNothing() {
        // An unknown type, a message with no type, and a payload that is not JSON each cause no
        // broadcast.
        assertTrue(push(message(12345, "{}")).isEmpty());
        assertTrue(push("{\"message\":{\"content\":\"{}\"}}").isEmpty());
        assertTrue(push("not json").isEmpty());
        // a publish failure without a readable time still tells the app, but posts no notification
        assertEquals("[com.brirevan.vlog.action.VIDEO_PUBLISH_FAIL]", push(message(39002, "oops")).toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts every notification in this test's application, so it holds only because nothing
        // earlier in this test posted one.
        assertEquals(0, shadowOf(notifications).size());
        // the IM client's answers go to a service that the system can create, and that drops them
        Robolectric.buildService(IMVLogService.class, new Intent(IMVLogService.VLOG_IM_ACTION)).create().startCommand(0, 1);
    }
}
