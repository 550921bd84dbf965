package com.brirevan.vlog;

import android.os.Environment;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.utils.storage.FolderManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the vlog-service stand-in on loopback and points the app's settings at it: the domain
 * config that BaseUrlManager reads and the watch's account settings.
 */
public class StandIns extends ExternalResource {

    public static final String WATCH_ID = "watch-self-0001";

    private final boolean startNow;
    private final String protocol = BaseUrlManager.PROTOCOL_TYPE;
    private Process server;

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
        portFile.delete();
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/vlog-service/vlog_service.py",
                "--port", "0", "--port-file", portFile.getPath()));
        if (seed != null) {
            File seedFile = File.createTempFile("vlog-service", ".json");
            write(seedFile, seed);
            command.addAll(Arrays.asList("--seed", seedFile.getPath()));
        }
        server = new ProcessBuilder(command).inheritIO().start();
        for (int i = 0; i < 100 && portFile.length() == 0; i++) {
            Thread.sleep(100);
        }
        String host = "127.0.0.1:" + new String(Files.readAllBytes(portFile.toPath())).trim();
        write(new File(FolderManager.getInstance().getConfigFilePathForNormalApp()),
                "{\"domainId\":\"2\",\"name\":\"stand-in\",\"appDomain\":{\"gatewayDomain\":\"" + host
                        + "\"},\"imDomain\":{\"imJoinDomain\":\"" + host + "\",\"imBackupDomain\":\"[]\"}}");
        write(new File(Environment.getExternalStorageDirectory(), "ibwatch/config/watch_account.properties"),
                "watchId=" + watchId + "\nname=Little Star\n");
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
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text + "\n");
        }
    }
}
