/*
 * Exposes hall-sensor related calls on one Activity, each returning false instead of throwing when
 * the underlying platform member is unavailable or fails.
 */
package com.brirevan.ultraframework.app;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityEx {

    public static final String HALL_CLOSE_ANIM_PROP = "close.animation";

    public static final String HALL_OPEN_ANIM_PROP = "open.animation";

    public static String HALL_SLIDE_MENU_PROP = "menu.visibility";

    private final Activity activity;

    public ActivityEx(Activity activity) {
        this.activity = activity;
    }

    /**
     * Activity.requestHallEvent is not a standard SDK method; catching Throwable also covers
     * NoSuchMethodError on platforms without it.
     */
    public boolean requestHallEvent(String property, int value) {
        try {
            activity.requestHallEvent(property, value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 通过反射调用 Activity 中 mCameraMenuView 的 hideCameraMenu
     */
    public boolean closeHallSlideMenu(boolean visible) {
        try {
            Class activityClass = Class.forName("android.app.Activity");
            // getDeclaredField on Activity itself finds the private field whatever the subclass
            // is; if the field holds null, getClass throws and the method returns false.
            Field cameraField = activityClass.getDeclaredField("mCameraMenuView");
            cameraField.setAccessible(true);
            Object menuViewObject = cameraField.get(activity);
            Class menuClass = menuViewObject.getClass();
            Method hideMenuMethod = menuClass.getMethod("hideCameraMenu", boolean.class);
            hideMenuMethod.invoke(menuViewObject, visible);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
