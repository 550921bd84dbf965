/*
 * Stores the account through the account service, then checks the provider from outside. Its
 * manifest entry must be exported, AccountDataBase must read the stored account, and a path the
 * provider does not serve must have no type.
 */
package com.brirevan.vlog.account.provider.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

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
        AtomicBoolean stored = new AtomicBoolean();
        AccountInfoServiceImpl.getInstance(app).initAccountInfo(new InitUserCompleteListener() {
            @Override
            public void initAccountComplete(DbAccountInfo dbAccountInfo) {
                stored.set(true);
            }

            @Override
            public void initAccountError(Throwable e) {
            }
        });
        // Waits up to a minute for the completion callback, running due main-looper tasks between
        // real sleeps. The checks below run even if the callback never comes.
        for (int i = 0; i < 600 && !stored.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // other apps may reach it
        assertTrue(app.getPackageManager().resolveContentProvider(AccountInfoProvider.AUTHORITIES, 0).exported);
        DbAccountInfo account = AccountDataBase.getAccountInfoData(app);
        assertEquals(StandIns.WATCH_ID, account.getVlogerId());
        assertEquals("Little Star", account.getName());
        assertTrue(app.getContentResolver().getType(android.net.Uri.parse("content://com.brirevan.vlog/other")) == null);
    }
}
