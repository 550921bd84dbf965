/*
 * Robolectric tests that drive AudioPlayer and AudioHelper through shadow media classes, which
 * fake the media player, the audio track and the sound pool. Each test advances the main looper so
 * that callbacks posted there reach the listeners. The Opus test builds its own input with the
 * Concentus encoder and polls in real time, because its result arrives while the test sleeps.
 */
package com.brirevan.audio.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

import com.brirevan.common.util.AudioHelper;
import com.brirevan.video.production.module.edit.interfaces.OnSimplePlayListener;
import com.brirevan.vlog.business.content.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * The Robolectric application for the running test, used for the cache dir, the resources and
     * as the players' context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A sound file without the Opus header plays through the media player to its end; a missing
     * file is reported.
     */
    @Test
    public void aSoundFilePlaysToItsEndAndAMissingOneIsReported() throws Exception {
        // The player takes a file path, so the raw resource is copied into the cache dir first,
        // overwriting a copy left by an earlier run.
        File tone = new File(app.getCacheDir(), "biu_soul.wav");
        try (InputStream in = app.getResources().openRawResource(R.raw.biu_soul)) {
            Files.copy(in, tone.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Every data source the shadow media player opens reports a 300 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        List<String> heard = new ArrayList<>();
        AudioPlayer player = new AudioPlayer(app, new OnSimplePlayListener() {
            @Override
            public void onStartPlay(AudioManager audioManager) {
                heard.add("start");
            }

            @Override
            public void onCompletePlay(AudioManager audioManager) {
                heard.add("complete");
            }

            @Override
            public void onPlayError(String errorMsg) {
                heard.add(errorMsg);
            }
        }, 0);
        player.play(tone.getPath());
        // Moving the main looper's clock one second ahead passes the 300 ms duration, so start and
        // complete are both delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.play(new File(app.getCacheDir(), "none.wav").getPath());
        // The missing file should come back through onPlayError without a start.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects exactly one start and one complete for the real file, before the error; an extra
        // start for the missing file would fail it.
        assertEquals("[start, complete, file is not exists!]", heard.toString());
    }

    /**
     * A file with the Opus header is decoded frame by frame into the audio track to its end.
     */
    @Test
    public void anOpusFilePlaysThroughTheAudioTrack() throws Exception {
        // A 16 kHz mono encoder; the same rate goes into the header below.
        OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_AUDIO);
        ByteArrayOutputStream opus = new ByteArrayOutputStream();
        // The header is the marker text, a zero byte, then the sample rate low byte first: 16000
        // is 0x3E80, giving 0x80 and then 0x3E.
        opus.write(new byte[]{'!', 'O', 'p', 'u', 's', '.', 0, (byte) (16000 & 0xff), (byte) (16000 >> 8)});
        // 320 samples at 16 kHz make one 20 ms frame, a frame size the Opus encoder accepts.
        short[] pcm = new short[320];
        // At most 255 bytes per frame, so each length fits in the single byte written before it.
        byte[] frame = new byte[255];
        for (int n = 0; n < 25; n++) {
            for (int i = 0; i < pcm.length; i++) {
                // A 440 Hz sine at amplitude 8000; the sample index runs on across frames, so the
                // wave stays continuous over all 25 frames.
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * pcm.length + i) / 16000.0));
            }
            int length = encoder.encode(pcm, 0, pcm.length, frame, 0, frame.length);
            // write(int) writes only the low byte of the length.
            opus.write(length);
            opus.write(frame, 0, length);
        }
        File file = new File(app.getCacheDir(), "tone.opus");
        Files.write(file.toPath(), opus.toByteArray());
        AtomicInteger written = new AtomicInteger();
        // Sums the bytes that every shadow audio track receives.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        List<String> heard = new ArrayList<>();
        new AudioPlayer(app, new OnSimplePlayListener() {
            @Override
            public void onStartPlay(AudioManager audioManager) {
                heard.add("start");
            }

            @Override
            public void onCompletePlay(AudioManager audioManager) {
                heard.add("complete");
            }
        }, 0).play(file.getPath());
        // Polls every 50 ms for up to 1200 rounds, 60 s in all, idling the main looper each time
        // so posted callbacks run; it stops as soon as both callbacks have been heard.
        for (int i = 0; i < 1200 && heard.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[start, complete]", heard.toString());
        // 25 frames × 320 samples × 2 bytes per 16-bit sample = 16,000 bytes, one second of audio,
        // so every frame was decoded and written whole.
        assertEquals(25 * 320 * 2, written.get());
    }

    /**
     * A UI tone is loaded once and played, then played again from the loaded sample; with the
     * ringer silenced no tone plays.
     */
    @Test
    public void uiTonesPlayOnlyWithTheRingerOn() throws Exception {
        AudioHelper tones = AudioHelper.getInstance(app);
        // Read by reflection, because the helper exposes neither its sound pool nor its audio
        // manager.
        ShadowSoundPool sounds = shadowOf((SoundPool) field(tones, "notificationSoundPool"));
        AudioManager audio = (AudioManager) field(tones, "audioManager");
        // Each step starts from an empty record of played sounds, so its assertion sees only that
        // step.
        sounds.clearPlayed();
        tones.playScrollTone(R.raw.open_egg_soul);
        // The shadow pool reports a load as finished only when told; the play is expected to
        // follow that load.
        sounds.notifyResourceLoaded(R.raw.open_egg_soul, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sounds.wasResourcePlayed(R.raw.open_egg_soul));

        sounds.clearPlayed();
        // No load notice this time: the sample is expected to play straight from the earlier load.
        tones.playScrollTone(R.raw.open_egg_soul);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sounds.wasResourcePlayed(R.raw.open_egg_soul));

        sounds.clearPlayed();
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        tones.playScrollTone(R.raw.open_egg_soul);
        shadowOf(Looper.getMainLooper()).idle();
        // Restored before the assertion, so a failing assertion doesn't leave the ringer silent
        // for later tests.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(sounds.wasResourcePlayed(R.raw.open_egg_soul));
    }

    /**
     * The helper is one per process and keeps its pool and audio manager to itself.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException for a name it doesn't find.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
