/*
 * Stand-in for the watch's account and system services, which only a real watch has: the values
 * come from <storage>/ibwatch/config/watch_account.properties, which the start (or a test) writes.
 */
package com.brirevan.system.account;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class WatchSettings {

    private WatchSettings() {
    }

    static File file() {
        return new File(Environment.getExternalStorageDirectory(),
                "ibwatch" + File.separator + "config" + File.separator + "watch_account.properties");
    }

    /**
     * The watch's settings as they are now; empty when the file is missing.
     */
    public static Properties read() {
        Properties properties = new Properties();
        File file = file();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                android.util.Log.w("WatchSettings", "read " + file, e);
            }
        }
        return properties;
    }
}
