/*
 * Stand-in for the watch's record of this app (see WatchSettings): its version from the package,
 * and the gateway's encryption switch, grey flag and RSA key from the watch's settings.
 */
package com.brirevan.system.account;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Properties;

public class AppInfoImpl {

    private final Context context;
    private final Properties settings;

    private AppInfoImpl(Context context) {
        this.context = context.getApplicationContext();
        this.settings = WatchSettings.read();
    }

    public static AppInfoImpl getDefaultInstance(Context context) {
        return new AppInfoImpl(context);
    }

    public String getEncSwitch() {
        return settings.getProperty("encSwitch", "0");
    }

    public String getGrey() {
        return settings.getProperty("grey", "0");
    }

    public String getRsaPublicKey() {
        return settings.getProperty("rsaPublicKey", "");
    }

    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
