/*
 * Asks the account HTTP proxy for the watch's account from the running server and blocks on the
 * single account it emits. A plain Application is configured, so VLogApplication's startup does
 * not run.
 */
package com.brirevan.vlog.account.provider.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountHttpProxyTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void watchAccountComesBackFromTheServer() {
        // toBlocking().single() waits for the result and throws if the call errors or does not
        // emit exactly one account.
        DbAccountInfo account = new AccountHttpProxy(RuntimeEnvironment.getApplication())
                .getAccountInfo(1).toBlocking().single();

        assertEquals(StandIns.WATCH_ID, account.getVlogerId());
        assertEquals("Little Star", account.getName());
        assertEquals(1, account.getAuthStatus());
    }
}
