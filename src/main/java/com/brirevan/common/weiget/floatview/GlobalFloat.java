/*
 * Keeps at most one float view per tag in a static map. Every mapped view stays attached to the
 * content of the screen in front. show replaces any view under the tag and attaches it to the top
 * activity that LifecycleUtils records. LifecycleUtils also calls moveTo whenever an activity
 * resumes, so the views follow the user from screen to screen. All methods are synchronized on the
 * class and share the map.
 */
package com.brirevan.common.weiget.floatview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.weiget.floatview.data.FloatConfig;
import com.brirevan.common.weiget.floatview.utils.LifecycleUtils;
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
     * Shows the float view under its config's tag, in place of one shown before under that tag,
     * over the screen in front.
     */
    public static synchronized void show(FloatConfig config, View floatView) {
        dismiss(config.getFloatTag());
        FLOAT_VIEWS.put(config.getFloatTag(), floatView);
        moveTo(LifecycleUtils.INSTANCE.getTopActivity());
    }

    /**
     * Puts every float view over this screen's content; called for each screen that comes to the
     * front.
     */
    public static synchronized void moveTo(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (View view : FLOAT_VIEWS.values()) {
            // A view already in this content is left where it is; one attached elsewhere is
            // detached first, since a view can have only one parent.
            if (view.getParent() != content) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                content.addView(view);
            }
        }
    }

    /**
     * Takes the float view of this tag off the screen.
     */
    public static synchronized void dismiss(String tag) {
        // Removing from the map first means the next moveTo will not attach the view again.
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
