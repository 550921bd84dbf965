/*
 * Gives static access to strings, drawables and colors through the Application stored by init.
 * Until init has run, each getter logs a warning and returns an empty value instead of failing,
 * and getContext returns null.
 */
package com.brirevan.common.util;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.brirevan.log.LogUtil;

/**
 * Des: 资源相关工具类
 */
public class ResourceUtil {

    private static final String TAG = "ResourceUtil";

    /**
     * An Application, not an Activity, so this static field does not hold on to any screen.
     */
    private static Application context;
    private static boolean isInit = false;

    public static void init(Application context) {
        ResourceUtil.context = context;
        isInit = true;
    }

    public static Application getContext() {
        return context;
    }

    /**
     * Before init this returns "" rather than throwing, so an early call shows blank text.
     */
    public static String getString(int resId) {
        if (!isInit) {
            LogUtil.w(TAG, "ResourceUtil is not init");
            return "";
        }
        return context.getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        if (!isInit) {
            LogUtil.w(TAG, "ResourceUtil is not init");
            return "";
        }
        return context.getResources().getString(resId, formatArgs);
    }

    /**
     * The fallbacks before init are null here and 0 in getColor, and callers have to handle them.
     */
    public static Drawable getDrawable(int resId) {
        if (!isInit) {
            LogUtil.w(TAG, "ResourceUtil is not init");
            return null;
        }
        return context.getResources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        if (!isInit) {
            LogUtil.w(TAG, "ResourceUtil is not init");
            return 0;
        }
        return context.getResources().getColor(resId);
    }
}
