/*
 * Checks the personal info screen and the screens it opens (name, head and vloger number), reached
 * the way a user reaches them from the account screen's icon. The @Before builds the account
 * screen, waits for its header and taps the icon, so every test starts on personal info. Results
 * are passed back by hand. A test reads a child's result intent and hands it to the parent's
 * receiveResult together with the intent that started the child. The tests then poll the server
 * and the screens until the change shows.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.business.content.module.view.Screens.open;
import static com.brirevan.business.content.module.view.Screens.tap;
import static com.brirevan.business.content.module.view.Screens.texts;
import static com.brirevan.business.content.module.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import com.brirevan.business.content.module.view.personalinfo.HeadActivity;
import com.brirevan.business.content.module.view.personalinfo.NameActivity;
import com.brirevan.business.content.module.view.personalinfo.VLogerNumberActivity;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.net.AccountHttpProxy;
import com.brirevan.vlog.business.content.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * Built with no argument, and no test here calls start. The account text that setup waits for
     * must still come from the server.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    private AccountInfoActivity account;

    private PersonalInfoActivity personal;

    /** Opens personal info from the account screen's head, as a user does. */
    @Before
    public void openPersonalInfo() throws Exception {
        Screens.freshTaps();
        account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> texts(account).contains("No. 100001"));
        tap(account.findViewById(R.id.iv_account_icon));
        personal = open(shadowOf(account).getNextStartedActivity());
    }

    /**
     * Kept so the rename test can return NameActivity's result to personal info under the same
     * request that started it.
     */
    private Intent nameRequest;

    private NameActivity openName() throws Exception {
        tap(personal.findViewById(R.id.riiwei_name));
        nameRequest = shadowOf(personal).getNextStartedActivity();
        return open(nameRequest);
    }

    /**
     * Types the text and taps confirm. It returns the name from the result intent if the screen
     * finishes, or null if it stays open; a null result is how a refused name shows.
     */
    private static String confirm(NameActivity name, String typed) throws InterruptedException {
        ((EditText) name.findViewById(R.id.et_current_name)).setText(typed);
        tap(name.findViewById(R.id.btn_name_sure));
        return name.isFinishing() ? shadowOf(name).getResultIntent().getStringExtra("jump_name_activity_name") : null;
    }

    @Test
    public void renameChangesTheNameOnTheServerAndOnTheAccountScreen() throws Exception {
        assertTrue(texts(personal).contains("Little Star"));
        String name = confirm(openName(), "MoonCat");
        // Personal info receives the confirmed name as the name screen's result, which starts the
        // update on the server.
        shadowOf(personal).receiveResult(nameRequest, Activity.RESULT_OK,
                new Intent().putExtra("jump_name_activity_name", name));
        waitFor(() -> "MoonCat".equals(new AccountHttpProxy(app).getAccountInfo(1).toBlocking().single().getName()));
        waitFor(() -> texts(personal).contains("MoonCat"));
        assertEquals(app.getString(R.string.string_update_success), ShadowToast.getTextOfLatestToast());

        personal.finish();
        // The account screen gets personal info's result under an intent naming
        // PersonalInfoActivity, as if returning from it, and must then show the new name.
        shadowOf(account).receiveResult(new Intent(account, PersonalInfoActivity.class), Activity.RESULT_OK,
                shadowOf(personal).getResultIntent());
        waitFor(() -> texts(account).contains("MoonCat"));
    }

    @Test
    public void nameRulesEmptyRefusedTooLongCutSymbolsDropped() throws Exception {
        NameActivity name = openName();
        // An empty name is refused: the screen stays open and a toast says the name can't be
        // empty.
        assertEquals(null, confirm(name, ""));
        assertFalse(name.isFinishing());
        assertEquals(app.getString(R.string.string_nike_name_can_not_null), ShadowToast.getTextOfLatestToast());
        // only symbols: filtered to nothing, refused the same way
        assertEquals(null, confirm(name, "#!?"));
        // ten units at most: a CJK character counts two
        assertEquals("Sunflower1", confirm(openName(), "Sunflower12345"));
        // Three CJK characters count 3×2 = 6 units, plus abcd makes 10, so "ef" is cut. The Latin
        // case above works the same way: 10 single units leave "Sunflower1".
        assertEquals("小星星abcd", confirm(openName(), "小星星abcdef"));
        // Symbols and the space are removed and the letters kept, so "Mo#! Mo" becomes "MoMo".
        assertEquals("MoMo", confirm(openName(), "Mo#! Mo"));
    }

    @Test
    public void headOffersTheCameraAppAndTheNumberScreenShowsMyNumber() throws Exception {
        // Registers one app for image capture, so the head screen has an entry to list by its
        // label.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        camera.nonLocalizedLabel = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        tap(personal.findViewById(R.id.riiwei_head));
        Activity head = open(shadowOf(personal).getNextStartedActivity());
        assertTrue(head instanceof HeadActivity);
        assertTrue(texts(head).contains("Camera"));

        // The number screen shows the account's vloger number from the server.
        tap(personal.findViewById(R.id.riiwei_vlogger_number));
        Activity number = open(shadowOf(personal).getNextStartedActivity());
        assertTrue(number instanceof VLogerNumberActivity);
        assertTrue(texts(number).contains("100001"));
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheHeadOnTheServer() throws Exception {
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "com.example.album";
        album.activityInfo.name = "Album";
        album.nonLocalizedLabel = "Album";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), album);
        // A real 64x64 PNG is written, so the returned path points at a readable image.
        File picture = new File(app.getExternalFilesDir(null), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The icon is read before the change so the test can wait until the server's icon differs
        // from it.
        String before = new AccountHttpProxy(app).getAccountInfo(1).toBlocking().single().getIcon();

        tap(personal.findViewById(R.id.riiwei_head));
        Intent headRequest = shadowOf(personal).getNextStartedActivity();
        Activity head = open(headRequest);
        tap(head.findViewById(R.id.ll_album));
        // the album app hands back the picture picked
        shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("output", picture.getPath()));
        // Receiving the picture finishes the head screen, and personal info then gets its result
        // under the original head request.
        assertTrue(head.isFinishing());
        shadowOf(personal).receiveResult(headRequest, Activity.RESULT_OK, shadowOf(head).getResultIntent());

        // The server's icon changes first, then the success toast appears.
        waitFor(() -> !before.equals(new AccountHttpProxy(app).getAccountInfo(1).toBlocking().single().getIcon()));
        waitFor(() -> app.getString(R.string.string_update_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
