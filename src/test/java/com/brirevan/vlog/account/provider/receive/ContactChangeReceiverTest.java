/*
 * Checks, under Robolectric, that two contact-update broadcasts are handled in the order sent. The
 * first carries a JSON contact and the second carries text that is not valid JSON. The result is
 * read from the lines logged under the tag ContactChangeReceiver, so the test depends on the exact
 * wording of those log messages.
 */
package com.brirevan.vlog.account.provider.receive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactChangeReceiverTest {

    /**
     * The contact service's broadcast reaches the receiver with the changed contact; malformed
     * data reaches it as no contact.
     */
    @Test
    public void aContactChangeReachesTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        for (String contact : new String[]{"{\"friendWatchId\":\"watch-friend-0002\"}", "[not a contact"}) {
            app.sendBroadcast(new Intent("com.brirevan.contact.action.CONTACT_UPDATE").putExtra("contact", contact));
        }
        // Sent broadcasts are delivered on the main looper, so nothing is logged until it is
        // idled. Both intents are handled in this one call.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ContactChangeReceiver")) {
            seen.add(item.msg);
        }
        // The JSON yields a contact printed with its friendWatchId. The cut-off text yields null,
        // and its line appears only if handling it lets no exception escape.
        assertEquals("[onContactUpdate: ContactBean{friendWatchId='watch-friend-0002'}, onContactUpdate: null]", seen.toString());
    }
}
