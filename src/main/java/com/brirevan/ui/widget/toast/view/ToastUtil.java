/*
 * Sends every toast request to the main thread, where one static Toast reference is cancelled and
 * replaced, so only the newest message stays visible.
 */
package com.brirevan.ui.widget.toast.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.log.LogUtil;

/**
 * Toasts that cover one another: showing a toast first cancels the one shown before, so a quick
 * series of messages does not queue up. May be called from any thread; the toast is shown on the
 * main thread.
 */
public final class ToastUtil {

    private static final String TAG = "ToastUtil";

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls in.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The toast on screen, touched only on the main thread.
     */
    private static Toast sToast;

    private ToastUtil() {
    }

    /**
     * Shows the text for a short time in place of any toast shown before. Empty text is ignored.
     */
    public static void showShortCover(Context context, CharSequence text) {
        showCover(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the text for a long time in place of any toast shown before. Empty text is ignored.
     */
    public static void showLongCover(Context context, CharSequence text) {
        showCover(context, text, Toast.LENGTH_LONG);
    }

    private static void showCover(Context context, final CharSequence text, final int duration) {
        // A null context, like null or empty text, returns early with a warning, so nothing is
        // posted to the main thread.
        if (context == null || TextUtils.isEmpty(text)) {
            LogUtil.w(TAG, "showCover: no context or empty text");
            return;
        }
        // The application context, so a toast outliving its activity does not hold it.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once; from another thread it is posted, and
        // several posts run in order, each covering the last.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text, duration);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, text, duration);
                }
            });
        }
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (sToast != null) {
            // Cancelling before making the new toast is what gives the cover behaviour; the old
            // reference is then dropped.
            sToast.cancel();
        }
        sToast = Toast.makeText(context, text, duration);
        sToast.show();
    }
}
