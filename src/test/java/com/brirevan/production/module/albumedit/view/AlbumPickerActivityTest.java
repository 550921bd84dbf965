/*
 * Drives the album picker end to end under Robolectric. Host places two photos, and the picker is
 * reached through the first carousel card of the production home. One photo's preview page is
 * opened and closed, then both photos are selected and confirmed. The started intent is fed to
 * EditVideoActivity, and its publish click must leave exactly one file in the final generation
 * folder. Every click on a list row is preceded by a wait for that row's holder, because
 * findViewHolderForAdapterPosition returns null until the row is laid out.
 */
package com.brirevan.production.module.albumedit.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brirevan.common.util.FileManager;
import com.brirevan.production.module.initial.view.EditVideoActivity;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void pickedPhotosAreEditedAsPhotoClipsAndGenerated() throws Exception {
        Host.photo("IMG_1.jpg");
        Host.photo("IMG_2.jpg");
        Host.serveUploadService();
        Host.device(1024);
        AlbumPickerActivity picker = openAlbumPicker();
        RecyclerView media = picker.findViewById(R.id.rv_media_picker_view_media_data);
        // Both checks are needed. A count of 2 confirms both photos were listed, and a bound
        // holder at position 1 lets the later clicks on positions 0 and 1 find their views.
        Host.waitFor(() -> media.getAdapter() != null && media.getAdapter().getItemCount() == 2
                && media.findViewHolderForAdapterPosition(1) != null);
        // a photo tapped opens its page, the thumbnail growing in; a tap on the page closes it
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_publish_item_thumb).performClick();
        RecyclerView pages = picker.findViewById(R.id.rv_preview_layout_files);
        Host.waitFor(() -> pages.getAlpha() == 1f && pages.findViewHolderForAdapterPosition(0) != null);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A null from findViewById shows the preview pages view was removed from the hierarchy,
        // not merely hidden.
        Host.waitFor(() -> picker.findViewById(R.id.rv_preview_layout_files) == null);

        // Selection taps rl_preview_item_select, a different target from the thumbnail that opened
        // the preview page.
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        // The row at position 1 is awaited again after the first selection so the second click
        // finds a bound holder.
        Host.waitFor(() -> media.findViewHolderForAdapterPosition(1) != null);
        media.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        picker.findViewById(R.id.tv_album_picker_activity_confirm).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // The default of 0 makes a missing EDIT_TYPE extra fail the assertion instead of matching
        // by chance.
        assertEquals(5, intent.getIntExtra("EDIT_TYPE", 0));

        // the photo clips are edited and generated for publishing
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        Host.waitFor(() -> true);
        ((DoubleFlatButton) edit.findViewById(R.id.btn_publish)).getRightArea().performClick();
        File generated = new File(FileManager.getFinalGenerationPath());
        // list() returns null while the folder does not exist, so the null check keeps the wait
        // from throwing before generation creates it; exactly one file must then appear.
        Host.waitFor(() -> generated.list() != null && generated.list().length == 1);
    }

    /** Opens the picker from the production home's album button. */
    static AlbumPickerActivity openAlbumPicker() throws Exception {
        // A bare Activity is built only to act as the caller passed to Host.openProductionHome.
        ProductionActivity home = Host.openProductionHome(Robolectric.buildActivity(Activity.class).setup().get()).get();
        RecyclerView carousel = home.findViewById(R.id.rv_production_activity_template);
        Host.waitFor(() -> carousel.findViewHolderForAdapterPosition(0) != null);
        carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_template_custom_view_album)
                .performClick();
        // Robolectric records started intents without launching them, so the picker is built by
        // hand from the intent the home recorded; getNextStartedActivity also removes it from the
        // queue.
        return Robolectric.buildActivity(AlbumPickerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
