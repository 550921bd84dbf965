package com.brirevan.business.content.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.business.content.func.VLogReportFuncSetting;
import com.brirevan.business.content.widget.ConfirmReportContentDialog;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.weiget.ReportResultDialog;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;
import com.brirevan.vlog.business.content.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    /**
     * Tries up to 600 rounds; each round runs the main looper's queued tasks and then sleeps 100
     * ms of real time, so about a minute at most. The condition is called once more in the final
     * assertTrue, which fails the test if it is still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    /**
     * Only vlogId and vlogerId are set on the video. getNextStartedActivity consumes the intent
     * that the click started, so each call of openReport needs its own click.
     */
    private static ReportActivity openReport(int vlogId, String vlogerId) {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DbProductionData video = new DbProductionData();
        video.setVlogId(vlogId);
        video.setVlogerId(vlogerId);
        VLogReportFuncSetting report = new VLogReportFuncSetting(feed);
        report.setDbProductionData(video);
        report.viewClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /**
     * initAccountInfo answers through a listener, so the account is put in an AtomicReference and
     * polled. On the error callback the reference stays null and waitFor ends in a failed
     * assertion rather than a hang.
     */
    private static DbAccountInfo account() throws Exception {
        AtomicReference<DbAccountInfo> result = new AtomicReference<>();
        AccountInfoServiceImpl.getInstance(RuntimeEnvironment.getApplication()).initAccountInfo(new InitUserCompleteListener() {
            @Override
            public void initAccountComplete(DbAccountInfo dbAccountInfo) {
                result.set(dbAccountInfo);
            }

            @Override
            public void initAccountError(Throwable e) {
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * The list's guard against fast taps keeps its last tap across tests, while the clock restarts.
     */
    @Before
    public void forgetLastTap() throws Exception {
        // The field is static, so setLong takes a null target. Any clock reading is at least 0,
        // which is above -1, so the next tap is not treated as coming too soon.
        Field lastTap = SystemUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, -1);
    }

    private static DoubleFlatButton chooseFirstReason(ReportActivity activity) {
        RecyclerView reasons = activity.findViewById(R.id.select_report_rev);
        // Lets the RecyclerView lay out its rows so that getChildAt returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the child at index 1, not 0. It must show the
        // ConfirmReportContentDialog at once, because the next line reads the latest dialog
        // without waiting.
        reasons.getChildAt(1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmReportContentDialog);
        // The returned button pair's right button is the one the tests press to send. The
        // cb_confirm checkbox is reached through the pair's parent view.
        return confirm.findViewById(R.id.dfb_report_confirm);
    }

    /**
     * A reason confirmed from the quick settings' report item reaches the server, which counts one
     * report fewer left, and the result dialog closes the screen.
     */
    @Test
    public void aConfirmedReasonIsReportedAndCounted() throws Exception {
        standIns.start(StandIns.WATCH_ID, null);
        ReportActivity activity = openReport(1002, "watch-friend-0002");
        DoubleFlatButton buttons = chooseFirstReason(activity);
        ((View) buttons.getParent()).findViewById(R.id.cb_confirm).performClick();
        buttons.getRightButton().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReportResultDialog);
        assertEquals(4, account().getRestTipOff());
        // This button's id comes from the resource module's R, not from the content module's R
        // imported above.
        ShadowDialog.getLatestDialog().findViewById(com.brirevan.resource.R.id.tv_report_result_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Unconfirmed, the report is not sent; with no reports left the server refuses it, a dialog
     * says so and closing it closes the screen.
     */
    @Test
    public void unconfirmedOrWithNoReportsLeftNothingIsReported() throws Exception {
        // The seed sets the watch account's restTipOff to 0 and supplies vlog 1002, so the report
        // targets a vlog that exists and meets an empty count.
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"restTipOff\":0}},"
                + "\"vlogs\":[{\"vlogId\":1002,\"vlogerId\":\"watch-friend-0002\"}]}");
        ReportActivity activity = openReport(1002, "watch-friend-0002");
        DoubleFlatButton buttons = chooseFirstReason(activity);
        // Pressed before ticking, only the hint toast appears; no request is made.
        buttons.getRightButton().performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_confirm_content_hint),
                ShadowToast.getTextOfLatestToast());

        ((View) buttons.getParent()).findViewById(R.id.cb_confirm).performClick();
        buttons.getRightButton().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LongSolidBtnDialog);
        LongSolidBtnDialog noCount = (LongSolidBtnDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_no_count),
                noCount.getTvTitle().getText().toString());
        noCount.getBottomBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The count stays at 0, so a refused report does not go below zero.
        assertEquals(0, account().getRestTipOff());
    }

    /**
     * An account banned from reporting gets the dialog saying until when, not the report screen.
     */
    @Test
    public void aBannedAccountIsToldUntilWhen() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DbAccountInfo banned = new DbAccountInfo();
        banned.setReportSwitch(true);
        banned.setBanToPost(true);
        banned.setHandleType(3);
        // 86,400,000 ms is 24 hours, so the ban is still running when the click happens.
        banned.setUnBanTime(System.currentTimeMillis() + 86_400_000L);
        View report = new View(feed);
        // The listener is not kept in a variable; the click on report still reaches it. The lambda
        // is the action taken when reporting is allowed, and here it would start ReportActivity.
        new OnReportClickListener(banned, report, feed, () -> feed.startActivity(new Intent(feed, ReportActivity.class)));
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((LongSolidBtnDialog) ShadowDialog.getLatestDialog()).getTvTitle().getText().toString();
        // Only the prefix is compared, because the text ends with the unban time, which depends on
        // the current clock.
        assertTrue(text, text.startsWith("You were reported: reporting is closed until "));
        // A null intent shows that the lambda never ran, so the report screen was not opened.
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
    }
}
