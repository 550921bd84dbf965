/*
 * Builds the library's dialog types from their beans and wraps show and dismiss with checks: each
 * make method pairs a context with the bean's forbid-swipe flag, passes the bean to initData and
 * hands the dialog back, while showDialog walks the dialog's context to its activity before
 * showing. Both showDialog and dismissDialog catch RuntimeException and log it instead of passing
 * it on.
 */
package com.brirevan.ui.widget.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean;

/**
 * Makes the library's dialogs from their beans, and shows and dismisses dialogs safely: a dialog
 * whose activity is finishing or gone is neither shown nor dismissed with an error.
 * <p>
 * Each make method builds the dialog in the given context (the bean's own context when that one is
 * null), with the swipe behaviour the bean asks for, fills it from the bean and returns it unshown.
 */
public final class DialogUtil {

    private static final String TAG = "DialogUtil";

    private DialogUtil() {
    }

    /**
     * The bean must not be null, since its context and swipe flag are read first; the other make
     * methods follow the same steps with their own dialog and bean types.
     */
    public static DoubleFlatBtnDialog makeDoubleFlatBtnDialog(Context context, DoubleFlatBtnBean bean) {
        DoubleFlatBtnDialog dialog = new DoubleFlatBtnDialog(pick(context, bean.getContext()),
                bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static DoubleFlatBtnWithTitleDialog makeDoubleFlatBtnWithTitleDialog(
            Context context, DoubleFlatBtnWithTitleBean bean) {
        DoubleFlatBtnWithTitleDialog dialog = new DoubleFlatBtnWithTitleDialog(
                pick(context, bean.getContext()), bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static LongSolidBtnDialog makeLongSolidBtnDialog(Context context, LongSolidBtnBean bean) {
        LongSolidBtnDialog dialog = new LongSolidBtnDialog(pick(context, bean.getContext()),
                bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static LongSolidBtnWithTitleDialog makeLongSolidBtnWithTitleDialog(
            Context context, LongSolidBtnWithTitleBean bean) {
        LongSolidBtnWithTitleDialog dialog = new LongSolidBtnWithTitleDialog(
                pick(context, bean.getContext()), bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    public static NormalIconDialog makeDoubleIconBtnDialog(Context context, DoubleIconBtnBean bean) {
        NormalIconDialog dialog = new NormalIconDialog(pick(context, bean.getContext()),
                bean.isForbidSwipeToDismiss());
        dialog.initData(bean);
        return dialog;
    }

    /**
     * Shows the dialog unless it is null, already showing, or its activity is finishing or
     * destroyed; a window error while showing is logged, not thrown.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null) {
            LogUtil.w(TAG, "showDialog: dialog = null");
            return;
        }
        // A dialog already on screen is left as it is, so repeated calls do not show it twice.
        if (dialog.isShowing()) {
            return;
        }
        // Checked before show, since showing on the window of a finishing or destroyed activity
        // fails; a context with no activity behind it passes.
        if (!isActivityAlive(dialog.getContext())) {
            LogUtil.w(TAG, "showDialog: activity is finishing or destroyed, not shown");
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // For example a WindowManager.BadTokenException when the activity's window is gone.
            LogUtil.e(TAG, "showDialog failed", e);
        }
    }

    /**
     * Dismisses the dialog when it is showing; null is ignored, and an error from a window that
     * is already gone is logged, not thrown.
     */
    public static void dismissDialog(Dialog dialog) {
        // No activity check here: a dismiss on a window that is gone is left to the catch below.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // For example "View not attached to window manager" after the activity went away.
            LogUtil.e(TAG, "dismissDialog failed", e);
        }
    }

    private static Context pick(Context context, Context fallback) {
        // The explicit context wins whenever it is non-null; the fallback is used only for null,
        // and both null gives null.
        return context != null ? context : fallback;
    }

    /**
     * @return false when the context leads to an activity that is finishing or destroyed; true
     * otherwise, also for contexts that are not activities
     */
    private static boolean isActivityAlive(Context context) {
        Context current = context;
        // Walks the wrapper chain through getBaseContext; an Activity is itself a ContextWrapper,
        // so a context such as a ContextThemeWrapper around an activity reaches it after one step.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                Activity activity = (Activity) current;
                if (activity.isFinishing()) {
                    return false;
                }
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older releases only
                // isFinishing decides.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                        || !activity.isDestroyed();
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops here and counts
            // the context as alive; a null base also ends the loop, since null is no
            // ContextWrapper.
            if (base == current) {
                break;
            }
            current = base;
        }
        // Reached for contexts with no activity in their chain, such as the Application, whose
        // base is not a ContextWrapper.
        return true;
    }
}
