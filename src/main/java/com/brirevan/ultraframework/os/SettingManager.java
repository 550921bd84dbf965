/*
 * Changes and reads the system-wide locale through the activity manager's global configuration,
 * and keeps a lift-up light switch as a persisted system property. A single eagerly created
 * instance is shared by all callers.
 */
package com.brirevan.ultraframework.os;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.RemoteException;

import java.util.Locale;

/**
 * 说明:  Setting 管理器,用于设置语言
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static synchronized SettingManager getInstance() {
        return INSTANCE;
    }

    private SettingManager() {
    }

    /**
     * 设置语言
     * @throws RemoteException
     */
    public void setLanguage(Locale locale) throws RemoteException {
        // The current global configuration is fetched and modified, so only its locale changes and
        // every other setting is kept.
        IActivityManager am = ActivityManagerNative.getDefault();
        Configuration configuration = am.getConfiguration();
        configuration.setLocale(locale);
        // Marks the locale as chosen by the user.
        configuration.userSetLocale = true;
        // Before Android O the plain update call is used; from O on the persistent variant is
        // called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            am.updateConfiguration(configuration);
        } else {
            am.updatePersistentConfiguration(configuration);
        }
    }

    /**
     * 获取语言
     * @throws RemoteException
     */
    public Locale getLanguage() throws RemoteException {
        IActivityManager am = ActivityManagerNative.getDefault();
        Configuration configuration = am.getConfiguration();
        return configuration.locale;
    }

    public void setLiftUpLight(boolean isLiftUpLight) {
        // Stored as the text "true" or "false", which the getter below parses back; an unset
        // property reads as false.
        android.os.SystemProperties.set(PROPERTY_LIFT_UP_LIGHT, String.valueOf(isLiftUpLight));
    }

    public boolean isLiftUpLight() {
        return android.os.SystemProperties.getBoolean(PROPERTY_LIFT_UP_LIGHT, false);
    }

    private static final String PROPERTY_LIFT_UP_LIGHT = "persist.sys.switch.liftup";
    // 地区
    private static final String PROPERTY_LOCALE = "persist.sys.locale";

}
