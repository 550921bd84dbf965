package com.brirevan.business.content.module.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishServeImplRulesTest {

    @Rule
    public final StandIns standIns = new StandIns(false);

    @Test
    public void aRefusedPublishOrTokenEndsWithAnError() throws Exception {
        // the server refuses to publish for a vloger banned from posting
        standIns.start(StandIns.WATCH_ID, "{\"vlogers\":{\"" + StandIns.WATCH_ID + "\":{\"banToPost\":true}}}");
        assertEquals("[start, error]", PublishServeImplTest.publish("Refused").toString());
        assertFalse(PublishServeImplTest.myVlogs().contains("Refused"));

        // with the server gone no upload token comes
        standIns.stop();
        assertEquals("[start, error]", PublishServeImplTest.publish("No token").toString());
    }
}
