package com.brirevan.common.weiget.floatview;

import android.view.View;
import android.view.ViewGroup;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The float views shown over every screen, by tag.
 */
public class GlobalFloat {

    private static final String TAG = "GlobalFloat";

    private static final Map<String, View> FLOAT_VIEWS = new HashMap<>();

    /**
     * The float view shown under this tag, or null.
     */
    public static synchronized View getFloatView(String tag) {
        return FLOAT_VIEWS.get(tag);
    }

    /**
     * Takes the float view of this tag off the screen.
     */
    public static synchronized void dismiss(String tag) {
        View view = FLOAT_VIEWS.remove(tag);
        if (view == null) {
            LogUtil.d(TAG, "dismiss: no float view " + tag);
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
