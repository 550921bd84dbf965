/*
 * Stand-in for the watch's account service (see WatchSettings): the signed-in watch's id, name,
 * icon and module switches.
 */
package com.brirevan.system.account;

import android.content.Context;

public class WatchAccountBase {

    public static String getAccountWatchId(Context context) {
        return WatchSettings.read().getProperty("watchId", "");
    }

    public static String getAccountName(Context context) {
        return WatchSettings.read().getProperty("name", "");
    }

    public static String getLocalIconPath(Context context) {
        return WatchSettings.read().getProperty("icon", "");
    }

    /**
     * A module switch of the watch, "moduleSwitch.<id>" = true or false; the default when unset.
     */
    public static boolean queryModuleSwitchByBoolean(Context context, int moduleId, boolean defaultValue) {
        String value = WatchSettings.read().getProperty("moduleSwitch." + moduleId);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
