/*
 * Shared helpers for this package's screen tests. They start an activity from an intent another
 * screen produced, and wait or step time so that the looper clock moves along with real threads.
 * They also reset static tap times and traffic reminders, fake a mobile network, and collect
 * visible text. waitFor only forwards to StandIns.waitFor, so tests can import every helper from
 * one place.
 */
package com.brirevan.business.content.module.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.util.SystemUtil;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Opens the screens as the system would and waits for what they show, letting the main looper's
 * clock run along with the app's io threads.
 */
final class Screens {

    private Screens() {
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        StandIns.waitFor(condition);
    }

    /**
     * Forgets the app's last taps, whose times may come from an earlier test's clock, and its
     * mobile-data reminders.
     */
    static void freshTaps() throws Exception {
        // All three static fields are set to -1; if a name is not found, NoSuchFieldException
        // propagates out of freshTaps.
        for (String name : new String[]{"lastClickTime", "lastClickTime2", "lastClickTime3000"}) {
            java.lang.reflect.Field field = SystemUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, -1);
        }
        VLogTrafficStateManager.getInstance().clearState();
    }

    /** Taps the view after the app's guard against fast taps has passed. */
    /**
     * The watch is on mobile data (the stand-ins start it on Wi-Fi).
     */
    static void onMobileData() {
        // The connected TYPE_MOBILE network stays active until something sets another one.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void tap(View view) throws InterruptedException {
        // Advances the main looper's clock by one second and runs what falls due, so a click guard
        // based on time sees a gap of a second since the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Lets 100 ms pass on the main looper and on the io threads. */
    static void run() throws InterruptedException {
        // idleFor moves the looper's fake clock forward, and the sleep gives io threads real time.
        // Both are needed because neither clock drives the other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }

    /** Starts the activity the intent names, as the system would for the screen that sent it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull(intent);
        // The class is loaded from the intent's component name. A T that does not match fails only
        // at the caller, with a ClassCastException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts shown on the screen, one per line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped along with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Subclasses of TextView, such as Button, add their text too.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth first and in child order, so the lines follow the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
