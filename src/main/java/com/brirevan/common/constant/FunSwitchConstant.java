/*
 * Holds the settings-table URI that callers query or observe to read the watch's function
 * switches.
 */
package com.brirevan.common.constant;

import android.net.Uri;
import android.provider.Settings;

/**
 * 功能开关常量
 */
public final class FunSwitchConstant {

    /**
     * 功能开关所在的系统设置表。The watch's system writes each fun switch into
     * {@link Settings.Global} under the switch's key, as an int (1 open, 0 closed); a change to any
     * key in the table is notified on a child of this URI, content://settings/global/&lt;key&gt;.
     */
    public static final Uri FUN_SWITCH_URI = Settings.Global.CONTENT_URI;

    private FunSwitchConstant() {
        // Throws, so the holder cannot be instantiated even through reflection.
        throw new AssertionError();
    }
}
