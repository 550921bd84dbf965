/*
 * Watches activity lifecycles for the float views through one shared instance.
 * setLifecycleCallbacks must be called once with the application before anything is tracked. Until
 * then, getTopActivity returns null and GlobalFloat.show has no screen to attach to. Afterwards,
 * each started activity raises a count and each stopped one lowers it, logging moves between
 * foreground and background. Each resumed activity becomes the top activity and receives the float
 * views through GlobalFloat.moveTo.
 */
package com.brirevan.common.weiget.floatview.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brirevan.common.weiget.floatview.GlobalFloat;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 悬浮窗用的 Activity 生命周期监听：统计处于前台（已 start 未 stop）的 Activity 数量，记录应用进出前台。
 */
public final class LifecycleUtils {

    private static final String TAG = "LifecycleUtils";

    /**
     * The single shared instance; the constructor is private.
     */
    public static final LifecycleUtils INSTANCE = new LifecycleUtils();

    /**
     * The application the callbacks are registered on; null until setLifecycleCallbacks runs.
     */
    private Application application;

    /**
     * Started and not yet stopped activities; the app is in the foreground while this is above 0.
     * Lifecycle callbacks all arrive on the main thread.
     */
    private int activityCount;

    /**
     * The screen in front, the last one resumed; the float views sit over it.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private LifecycleUtils() {
    }

    /**
     * 注册生命周期回调。Registering again, with the same or another application, does nothing.
     */
    public synchronized void setLifecycleCallbacks(Application application) {
        if (application == null) {
            LogUtil.w(TAG, "setLifecycleCallbacks application is null");
            return;
        }
        // Only the first application is kept, so the callbacks are registered once and counts are
        // not doubled.
        if (this.application != null) {
            LogUtil.w(TAG, "setLifecycleCallbacks already registered");
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                // Only the step from 0 to 1 is logged, giving one line per return to the
                // foreground.
                if (activityCount == 1) {
                    LogUtil.i(TAG, "app to foreground, activity=" + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d(TAG, "top activity=" + activity.getClass().getSimpleName());
                // A weak reference, so a finished activity is not kept alive here.
                topActivity = new WeakReference<>(activity);
                // Moving the float views on resume rather than on start puts them on the activity
                // the user sees once it is in front.
                GlobalFloat.moveTo(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Never below 0, even if callbacks were registered while an activity was started.
                if (activityCount > 0) {
                    activityCount--;
                }
                // Logged only when the last started activity stops.
                if (activityCount == 0) {
                    LogUtil.i(TAG, "app to background, activity=" + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        LogUtil.i(TAG, "setLifecycleCallbacks registered");
    }

    /**
     * The screen in front, or null before one is resumed.
     */
    public Activity getTopActivity() {
        // May be null even after a resume, once that activity has been garbage collected.
        return topActivity.get();
    }
}
