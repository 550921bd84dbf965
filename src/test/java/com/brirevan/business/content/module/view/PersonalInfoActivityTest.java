package com.brirevan.business.content.module.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brirevan.business.content.module.upload.service.PublishServeImplTest;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.R;
import com.brirevan.vlog.StandIns;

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

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aNewHeadIsUploadedAndGoesBackToTheAccountScreen() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // the head item opens the head screen, which answers with the picture taken
        Intent chosen = new Intent().putExtra("jump_head_activity_head_path", picture.getPath());
        personal.findViewById(R.id.riiwei_head).performClick();
        Intent head = shadowOf(personal).getNextStartedActivityForResult().intent;
        shadowOf(personal).receiveResult(head, Activity.RESULT_OK, chosen);
        Host.waitFor(() -> personal.getString(R.string.string_update_success).equals(ShadowToast.getTextOfLatestToast()));

        // the server keeps the uploaded icon, and the account screen gets the new head back
        personal.finish();
        String icon = shadowOf(personal).getResultIntent().getStringExtra("back_personal_activity_icon");
        assertTrue(icon, icon.matches("http://.*/files/icons/[0-9a-f]+\\.webp"));
        String vloger = PublishServeImplTest.post("mainPage/getVloger", "{\"vlogerId\":\"" + StandIns.WATCH_ID + "\"}");
        assertTrue(vloger, vloger.contains("\"icon\": \"" + icon + "\""));
    }
}
