/*
 * Drives the album picker with one photo and one 20 s video on external storage to check its
 * selection rules and trimming. Once the grid holds both items, the test picks and unpicks through
 * the select areas and thumbnails. Meanwhile it watches the confirm button and whether the trim
 * view's stub has been inflated. With only the video chosen, it confirms the trim and reads the
 * edit intent. The list is newest first, so the photo is item 0 and the video item 1.
 */
package com.brirevan.production.module.albumedit.view;

import static com.brirevan.production.module.albumedit.view.AlbumPickerActivityTest.openAlbumPicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.widget.TextView;

import com.brirevan.production.module.initial.view.EditVideoActivity;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.production.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The album picker's rules: photos and videos are not mixed, nothing picked confirms nothing, and a
 * video is trimmed to at most 15 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerActivityRulesTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** The item at a position, once the list has laid it out again. */
    private static View item(RecyclerView media, int position) throws Exception {
        // Idling first lets any layout pending from the last click run, so the holder found
        // belongs to the current layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.waitFor(() -> media.findViewHolderForAdapterPosition(position) != null);
        return media.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photosAndAVideoAreNotMixedAndNothingPickedConfirmsNothing() throws Exception {
        File photo = Host.photo("IMG_1.jpg");
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video/VID_1.mp4");
        video.getParentFile().mkdirs();
        Files.copy(new File("stubs/vlog-service/media/seed/1002.mp4").toPath(), video.toPath());
        video.setLastModified(photo.lastModified() - 60_000); // the photo first, newest first
        // The shadow retriever knows only what is registered here: a 20000 ms duration and a video
        // track for this path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        Host.serveUploadService();
        Host.device(1024);
        AlbumPickerActivity picker = openAlbumPicker();
        RecyclerView media = picker.findViewById(R.id.rv_media_picker_view_media_data);
        // Both entries must be counted, and the second laid out, before any click.
        Host.waitFor(() -> media.getAdapter() != null && media.getAdapter().getItemCount() == 2
                && media.findViewHolderForAdapterPosition(1) != null);
        View confirm = picker.findViewById(R.id.tv_album_picker_activity_confirm);
        assertEquals(View.GONE, confirm.getVisibility()); // nothing picked, nothing to confirm

        // with a photo picked, the video is neither picked nor opened for trimming
        item(media, 0).findViewById(R.id.rl_preview_item_select).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        item(media, 1).findViewById(R.id.rl_preview_item_select).performClick();
        item(media, 1).findViewById(R.id.iv_publish_item_thumb).performClick();
        // The trim view is still its ViewStub, so the thumbnail click did not open trimming.
        assertTrue(picker.findViewById(R.id.view_album_picker_activity_clip_video) instanceof ViewStub);

        // the photo unpicked, the video is trimmed and edited alone
        item(media, 0).findViewById(R.id.rl_preview_item_select).performClick();
        // Unpicking the only pick hides confirm again.
        assertEquals(View.GONE, confirm.getVisibility());
        item(media, 1).findViewById(R.id.iv_publish_item_thumb).performClick();
        // the timeline takes the video's 20 s once laid out, and 15 s of it is chosen
        View chosen = picker.findViewById(R.id.view_time_line_span_selected);
        // The test waits until the right margin exceeds the left before reading the duration text.
        Host.waitFor(() -> ((MarginLayoutParams) chosen.getLayoutParams()).rightMargin
                > ((MarginLayoutParams) chosen.getLayoutParams()).leftMargin);
        // A 20 s video under the 15 s cap, so the duration reads 15 s, not 20.
        assertEquals("15 s", ((TextView) picker.findViewById(R.id.tv_trim_video_view_duration)).getText().toString());
        ((DoubleFlatButton) picker.findViewById(R.id.btn_trim_video_view_confirm)).getRightArea().performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // 0 is the fallback when the extra is missing, so this assert also proves the extra was
        // set.
        assertEquals(4, intent.getIntExtra("EDIT_TYPE", 0));
        // The clip info names the picked video's file.
        assertTrue(intent.getStringExtra(EditVideoActivity.EXTRA_CLIP_INFO).contains("VID_1.mp4"));
        // Exactly one activity was started by the whole flow. The refused clicks earlier started
        // none.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
