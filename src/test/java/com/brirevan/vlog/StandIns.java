/*
 * Runs a Python vlog-service process on a free local port and points the app at it. It writes the
 * domain config and the watch account file, registers Wi-Fi, storage and a media player, and
 * switches BaseUrlManager to plain HTTP before rebuilding its URLs. As a plain rule, the server
 * starts in before() and stops in after(). StartedFirst instead starts it inside the application's
 * onCreate and parks the process in a static field, which startedFirst() hands to a rule that only
 * stops it.
 */
package com.brirevan.vlog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.utils.storage.FolderManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the vlog-service stand-in on loopback and points the app's settings at it: the domain
 * config that BaseUrlManager reads and the watch's account settings.
 */
public class StandIns extends ExternalResource {

    public static final String WATCH_ID = "watch-self-0001";

    /**
     * The server that StartedFirst started before the application, taken over by the next rule
     * made with startedFirst().
     */
    private static Process startedFirst;

    private final boolean startNow;
    /**
     * Read when the rule object is built, so after() can put the earlier value back.
     */
    private final String protocol = BaseUrlManager.PROTOCOL_TYPE;
    private Process server;

    /**
     * The manifest's application, started only after the stand-ins are up, so startup's own
     * requests reach them; the seed file is the property vlog.seed, or the server's own seed.
     */
    public static class StartedFirst extends VLogApplication {
        @Override
        public void onCreate() {
            StandIns standIns = new StandIns(false);
            try {
                standIns.start(WATCH_ID, seed());
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so a failed start is wrapped and
                // application startup fails.
                throw new IllegalStateException(e);
            }
            startedFirst = standIns.server;
            super.onCreate();
        }

        /**
         * The server's starting state as JSON, or null for its own seed file.
         */
        protected String seed() throws IOException {
            String seed = System.getProperty("vlog.seed", "");
            // An empty property, the default, means null and the server's own seed. A relative
            // path is read from the working directory.
            return seed.isEmpty() ? null : new String(Files.readAllBytes(new File(seed).toPath()));
        }
    }

    /**
     * A rule that stops what StartedFirst started; use with @Config(application = StartedFirst.class).
     */
    public static StandIns startedFirst() {
        StandIns standIns = new StandIns(false);
        // startNow is false, so before() does nothing. If StartedFirst never ran, the field is
        // null and stop() has nothing to do.
        standIns.server = startedFirst;
        return standIns;
    }

    /**
     * Starts the server with its own seed, for the watch WATCH_ID, before each test.
     */
    public StandIns() {
        this(true);
    }

    /**
     * @param startNow false to leave the start to the test, through start(watchId, seed)
     */
    public StandIns(boolean startNow) {
        this.startNow = startNow;
    }

    @Override
    protected void before() throws Throwable {
        if (startNow) {
            start(WATCH_ID, null);
        }
    }

    /**
     * @param watchId the watch that the app runs on
     * @param seed    the server's starting state as JSON, or null for its own seed file
     */
    public void start(String watchId, String seed) throws Exception {
        File portFile = File.createTempFile("vlog-service", ".port");
        // Deleted so that only the server's write gives the file a length. length() of a missing
        // file is 0, so the loop below treats missing and empty alike.
        portFile.delete();
        // Port 0 leaves the choice of port to the server, which reports it through the port file.
        // The script path and python3 must resolve from the working directory.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/vlog-service/vlog_service.py",
                "--port", "0", "--port-file", portFile.getPath()));
        if (seed != null) {
            File seedFile = File.createTempFile("vlog-service", ".json");
            write(seedFile, seed);
            command.addAll(Arrays.asList("--seed", seedFile.getPath()));
        }
        server = new ProcessBuilder(command).inheritIO().start();
        // Up to 600 polls of 100 ms, one minute in all. If the port never arrives, the read below
        // fails.
        for (int i = 0; i < 600 && portFile.length() == 0; i++) {
            Thread.sleep(100);
        }
        String host = "127.0.0.1:" + new String(Files.readAllBytes(portFile.toPath())).trim();
        // The gateway domain and the IM join domain both point at the same host:port.
        write(new File(FolderManager.getInstance().getConfigFilePathForNormalApp()),
                "{\"domainId\":\"2\",\"name\":\"stand-in\",\"appDomain\":{\"gatewayDomain\":\"" + host
                        + "\"},\"imDomain\":{\"imJoinDomain\":\"" + host + "\",\"imBackupDomain\":\"[]\"}}");
        write(new File(Environment.getExternalStorageDirectory(), "ibwatch/config/watch_account.properties"),
                "watchId=" + watchId + "\nname=Little Star\n");
        // the watch's network: Wi-Fi, as this machine's
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the watch's storage: as free as this machine's
        File data = Environment.getDataDirectory();
        long free = new File(".").getUsableSpace() / ShadowStatFs.BLOCK_SIZE;
        // Usable bytes of the working directory are divided into 4096-byte blocks. For example, 40
        // GiB usable gives 10 485 760 blocks, reported as 20 971 520 total and 10 485 760 free and
        // available. Each count is clamped to Integer.MAX_VALUE before the int cast, so a large
        // disk does not wrap.
        ShadowStatFs.registerStats(data, (int) Math.min(Integer.MAX_VALUE, free * 2), (int) Math.min(Integer.MAX_VALUE, free),
                (int) Math.min(Integer.MAX_VALUE, free));
        // the device's player: every source plays, ten seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Set before forceTryInitUrls so the rebuilt URLs use plain HTTP and the config file just
        // written.
        BaseUrlManager.PROTOCOL_TYPE = "http://";
        BaseUrlManager.forceTryInitUrls(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        stop();
        BaseUrlManager.PROTOCOL_TYPE = protocol;
    }

    /**
     * Stops the server, as when the network is gone.
     */
    public void stop() {
        if (server != null) {
            server.destroy();
            try {
                // Waiting for exit keeps the process from outliving the test. An interrupt is
                // passed on by restoring the flag.
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Cleared so that a second stop(), as after() makes following a test's own stop(),
            // does nothing.
            server = null;
        }
    }

    /**
     * Lets the main thread run, its clock going on with the time, until the condition holds; fails
     * if it never does. The bound (a minute) only stops a run that hangs.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same bound as Host.waitFor, but no started services are run.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            // Overwrites the file and ends the text with a newline.
            writer.write(text + "\n");
        }
    }
}
