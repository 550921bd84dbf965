/*
 * End-to-end tests of operation topics against a server started by the StandIns rule. They cover
 * opening a topic from the activity list, claiming its prize, playing its example, joining it, and
 * publishing an entry. Most tests seed the server with SEED, open the list through
 * IOperationService, scroll until a topic's title shows, and tap through to TopicDetailActivity.
 * They check views, toasts, dialogs and started intents, and they read the server's state back
 * through OperationHttpProxy. Work posted to the main looper runs only when it is idled, so every
 * wait idles it between checks, and every tap first advances the clock.
 */
package com.brirevan.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.business.content.module.view.ReportResultActivity;
import com.brirevan.common.bean.TopicExample;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.swtich.ModuleSwitchUtil;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.operation.IOperationService;
import com.brirevan.operation.bean.TopicOperationInfo;
import com.brirevan.operation.bean.req.ReqActivityBean;
import com.brirevan.operation.module.topic.view.TopicDetailActivity;
import com.brirevan.operation.module.topic.view.TopicExamplePlayActivity;
import com.brirevan.operation.module.topic.view.TopicOperationActivity;
import com.brirevan.operation.net.OperationHttpProxy;
import com.brirevan.operation.widget.SimpleVideoPlayerContainerView;
import com.brirevan.production.module.initial.view.EditVideoActivity;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.module.manager.resources.impl.FilterResHelper;
import com.brirevan.production.special.support.edit.OperationEditVideoActivity;
import com.brirevan.production.special.support.record.OperationRecordActivity;
import com.brirevan.production.weiget.EditSelectionView;
import com.brirevan.shareapi.share.manager.XTCShareManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnWithTitleDialog;
import com.brirevan.videoplayer.constant.PlayConstant;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.operation.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TopicOperationTest {

    /** One activity: topic 21 done and its prize not taken yet, topic 23 open, topic 22 expired. */
    private static final String SEED = "{\"activities\":[{\"activityId\":1,\"expireTime\":\"4102444800000\","
            + "\"banner\":\"activity/banner.webp\",\"topics\":["
            + "{\"topicId\":21,\"title\":\"Pet days\",\"videoType\":0,\"expireTime\":\"4102444800000\","
            + "\"effects\":[{\"type\":4,\"name\":\"filter_warm\"}],"
            + "\"example\":[{\"pic\":\"seed/1002_cover.webp\",\"video\":\"seed/1002.mp4\",\"desc\":\"A cat vlog\"}],"
            + "\"prizes\":[{\"pic\":\"activity/prize_stickers.webp\",\"desc\":\"Pet sticker pack\"}]},"
            + "{\"topicId\":23,\"title\":\"Cat days\",\"videoType\":0,\"expireTime\":\"4102444800000\","
            + "\"effects\":[{\"type\":4,\"name\":\"filter_cat\"}]},"
            + "{\"topicId\":22,\"title\":\"Old days\",\"videoType\":0,\"expireTime\":\"1000\",\"timesLimit\":1,"
            + "\"prizes\":[{\"pic\":\"activity/prize_stickers.webp\",\"desc\":\"Old sticker\"}]}]}],"
            + "\"participations\":[{\"watchId\":\"" + StandIns.WATCH_ID + "\",\"topicId\":21,\"totalTimes\":1,"
            + "\"lastDate\":\"\",\"prizeStatus\":1},{\"watchId\":\"" + StandIns.WATCH_ID + "\",\"topicId\":22,"
            + "\"totalTimes\":1,\"lastDate\":\"\",\"prizeStatus\":1}]}";

    /**
     * Each test calls start on this rule with the watch id and either SEED or null.
     */
    @Rule
    public final StandIns standIns = new StandIns(false);

    /** Stops the server that PetTopicFirst started before the app. */
    @Rule
    public final StandIns startedFirst = StandIns.startedFirst();

    /**
     * The app, started after the stand-in's own seed with its pet topic asking for a recording with
     * the seed's warm filter.
     */
    public static class PetTopicFirst extends StandIns.StartedFirst {
        @Override
        protected String seed() throws IOException {
            // Reads the stock seed file as text and swaps the pet topic's fields by exact string
            // match. If the file's spacing or wording differs, replace matches nothing and the
            // topic keeps videoType 1 with no effects.
            return new String(Files.readAllBytes(new File("stubs/vlog-service/seed.json").toPath())).replace(
                    "\"title\": \"Show your pet\", \"videoType\": 1,",
                    "\"title\": \"Show your pet\", \"videoType\": 0, \"effects\": [{\"type\": 4, \"name\": \"filter_warm\"}],");
        }
    }

    /** The tap guard's last time outlives the clock, which each test starts anew. */
    @Before
    public void forgetLastTap() {
        ReflectionHelpers.setStaticField(SystemUtil.class, "lastClickTime", -1L);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 600 times with a 100 ms sleep, about 60 s in all, and idles the main looper
        // each round so posted work and callbacks run. The final assert fails the test if the
        // condition is still false.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static View find(View view, String text) {
        // Depth-first search for a shown TextView whose text equals the given string. Buttons
        // match too, since they are TextViews. The first match in child order wins, and null means
        // none is shown.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static void switchActivityEntryOn() throws Exception {
        // Appends to the account properties file on external storage. The true flag keeps the
        // lines already in it.
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(),
                "ibwatch/config/watch_account.properties"), true)) {
            w.write("moduleSwitch.2782=true\n");
        }
        // the app read its switches at start, before the test wrote them
        ModuleSwitchUtil.setIsOpenCache(false);
        ModuleSwitchUtil.setIsOpenCache(true);
    }

    /** Opens the topic list through the operation service, then the topic with that title. */
    private static TopicDetailActivity openTopic(String title) throws Exception {
        // A bare activity acts as the caller, so the service's startActivity lands in its shadow.
        // The list screen is then built from that recorded intent.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        ServiceRouter.getService(IOperationService.class).startTopicOperationActivity(caller, 1);
        Activity list = Robolectric.buildActivity(TopicOperationActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView topics = list.findViewById(R.id.recyclerView);
        // A one-element array lets the lambda advance the row between polls.
        int[] row = {0};
        // scrolled down, row by row, until the topic shows
        waitFor(() -> {
            // The modulo wraps back to the top once past the end, and max(1, ...) avoids division
            // by zero while the adapter is empty. With 3 rows the positions run 0, 1, 2, 0, 1 and
            // so on.
            topics.scrollToPosition(row[0]++ % Math.max(1, topics.getAdapter().getItemCount()));
            return find(list, title) != null;
        });
        // The tap goes to the v_click view in the row that holds the title, not to the title text
        // itself.
        tap(((View) find(list, title).getParent()).findViewById(R.id.v_click));
        Intent[] detail = new Intent[1];
        // Once captured, detail[0] is kept, so later polls do not drain another started intent.
        waitFor(() -> detail[0] != null || (detail[0] = shadowOf(list).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(TopicDetailActivity.class, detail[0]).setup().get();
    }

    /** The topic as the server has it now for this watch. */
    private static TopicOperationInfo topic(int topicId) {
        // Blocks on the first response for page 1 of activity 1 at five per page, then picks the
        // topic by id. get throws if the topic is not on that page.
        ReqActivityBean req = new ReqActivityBean();
        req.setActivityId(1);
        req.setPageNum(1);
        req.setPageSize(5);
        return new OperationHttpProxy(app()).activityInfo(req).toBlocking().first().getTopics().stream()
                .filter(t -> t.getTopicId() == topicId).findFirst().get();
    }

    private static void tap(View view) {
        // past the app's guard against fast taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    @Test
    public void activityCardOpensTheTopicListOfTheServersActivity() throws Exception {
        // No seed is given here. The list later shows "Show your pet" from the server's own data.
        standIns.start(StandIns.WATCH_ID, null);
        // The switch must be on before ProductionActivity is built, because the card is looked for
        // on that screen.
        switchActivityEntryOn();
        Host.serveUploadService();
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        int card = com.brirevan.vlog.business.production.R.id.iv_participate_banner;
        Intent[] next = new Intent[1];
        // until the card holds the server's activity entry
        waitFor(() -> {
            // The card is tapped once, the first time it exists. Setting next[0] stops further
            // taps on later polls.
            if (next[0] == null && production.findViewById(card) != null) {
                tap(production.findViewById(card));
                next[0] = shadowOf(production).getNextStartedActivity();
            }
            return next[0] != null;
        });
        assertEquals(TopicOperationActivity.class.getName(), next[0].getComponent().getClassName());

        Activity list = Robolectric.buildActivity(TopicOperationActivity.class, next[0]).setup().get();
        // The list fills from the server asynchronously, so the title is waited for rather than
        // asserted at once.
        waitFor(() -> find(list, "Show your pet") != null);
    }

    @Test
    public void prizeClaimedLandsOnTheServerAndCannotBeTakenTwice() throws Exception {
        standIns.start(StandIns.WATCH_ID, SEED);
        // a second screen of the same topic, opened before the prize is taken
        TopicDetailActivity stale = openTopic("Pet days");
        TopicDetailActivity detail = openTopic("Pet days");
        TextView join = detail.findViewById(R.id.tv_upload_work);
        // The same button serves both join and claim. For topic 21 its text is the claim string.
        assertEquals(detail.getString(R.string.receive_prizes), join.getText().toString());

        // A successful claim shows the prize dialog with the seeded description and turns the
        // button to the claimed text. The server then reports status 2 for topic 21.
        tap(join);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Pet sticker pack",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(detail.getString(R.string.have_received_prizes), join.getText().toString());
        assertEquals(2, topic(21).getPrizeStatus());
        // Sharing from the dialog starts the share action with the prize picture's URL, which ends
        // in the seeded path under /files/.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(XTCShareManager.ACTION_SHARE_VIDEO, share.getAction());
        assertTrue(share.getStringExtra(XTCShareManager.EXTRA_THUMB_URL).endsWith("/files/activity/prize_stickers.webp"));

        // the second screen still shows the prize as open: the server refuses it
        ShadowToast.reset();
        tap(stale.findViewById(R.id.tv_upload_work));
        // The refusal shows as the generic network error toast. The status is still 2, so the
        // prize was counted once.
        waitFor(() -> detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, topic(21).getPrizeStatus());
    }

    @Test
    public void topicExamplePlaysFromTheDetail() throws Exception {
        // the device's decoder: every video lasts 5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        standIns.start(StandIns.WATCH_ID, SEED);
        TopicDetailActivity detail = openTopic("Pet days");
        tap(detail.findViewById(R.id.fl_play_example));
        // The tap only records the intent, so the example screen is built from it by hand.
        ActivityController<TopicExamplePlayActivity> screen = Robolectric.buildActivity(TopicExamplePlayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first child of the recycler is taken as the example's player. The second of idling
        // above lets the list lay it out.
        SimpleVideoPlayerContainerView player = (SimpleVideoPlayerContainerView)
                ((RecyclerView) screen.get().findViewById(R.id.recyclerView)).getChildAt(0);
        waitFor(() -> player.getPlayState() == PlayConstant.PlayState.PLAYING);

        // sent to the background and back, the example plays on
        screen.pause().stop();
        // Any state other than PLAYING passes. The check is only that the player stopped playing
        // in the background.
        assertNotEquals(PlayConstant.PlayState.PLAYING, player.getPlayState());
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the full restart lifecycle, the player must return to PLAYING without any further
        // tap.
        waitFor(() -> player.getPlayState() == PlayConstant.PlayState.PLAYING);
    }

    @Test
    public void reportResultPlaysTheReportedVideoThroughTheOperationService() throws Exception {
        standIns.start(StandIns.WATCH_ID, null);
        // The report result screen receives the reported vlog id 1002 as its extra.
        Activity report = Robolectric.buildActivity(ReportResultActivity.class,
                new Intent().putExtra("notice_report_vlog_id", 1002)).setup().get();
        tap(report.findViewById(com.brirevan.vlog.business.content.R.id.btn_see_video));
        Intent[] play = new Intent[1];
        waitFor(() -> play[0] != null || (play[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertEquals(TopicExamplePlayActivity.class.getName(), play[0].getComponent().getClassName());
        // The play screen receives a list of TopicExample under "ExampleId". Its first video is
        // the server's file for vlog 1002.
        ArrayList<TopicExample> videos = play[0].getParcelableArrayListExtra("ExampleId");
        assertTrue(videos.get(0).getVideo().endsWith("/files/seed/1002.mp4"));
    }

    @Test
    public void joinNamesTheTopicsEffectsThenLooksThemUpInProduction() throws Exception {
        standIns.start(StandIns.WATCH_ID, SEED);
        TopicDetailActivity detail = openTopic("Cat days");
        tap(detail.findViewById(R.id.tv_upload_work));
        // Tapping join on a topic that has effects shows a tip dialog, and its text names the
        // effect filter_cat.
        LongSolidBtnWithTitleDialog tip = (LongSolidBtnWithTitleDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.getTvContent().getText().toString().contains("filter_cat"));
        ShadowToast.reset();
        // Confirming makes production look the effect up. The toast was reset first, so the wait
        // sees only the result of this step.
        tip.getBottomBtn().performClick();
        // this watch's production holds no such effect
        waitFor(() -> detail.getString(R.string.upload_work_get_resource_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expiredTopicDisablesItsJoinAndItsPrize() throws Exception {
        standIns.start(StandIns.WATCH_ID, SEED);
        TopicDetailActivity detail = openTopic("Old days");
        // The expired topic's join button is disabled, and its countdown is replaced by the
        // expired tip.
        assertFalse(detail.findViewById(R.id.tv_upload_work).isEnabled());
        assertEquals(detail.getString(R.string.operation_expired_tip),
                ((TextView) detail.findViewById(R.id.tv_count_down)).getText().toString());
        // nor does the server give its prize
        detail.findViewById(R.id.tv_upload_work).setEnabled(true);
        ShadowToast.reset();
        tap(detail.findViewById(R.id.tv_upload_work));
        waitFor(() -> detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        // The status stays at 1, the value seeded for topic 22.
        assertEquals(1, topic(22).getPrizeStatus());
    }

    @Test
    @Config(application = PetTopicFirst.class)
    public void aJoinRecordsWithTheTopicsFilterAndItsEntryReachesTheTopic() throws Exception {
        Host.device(1024);
        Host.serveUploadService();
        // production learns the server's resources when its home opens; the watch downloads them
        Host.openProductionHome(Robolectric.buildActivity(Activity.class).setup().get());
        // The join below needs the filter already known locally. Exactly one usable resource is
        // what the test waits for.
        Host.waitFor(() -> FilterResHelper.getInstance(app()).getUsefulResource().size() == 1);

        // the join downloads the topic's filter and opens the topic record with it selected
        TopicDetailActivity detail = openTopic("Show your pet");
        tap(detail.findViewById(R.id.tv_upload_work));
        ((LongSolidBtnWithTitleDialog) ShadowDialog.getLatestDialog()).getBottomBtn().performClick();
        Intent[] started = new Intent[1];
        // Drains every started activity on each poll and keeps the OperationRecordActivity intent.
        // Other activities may start along the way, so the first intent cannot be taken as is.
        Host.waitFor(() -> {
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(OperationRecordActivity.class.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        OperationRecordActivity record = Robolectric.buildActivity(OperationRecordActivity.class, started[0]).setup().get();
        EditSelectionView panel = record.findViewById(com.brirevan.vlog.business.production.R.id.edit_selection_view);
        // The record screen counts as ready once some edit type has filter_warm selected.
        Host.waitFor(() -> panel.getEditData().stream().anyMatch(type -> type.getSelectMaterialBean() != null
                && "filter_warm".equals(type.getSelectMaterialBean().getName())));

        // recorded, then published from its edit screen: /vlog/public takes the activity and
        // topic ids, and the topic counts the entry
        EditVideoActivity edit = Robolectric.buildActivity(OperationEditVideoActivity.class, Host.record(record)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Publish is the right half of the double button.
        tap(((DoubleFlatButton) edit.findViewById(com.brirevan.vlog.business.production.R.id.btn_publish)).getRightArea());
        Host.decodeGenerated();
        // This test runs on PetTopicFirst's data, not SEED, so the topic checked is 11, and its
        // entry count must reach 1.
        Host.waitFor(() -> topic(11).getTotalTimes() == 1);
    }
}
