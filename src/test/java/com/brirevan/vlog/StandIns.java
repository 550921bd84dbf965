package com.brirevan.vlog;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.utils.storage.FolderManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the vlog-service stand-in on loopback and points the app's settings at it: the domain
 * config that BaseUrlManager reads and the watch's account settings.
 */
public class StandIns extends ExternalResource {

    public static final String WATCH_ID = "watch-self-0001";

    private Process server;
    private int port;

    @Override
    protected void before() throws Throwable {
        File portFile = File.createTempFile("vlog-service", ".port");
        portFile.delete();
        server = new ProcessBuilder("python3", "stubs/vlog-service/vlog_service.py", "--port", "0",
                "--port-file", portFile.getPath()).inheritIO().start();
        for (int i = 0; i < 100 && portFile.length() == 0; i++) {
            Thread.sleep(100);
        }
        port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath())).trim());
        String host = "127.0.0.1:" + port;
        write(new File(FolderManager.getInstance().getConfigFilePathForNormalApp()),
                "{\"domainId\":\"2\",\"name\":\"stand-in\",\"appDomain\":{\"gatewayDomain\":\"" + host
                        + "\"},\"imDomain\":{\"imJoinDomain\":\"" + host + "\",\"imBackupDomain\":\"[]\"}}");
        write(new File(Environment.getExternalStorageDirectory(), "ibwatch/config/watch_account.properties"),
                "watchId=" + WATCH_ID + "\nname=Little Star\n");
        BaseUrlManager.PROTOCOL_TYPE = "http://";
        BaseUrlManager.forceTryInitUrls(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.destroy();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text + "\n");
        }
    }
}
