/*
 * Checks that NvsAiHelper.startDetection keeps a single orientation for a batch of images. It
 * writes small JPEGs to the cache directory, 16x8 for landscape and 8x16 for portrait. Each file
 * is wrapped in detect data whose detect size starts at 720x810, and the source paths passed to
 * onDetectFinished are collected. With eleven portrait photos and one landscape photo, only the
 * portrait ones come back, and their size is rewritten to 720x1280. With one photo of each, both
 * come back at 1280x720. The streaming context and the smart-cut parser must be initialised before
 * either detection.
 */
package com.meicam.aihelper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.brirevan.vlog.Host;
import com.brirevan.vlog.StandIns;
import com.meicam.sdk.NvsSmartCutParser;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Smart cut detects its clips in one orientation: the one most clips have, landscape when evenly mixed. */
@RunWith(RobolectricTestRunner.class)
public class NvsAiHelperTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Entries with an index below landscape are 16x8 and the rest are 8x16, so with landscape set
     * to 1 only index 0 is landscape. Files are named by index, so the mixed batch overwrites
     * photo0 and photo1.
     */
    private ArrayList<NvsSmartCutParser.NvsDetectData> photos(int landscape, int portrait) throws Exception {
        ArrayList<NvsSmartCutParser.NvsDetectData> list = new ArrayList<>();
        for (int i = 0; i < landscape + portrait; i++) {
            File file = new File(app.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(i < landscape ? 16 : 8, i < landscape ? 8 : 16, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            NvsSmartCutParser.NvsDetectData data = new NvsSmartCutParser.NvsDetectData();
            data.mediaPath = file.getPath();
            // 720x810 matches neither expected result, so the asserts below can only pass if
            // detection rewrote the size in place.
            data.detectSize = new NvsSize(720, 810);
            list.add(data);
        }
        return list;
    }

    private List<String> detect(ArrayList<NvsSmartCutParser.NvsDetectData> list) throws Exception {
        List<String> detected = new ArrayList<>();
        NvsAiHelper.getAiHelper().startDetection(NvsSmartCutParser.getInstance(), list, NvsStreamingContext.getInstance(),
                new OnParserDetectCallback() {
                    @Override
                    public void onParserDetectProgress(int progress) {
                    }

                    @Override
                    public void onParserDetectError(String mediaPath, int errorCode) {
                    }

                    @Override
                    public void onDetectFinished(ArrayList<String> sourcePaths, ArrayList<String> resultPaths) {
                        detected.addAll(sourcePaths);
                    }
                });
        // Returns once onDetectFinished has added at least one path. A finish with an empty source
        // list would not end the wait, and progress and error callbacks are ignored.
        Host.waitFor(() -> !detected.isEmpty());
        return detected;
    }

    @Test
    public void clipsOfTheOtherOrientationAreLeftOutAndAnEvenMixIsDetectedAsLandscape() throws Exception {
        // Both singletons are set up once here and shared by the two detect calls below.
        NvsStreamingContext.init(app, null, 0);
        NvsSmartCutParser.init(new NvsSmartCutParser.NvsInferenceScheme(), "assets:/s.model", "assets:/p.model");

        // one landscape photo in twelve: only the eleven portrait ones are detected, at 720x1280
        ArrayList<NvsSmartCutParser.NvsDetectData> mostlyPortrait = photos(1, 11);
        List<String> detected = detect(mostlyPortrait);
        assertEquals(11, detected.size());
        // Index 0 is the only landscape photo, so its path must be missing from the detected list.
        assertEquals(false, detected.contains(mostlyPortrait.get(0).mediaPath));
        // Index 1 is portrait; detection changed its detect size from 720x810 to 720x1280.
        assertEquals(Arrays.asList(720, 1280), Arrays.asList(mostlyPortrait.get(1).detectSize.width,
                mostlyPortrait.get(1).detectSize.height));

        // one of each: both are detected, as landscape at 1280x720
        ArrayList<NvsSmartCutParser.NvsDetectData> mixed = photos(1, 1);
        // Both paths come back, and index 1, a portrait photo, now carries 1280x720. This shows
        // that a one-to-one tie makes every clip landscape.
        assertEquals(2, detect(mixed).size());
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(mixed.get(1).detectSize.width, mixed.get(1).detectSize.height));
    }
}
