/*
 * Follows the path from the last item of HomeMoreFunctionDialog to SettingActivity. It drags the
 * brightness SettingSeekBar from its left edge to its full width with synthetic touch events. It
 * then checks the value stored by SharedTool and the window's own brightness attribute.
 */
package com.brirevan.business.content.module.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.brirevan.business.content.widget.HomeMoreFunctionDialog;
import com.brirevan.business.content.widget.SettingSeekBar;
import com.brirevan.common.util.SharedTool;
import com.brirevan.vlog.business.content.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The more menu's last item opens the settings, whose bar sets and keeps the brightness.
     */
    @Test
    public void theMenuOpensSettingsWhoseBarChangesTheBrightness() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeMoreFunctionDialog menu = new HomeMoreFunctionDialog(home, false);
        menu.show();
        // Lays out the dialog's list so that its children exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = menu.findViewById(R.id.dialog_rv_list);
        // The last laid-out child is the settings entry, so every item must be on screen after the
        // idle.
        items.getChildAt(items.getChildCount() - 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity also consumes the intent that the next line starts.
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        SettingSeekBar bar = settings.findViewById(R.id.sb_brightness);
        long t = SystemClock.uptimeMillis();
        // All three events share t as both down time and event time. x goes from 0 to the bar's
        // width, and y stays at 1, inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // dragged across the whole bar: the top level, kept in the watch's 0..255 scale
        assertEquals(255f, SharedTool.getWindowBrightness(settings), 0.001f);
        // The window attribute uses a 0..1 scale, so the stored 255 shows up here as 1.
        assertEquals(1f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
