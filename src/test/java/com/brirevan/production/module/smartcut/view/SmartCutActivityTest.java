package com.brirevan.production.module.smartcut.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
import com.brirevan.production.weiget.parse.interfaces.ISmartCutAnimView;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SmartCutActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static ActivityController<ProductionActivity> openProductionHome(Activity feed) {
        ServiceRouter.getService(IProductionService.class).startProductionActivity(feed);
        return Robolectric.buildActivity(ProductionActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
    }

    @Test
    public void aSmartCutOfTheAlbumIsDetectedAndStopsAtTheEngineLicence() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host.serveUploadService();
        Host.device(1024);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ProductionActivity> first = openProductionHome(feed);
        Host.waitFor(() -> TemplateResHelper.getInstance(feed).getUsefulResource().size() == 3);
        first.pause().stop().destroy();
        ProductionActivity home = openProductionHome(feed).get();
        RecyclerView templates = home.findViewById(R.id.rv_production_activity_template);
        Host.waitFor(() -> templates.getAdapter().getItemCount() == 4);
        templates.scrollToPosition(3);
        Host.waitFor(() -> templates.findViewHolderForAdapterPosition(3) != null);
        // the template's zip is fetched, then it opens
        templates.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_template_view_produce).performClick();
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SmartCutActivity smartCut = Robolectric.buildActivity(SmartCutActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = smartCut.findViewById(R.id.rv_media_picker_view_media_data);
        Host.waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(0) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        smartCut.findViewById(R.id.tv_picker_layout_confirm).performClick();
        // the photo is detected, then the cut is refused for want of a licence: the parsing view stays
        Host.waitFor(() -> ShadowLog.getLogsForTag("VeltatixSmartCutManager").stream()
                .anyMatch(log -> log.msg.equals("StartCutTask.")));
        Host.waitFor(() -> ShadowLog.getLogsForTag("NvsSmartCutGenerator").stream()
                .anyMatch(log -> log.msg.equals("startSmartCut: licence not valid")));
        assertTrue(((ISmartCutAnimView) smartCut.findViewById(R.id.view_smart_cut_activity_pb)).isShowing());
        assertFalse(smartCut.isFinishing());
        assertEquals(null, shadowOf(smartCut).getNextStartedActivity());
    }
}
