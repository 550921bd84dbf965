package com.brirevan.ultraframework.app;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Static access to hidden PendingIntent methods; it is never instantiated.
 */
public class PendingIntentEx {

    private PendingIntentEx() {
    }

    /**
     * 判断 PendingIntent 是否为 activity 类型
     *
     * @param pendingIntent
     * @return
     */
    public static boolean isActivity(PendingIntent pendingIntent) {
        return pendingIntent.isActivity();
    }

    /**
     * 获取 PendingIntent 中的意图 Intent
     *
     * @param pendingIntent
     * @return
     */
    public static Intent getIntent(PendingIntent pendingIntent) {
        // The returned Intent is read from the system and may be null for some callers.
        return pendingIntent.getIntent();
    }

}
