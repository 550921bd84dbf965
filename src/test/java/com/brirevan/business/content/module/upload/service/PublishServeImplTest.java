package com.brirevan.business.content.module.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.brirevan.common.util.FileManager;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PublishServeImplTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /** A generated video that the device can decode, published as the edit screen publishes it. */
    static List<String> publish(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(FileManager.getFinalGenerationPath(), "watch-self-0001_1.mp4");
        video.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("video/biu.mp4")) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addFrame(source, 1000, Bitmap.createBitmap(32, 36, Bitmap.Config.ARGB_8888));

        List<String> states = new ArrayList<>();
        PublishServeImpl.getInstance(app).setPublishStateListener(new PublishServeImpl.PublishStateListener() {
            @Override
            public void onStartPublish() {
                states.add("start");
            }

            @Override
            public void onPublishSuccess() {
                states.add("success");
            }

            @Override
            public void onPublishError() {
                states.add("error");
            }
        });
        Host.serveUploadService();
        IVlogContentService service = ServiceRouter.getService(IVlogContentService.class);
        service.bindUploadService();
        shadowOf(Looper.getMainLooper()).idle();
        service.startPublishNormalVLog(video.getPath(), text, 0);
        Host.waitFor(() -> states.size() == 2);
        assertTrue(!service.isPublishing());
        return states;
    }

    /** The stand-in's list of the watch's own vlogs, as JSON text. */
    static String myVlogs() throws Exception {
        return post("vlog/searchByVloger", "{\"vlogerId\":\"" + StandIns.WATCH_ID + "\",\"currentWatchId\":\""
                + StandIns.WATCH_ID + "\"}");
    }

    /** What the stand-in answers to a request, as JSON text. */
    public static String post(String path, String body) throws Exception {
        URL url = new URL(BaseUrlManager.getGatewayUrl(RuntimeEnvironment.getApplication()) + "vlog-service/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aPublishedVideoIsInTheFeedWithItsCover() throws Exception {
        assertEquals("[start, success]", publish("My cat again").toString());
        String vlogs = myVlogs();
        assertTrue(vlogs, vlogs.contains("\"text\": \"My cat again\""));
        assertTrue(vlogs, vlogs.matches("(?s).*\"cover\": \\{\"downloadUrl\": \"http[^\"]*_cover.webp\".*"));
    }
}
