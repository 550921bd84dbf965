/*
 * Runs the template from Host.produceTemplate(2) into PhotoAlbumActivity with one photo and
 * expects the engine to refuse it for lack of a licence. The outcome is read from log output. The
 * activity's onCreatePhotoAlbumFinish must log isSuccess false, and NvPhotoAlbumHelper must log
 * the not-authorised line exactly once. The screen must then stay open with its loading overlay
 * hidden.
 */
package com.brirevan.production.module.photoalbum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aPhotoAlbumFromTheAlbumStopsAtTheEngineLicence() throws Exception {
        Host.photo("IMG_1.jpg");
        Host.serveUploadService();
        Host.device(1024);
        ProductionActivity home = Host.produceTemplate(2);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the template's zip is fetched, and its hint (1 to 3 photos) confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_album_hint_dialog_delete).performClick();
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = album.findViewById(R.id.rv_media_picker_view_media_data);
        // Only position 0 is awaited because a single photo was placed.
        Host.waitFor(() -> media.getAdapter() != null && media.findViewHolderForAdapterPosition(0) != null);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_preview_item_select).performClick();
        album.findViewById(R.id.tv_picker_layout_confirm).performClick();
        // the engine refuses the unlicensed album: no timeline, the loading overlay is hidden, the screen stays open
        Host.waitFor(() -> ShadowLog.getLogsForTag("PhotoAlbumActivity").stream()
                .anyMatch(log -> log.msg.startsWith("onCreatePhotoAlbumFinish: isSuccess = [false]")));
        // A count of exactly 1 shows the licence refusal was logged once for the single confirm.
        assertEquals(1, ShadowLog.getLogsForTag("NvPhotoAlbumHelper").stream()
                .filter(log -> log.msg.equals("Functionality photoAlbum is not authorised!")).count());
        assertNull(album.findViewById(R.id.view_photo_album_activity_preload)); // its stub was shown
        // The overlay is taken as the view two parents above ll_photo_album_reload_view_video, so
        // a change in that layout's nesting would point this check at another view.
        View preload = (View) album.findViewById(R.id.ll_photo_album_reload_view_video).getParent().getParent();
        assertEquals(View.GONE, preload.getVisibility());
        assertFalse(album.isFinishing());
    }
}
