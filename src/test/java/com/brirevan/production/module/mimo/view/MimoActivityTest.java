/*
 * Fills the template from Host.produceTemplate(1) with two photos and generates it. After the
 * download the hint dialog is dismissed, and MimoActivity is built from the intent the home
 * recorded. Both photos are selected, and confirming builds the template's timeline from them. The
 * publish button's right area must then leave exactly one file in the final generation folder.
 */
package com.brirevan.production.module.mimo.view;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.brirevan.common.util.FileManager;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MimoActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aMimoTemplateFilledFromTheAlbumIsGenerated() throws Exception {
        Host.photo("IMG_1.jpg");
        Host.photo("IMG_2.jpg");
        Host.serveUploadService();
        Host.device(1024);
        ProductionActivity home = Host.produceTemplate(1);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the template's zip is fetched, and its hint confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_album_hint_dialog_delete).performClick();
        MimoActivity mimo = Robolectric.buildActivity(MimoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = mimo.findViewById(R.id.rv_media_picker_view_media_data);
        // A bound holder at position 1 confirms both photos are listed before either is tapped.
        Host.waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(1) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        // Position 1 is awaited again after the first selection so the second click finds a bound
        // holder.
        Host.waitFor(() -> media.findViewHolderForAdapterPosition(1) != null);
        media.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        mimo.findViewById(R.id.tv_picker_layout_confirm).performClick();
        // the template's timeline is made from the photos, then generated for publishing
        Host.waitFor(() -> mimo.findViewById(R.id.view_photo_album_activity_preload) == null); // its stub was shown
        Host.waitFor(() -> true);
        ((DoubleFlatButton) mimo.findViewById(R.id.btn_base_template_activity_publish)).getRightArea().performClick();
        File generated = new File(FileManager.getFinalGenerationPath());
        // list() returns null until the folder exists, so the null check keeps the wait from
        // throwing early; exactly one generated file is expected.
        Host.waitFor(() -> generated.list() != null && generated.list().length == 1);
    }
}
