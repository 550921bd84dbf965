package com.brirevan.production.module.photoalbum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static ActivityController<ProductionActivity> openProductionHome(Activity feed) {
        ServiceRouter.getService(IProductionService.class).startProductionActivity(feed);
        return Robolectric.buildActivity(ProductionActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
    }

    @Test
    public void aPhotoAlbumFromTheAlbumStopsAtTheEngineLicence() throws Exception {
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
        templates.scrollToPosition(2);
        Host.waitFor(() -> templates.findViewHolderForAdapterPosition(2) != null);
        templates.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_template_view_produce).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the template's zip is fetched, and its hint (1 to 3 photos) confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_album_hint_dialog_delete).performClick();
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = album.findViewById(R.id.rv_media_picker_view_media_data);
        Host.waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(0) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        album.findViewById(R.id.tv_picker_layout_confirm).performClick();
        // the engine refuses the unlicensed album: no timeline, the loading overlay stays, the screen stays open
        Host.waitFor(() -> ShadowLog.getLogsForTag("PhotoAlbumActivity").stream()
                .anyMatch(log -> log.msg.startsWith("onCreatePhotoAlbumFinish: isSuccess = [false]")));
        assertEquals(1, ShadowLog.getLogsForTag("NvPhotoAlbumHelper").stream()
                .filter(log -> log.msg.equals("Functionality photoAlbum is not authorised!")).count());
        assertNull(album.findViewById(R.id.view_photo_album_activity_preload)); // its stub was shown
        assertFalse(album.isFinishing());
    }
}
