/*
 * Static helpers that grant, revoke or check notification policy access for a package, fetching
 * NotificationManager from the given context on each call.
 */
package com.brirevan.ultraframework.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerEx {

    public static void setAccessNotifications(Context context, String packageName, boolean val) {
        context.getSystemService(NotificationManager.class).setNotificationPolicyAccessGranted(
                packageName, val);
    }

    public static boolean isNotificationPolicyAccessGrantedForPackage(Context context, String packageName) {
        return context.getSystemService(NotificationManager.class).isNotificationPolicyAccessGrantedForPackage(
                packageName);
    }
}
