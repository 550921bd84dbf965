package com.brirevan.production.module.initial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.brirevan.common.util.swtich.ModuleSwitchUtil;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.production.module.photoalbum.dialog.MediaPickerHintDialog;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ProductionActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();
    private final TemplateResHelper templates = TemplateResHelper.getInstance(app);

    @Before
    public void setUp() throws Exception {
        // the watch's activity-entry module switch (2782) is on
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(),
                "ibwatch/config/watch_account.properties"), true)) {
            writer.write("moduleSwitch.2782=true\n");
        }
        ModuleSwitchUtil.setIsOpenCache(false); // as read at start, after the settings were written
        Host.serveUploadService();
    }

    /** Opens the production home as the feed header's publish button does. */
    private ProductionActivity openProductionHome() {
        return Host.openProductionHome(Robolectric.buildActivity(Activity.class).setup().get()).get();
    }

    /** Opened again: shoot and album, the activity card (its index is 0), then the template. */
    private void openProductionHomeAndClickTheTemplate() throws Exception {
        RecyclerView carousel = openProductionHome().findViewById(R.id.rv_production_activity_template);
        Host.waitFor(() -> carousel.getAdapter().getItemCount() == 5);
        carousel.scrollToPosition(2);
        Host.waitFor(() -> carousel.findViewHolderForAdapterPosition(2) != null);
        carousel.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_template_view_produce).performClick();
    }

    private DbTemplate mimo() {
        return templates.queryBusinessResource("mimo_pets").getDbResource();
    }

    @Test
    public void resourcesLandAndAClickedTemplateIsDownloadedCheckedAndOpened() throws Exception {
        openProductionHome();
        // the stand-in's resources land in production.db with their thumbnails and demo video
        Host.waitFor(() -> templates.getUsefulResource().size() == 3);
        DbTemplate template = mimo();
        assertEquals(1, template.getDemoVideoLocalVersion());

        // a zip whose MD5 differs from the listed one is deleted and not recorded
        String md5 = template.getResourceMd5();
        template.setResourceMd5("0123456789abcdef0123456789abcdef");
        templates.updateDbResourceByName(template);
        openProductionHomeAndClickTheTemplate();
        File resources = new File(ProduceFileUtil.getResourceFolderByData(template));
        Host.waitFor(() -> ResDownloadHelper.getInstance(app).getRealDownloadingTask() == null
                && resources.isDirectory() && resources.list().length == 0);
        assertEquals(0, mimo().getResourceLocalVersion());
        // the download ran as a foreground service, whose notification has a channel
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("ResourceDownloadService"));

        // with the right MD5 it is unpacked and recorded, and the mimo hint opens
        template.setResourceMd5(md5);
        templates.updateDbResourceByName(template);
        openProductionHomeAndClickTheTemplate();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MediaPickerHintDialog);
        assertEquals(1, mimo().getResourceLocalVersion());
        assertTrue(new File(resources, "info.json").isFile());
    }
}
