/*
 * Opens the album picker with no media stored and checks that the picker's empty view is inflated
 * and shown. It uses the opening helper from AlbumPickerActivityTest.
 */
package com.brirevan.production.module.albumedit.view;

import static com.brirevan.production.module.albumedit.view.AlbumPickerActivityTest.openAlbumPicker;
import static org.junit.Assert.assertTrue;

import com.brirevan.production.weiget.mediapicker.view.MediaPickerView;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An album with nothing to show: the picker shows its empty view, as on a load error. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerActivityEmptyTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void anEmptyAlbumShowsTheEmptyView() throws Exception {
        Host.serveUploadService();
        Host.device(1024);
        AlbumPickerActivity picker = openAlbumPicker();
        MediaPickerView album = picker.findViewById(R.id.view_album_picker_activity_picker);
        // When a ViewStub inflates, it leaves the tree and its id goes with it. A null lookup
        // therefore means the stub has been replaced.
        Host.waitFor(() -> album.findViewById(R.id.vs_media_picker_view_no_data) == null); // its stub inflated
        // Child 1 of the picker view is where the test expects the inflated empty view. Being
        // shown is what proves it visible.
        assertTrue(album.getChildAt(1).isShown());
    }
}
