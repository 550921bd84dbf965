package com.brirevan.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.business.content.module.upload.service.UploadService;
import com.brirevan.common.util.swtich.ModuleSwitchUtil;
import com.brirevan.operation.module.topic.view.TopicOperationActivity;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.operation.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TopicOperationTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void switchActivityEntryOn() throws Exception {
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(),
                "ibwatch/config/watch_account.properties"), true)) {
            w.write("moduleSwitch.2782=true\n");
        }
        // the app read its switches at start, before the test wrote them
        ModuleSwitchUtil.setIsOpenCache(false);
        ModuleSwitchUtil.setIsOpenCache(true);
    }

    /** The system's part: the app's own upload service answers its bind. */
    private static void uploadServiceBinds() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), UploadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(UploadService.class, bind).create().get().onBind(bind));
    }

    @Test
    public void activityCardOpensTheTopicListOfTheServersActivity() throws Exception {
        switchActivityEntryOn();
        uploadServiceBinds();
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        waitFor(() -> production.findViewById(com.brirevan.vlog.business.production.R.id.iv_participate_banner) != null);
        production.findViewById(com.brirevan.vlog.business.production.R.id.iv_participate_banner).performClick();
        Intent next = shadowOf(production).getNextStartedActivity();
        assertEquals(TopicOperationActivity.class.getName(), next.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(TopicOperationActivity.class, next).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView(), new ArrayList<>()).contains("Show your pet"));
    }
}
