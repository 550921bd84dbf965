/*
 * Checks that the account service fetches the watch's account from the server and stores it with
 * the parent permission state. It also checks that, after the server stops, a second init on the
 * same service still returns the stored account. The rule starts the server before the test.
 */
package com.brirevan.vlog.account.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.SharedTool;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoServiceImplTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Only the completion callback records a result and errors are dropped, so a failure shows as
     * a null return after a minute's wait. idle() runs only tasks already due on the main looper.
     */
    private static DbAccountInfo init(AccountInfoServiceImpl service) throws InterruptedException {
        AtomicReference<DbAccountInfo> result = new AtomicReference<>();
        service.initAccountInfo(new InitUserCompleteListener() {
            @Override
            public void initAccountComplete(DbAccountInfo dbAccountInfo) {
                result.set(dbAccountInfo);
            }

            @Override
            public void initAccountError(Throwable e) {
            }
        });
        for (int i = 0; i < 600 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return result.get();
    }

    @Test
    public void serverAccountIsStoredAndKeptWhenTheServerIsGone() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AccountInfoServiceImpl service = AccountInfoServiceImpl.getInstance(context);

        DbAccountInfo account = init(service);
        assertEquals("Little Star", account.getName());
        assertEquals(StandIns.WATCH_ID, service.getLocalRepository().getAccountDataSync().getVlogerId());
        assertEquals(1, SharedTool.getParentPermissionState(context));

        // Stopping alone leaves the current URLs, so forceTryInitUrls rebuilds them and the next
        // init meets the stopped server.
        standIns.stop();
        BaseUrlManager.forceTryInitUrls(context);
        DbAccountInfo offline = init(service);
        assertNotNull(offline);
        assertEquals(StandIns.WATCH_ID, offline.getVlogerId());
    }
}
