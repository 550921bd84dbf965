/*
 * Wraps Dialog.show() and dismiss() in guards. show() walks the stored context to its activity and
 * skips showing when that activity is finishing or destroyed, then catches a bad token during the
 * window add. dismiss() hops to the main thread through a main-looper Handler made on first use.
 * Both the shown and not-shown cases then end in callSuperDismiss, which catches the two
 * exceptions a torn-down window can throw. A context that leads to no activity, such as the
 * application context, is not checked and is shown directly.
 */
package com.brirevan.common.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

/**
 * Dialog base class whose show() and dismiss() never crash on a finishing or destroyed activity
 * or on a window that is already detached.
 * <p>
 * show() is skipped when the owning activity is finishing or destroyed, and a window token error
 * is caught and logged. dismiss() is moved to the main thread when called from elsewhere, and a
 * window that is no longer attached to the window manager is caught and logged, so a subclass that
 * cleans up after super.dismiss() always gets to run its cleanup.
 */
public class SafeDialog extends Dialog {

    private static final String TAG = "SafeDialog";

    /**
     * The context given to the constructor, not the themed wrapper returned by getContext().
     */
    protected Context mContext;

    private Handler mMainHandler;

    /**
     * Uses the shared full-window dialog style of the app.
     */
    public SafeDialog(Context context) {
        this(context, R.style.CommonDialogStyle_dismiss);
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // show() starts its activity lookup from this field, so a subclass that reassigns it
        // changes which activity is checked.
        mContext = context;
    }

    @Override
    public void show() {
        Activity activity = findActivity(mContext);
        if (activity != null && isActivityGone(activity)) {
            LogUtil.w(TAG, "show skipped, activity is finishing or destroyed: " + activity);
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // The activity's window went away between the check above and the window add.
            LogUtil.e(TAG, "show failed, window token is no longer valid", e);
        }
    }

    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Dialog.dismiss() would post itself anyway, but then a detached window would throw
            // outside of the try below; posting our own call keeps it guarded.
            LogUtil.d(TAG, "dismiss called off the main thread, posting");
            // The posted call reads isShowing when it runs, so a dialog shown or dismissed in the
            // meantime is handled according to its state at that time.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissSafely();
                }
            });
            return;
        }
        dismissSafely();
    }

    private void dismissSafely() {
        if (!isShowing()) {
            // Nothing is attached; Dialog.dismiss() only clears its state in this case.
            callSuperDismiss();
            return;
        }
        Window window = getWindow();
        // Only logged: the dismiss still goes ahead, and callSuperDismiss catches what it may
        // throw.
        if (window != null && !window.getDecorView().isAttachedToWindow()) {
            LogUtil.w(TAG, "dismiss: decor view is already detached from its window");
        }
        callSuperDismiss();
    }

    private void callSuperDismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // "View not attached to window manager": the activity's windows were torn down first.
            LogUtil.e(TAG, "dismiss failed, window is not attached", e);
        } catch (WindowManager.BadTokenException e) {
            LogUtil.e(TAG, "dismiss failed, window token is no longer valid", e);
        }
    }

    private Handler getMainHandler() {
        // Made on the first off-thread dismiss and reused for later ones.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * Walks the wrapper chain (a dialog's own context is a ContextThemeWrapper around the
     * activity) and returns the activity, or null for a non-activity context.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper whose base is itself would make the walk loop forever, so it ends here.
            if (base == current) {
                return null;
            }
            current = base;
        }
        // Reached only when a wrapper's base context is null.
        return null;
    }

    private static boolean isActivityGone(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
