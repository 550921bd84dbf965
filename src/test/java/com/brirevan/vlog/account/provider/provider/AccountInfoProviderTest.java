package com.brirevan.vlog.account.provider.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoProviderTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Another app asks the provider, through the resolver, for the account the app keeps.
     */
    @Test
    public void theResolverGetsTheStoredAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfoServiceImpl.getInstance(app).initAccountInfo(null);
        DbAccountInfo account = null;
        for (int i = 0; i < 100 && (account == null || account.getVlogerId() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            account = AccountDataBase.getAccountInfoData(app);
        }
        assertEquals(StandIns.WATCH_ID, account.getVlogerId());
        assertEquals("Little Star", account.getName());
        assertTrue(app.getContentResolver().getType(android.net.Uri.parse("content://com.brirevan.vlog/other")) == null);
    }
}
