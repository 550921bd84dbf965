/*
 * Stand-in for the watch's hall sensor (the magnetic lid of the camera), which only a real watch
 * has: its state comes from the watch's settings (see WatchSettings), "hallOpen" and
 * "kernelHallOpen", closed when unset.
 */
package com.brirevan.utils;

import com.brirevan.system.account.WatchSettings;

public class HallUtil {

    public static boolean hallOpen() {
        return Boolean.parseBoolean(WatchSettings.read().getProperty("hallOpen", "false"));
    }

    public static boolean kernelHallOpen() {
        return Boolean.parseBoolean(WatchSettings.read().getProperty("kernelHallOpen", "false"));
    }
}
