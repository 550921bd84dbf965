package com.brirevan.production.module.mimo.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.brirevan.common.util.FileManager;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MimoActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static void photo(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static ActivityController<ProductionActivity> openProductionHome(Activity feed) {
        ServiceRouter.getService(IProductionService.class).startProductionActivity(feed);
        return Robolectric.buildActivity(ProductionActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
    }

    @Test
    public void aMimoTemplateFilledFromTheAlbumIsGenerated() throws Exception {
        photo("IMG_1.jpg");
        photo("IMG_2.jpg");
        Host.serveUploadService();
        Host.device(1024);
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ProductionActivity> first = openProductionHome(feed);
        Host.waitFor(() -> TemplateResHelper.getInstance(feed).getUsefulResource().size() == 3);
        first.pause().stop().destroy();
        ProductionActivity home = openProductionHome(feed).get();
        RecyclerView templates = home.findViewById(R.id.rv_production_activity_template);
        Host.waitFor(() -> templates.getAdapter().getItemCount() == 4);
        templates.scrollToPosition(1);
        Host.waitFor(() -> templates.findViewHolderForAdapterPosition(1) != null);
        templates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_template_view_produce).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the template's zip is fetched, and its hint confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_album_hint_dialog_delete).performClick();
        MimoActivity mimo = Robolectric.buildActivity(MimoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = mimo.findViewById(R.id.rv_media_picker_view_media_data);
        Host.waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(1) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        Host.waitFor(() -> media.findViewHolderForAdapterPosition(1) != null);
        media.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        mimo.findViewById(R.id.tv_picker_layout_confirm).performClick();
        // the template's timeline is made from the photos, then generated for publishing
        Host.waitFor(() -> mimo.findViewById(R.id.view_photo_album_activity_preload) == null); // its stub was shown
        Host.waitFor(() -> true);
        ((DoubleFlatButton) mimo.findViewById(R.id.btn_base_template_activity_publish)).getRightArea().performClick();
        File generated = new File(FileManager.getFinalGenerationPath());
        Host.waitFor(() -> generated.list() != null && generated.list().length == 1);
    }
}
