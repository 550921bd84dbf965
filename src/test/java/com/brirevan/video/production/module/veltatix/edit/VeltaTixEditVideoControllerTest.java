package com.brirevan.video.production.module.veltatix.edit;

import static org.junit.Assert.assertEquals;

import com.brirevan.video.production.module.edit.bean.EditTextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeltaTixEditVideoControllerTest {

    /**
     * The edit screen backs the edits up when it opens; a text removed there comes back when the
     * screen is left and the backup restored.
     */
    @Test
    public void aTextRemovedAfterTheBackupComesBackWithIt() {
        VeltaTixEditVideoController controller = new VeltaTixEditVideoController();
        EditTextBean text = new EditTextBean(0, 2000);
        text.setContent("Kite day");
        controller.setVideoTextContent(text);
        controller.backUpEditData();
        controller.removeVideoTextContent();
        assertEquals(null, controller.getEditData().getEditTextBean().getContent());
        controller.restoreBackUpEditData();
        assertEquals("Kite day", controller.getEditData().getEditTextBean().getContent());
    }
}
