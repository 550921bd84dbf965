/*
 * Checks the countdown choice screen reached through IProductionService. The caller's request code
 * 7 must come back on the recorded intent. Choosing the 5 s row must keep 5 seconds in SharedTool,
 * and finishing must report RESULT_OK. Choosing the "none" row must then make a fresh
 * CountdownView finish at once.
 */
package com.brirevan.production.module.initial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.brirevan.common.util.SharedTool;
import com.brirevan.common.weiget.CountdownView;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.business.production.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SelectCountDownActivityTest {

    /**
     * Waits for the row to be bound first, because findViewHolderForAdapterPosition returns null
     * for rows not yet laid out.
     */
    private static void click(RecyclerView rows, int position) throws Exception {
        Host.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theChosenCountdownIsKeptAndTheCallerGetsOk() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRouter.getService(IProductionService.class).startSelectCountdownActivityForResult(caller, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        SelectCountDownActivity select = Robolectric.buildActivity(SelectCountDownActivity.class, started.intent)
                .setup().get();
        RecyclerView rows = select.findViewById(R.id.rvSelectCountDown);

        // rows: the title, 3 s, 5 s, none; the title takes no choice
        click(rows, 2);
        // The title row is clicked after the 5 s row, and the stored value must stay 5, since the
        // title takes no choice.
        click(rows, 0);
        assertEquals(5, SharedTool.getCountdownSeconds(select));
        select.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // "none": the record countdown finishes at once
        click(rows, 3);
        AtomicBoolean finished = new AtomicBoolean();
        // finished is read right after startCountdown returns, with no wait, so countdownFinish
        // must run during the call. A countdown that finished later would fail the assertion.
        new CountdownView(select).startCountdown(new CountdownView.CountdownLister() {
            @Override
            public void countdownCancel() {
            }

            @Override
            public void countdownFinish() {
                finished.set(true);
            }
        });
        assertTrue(finished.get());
    }
}
