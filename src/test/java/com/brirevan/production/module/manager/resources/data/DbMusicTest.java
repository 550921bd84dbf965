/*
 * Checks that DbMusic reads the mDura value in the server's extra JSON as its music duration, so
 * 3250 becomes 3250L, on a plain Application without the StandIns rule.
 */
package com.brirevan.production.module.manager.resources.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbMusicTest {

    @Test
    public void serverExtraContentGivesTheMusicDuration() {
        DbMusic music = new DbMusic();
        music.convertServerExtraContent("{\"mDura\":3250}");
        assertEquals(3250L, music.getMusicDuration());
    }
}
