/*
 * Holds the one shown QuickSettingPopupWindow in mPopupWindow and routes its close to a single
 * OnWindowDismissListener. showFloatQuickSetting replaces any shown window through
 * dismissSilently, which unhooks the old window's dismiss listener first, and then builds and
 * shows the new window. The window's own dismiss callback clears the field and notifies the
 * listener; a show that fails notifies the listener directly. PopupWindow must be driven from the
 * main thread, so these calls belong there.
 */
package com.brirevan.business.content.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brirevan.business.content.widget.QuickSettingPopupWindow;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.log.LogUtil;

/**
 * Shows the quick setting window (brightness, volume, share, download, report) that a long press
 * on a video opens, and tells its owner when the window goes away, whatever closed it.
 * At most one window is shown at a time.
 */
public class QuickSettingWindowManager {

    private static final String TAG = "QuickSettingWindowManager";

    /**
     * The window currently shown, or null. Each path that ends a window clears it.
     */
    private QuickSettingPopupWindow mPopupWindow;

    /**
     * Read at the time of each dismiss, so a listener set or cleared later still takes effect.
     */
    private OnWindowDismissListener mOnWindowDismissListener;

    /**
     * Null stops the notifications, for example when the owner is destroyed.
     */
    public void setOnWindowDismissListener(OnWindowDismissListener onWindowDismissListener) {
        this.mOnWindowDismissListener = onWindowDismissListener;
    }

    /**
     * Opens the window for one video at the bottom of the anchor's window. A window already shown
     * is closed first without telling the listener, since a new one takes its place.
     *
     * @param activity         the activity the window belongs to
     * @param anchor           any view of that activity; only its window is used
     * @param productionData   the video the actions apply to
     */
    public void showFloatQuickSetting(Activity activity, View anchor, DbProductionData productionData) {
        if (activity == null || anchor == null) {
            LogUtil.w(TAG, "showFloatQuickSetting: activity or anchor is null");
            return;
        }
        // A finishing or destroyed activity gets no window. As with the null case above, the
        // listener is not told.
        if (activity.isFinishing() || activity.isDestroyed()) {
            LogUtil.w(TAG, "showFloatQuickSetting: activity is finishing");
            return;
        }
        // Runs before the new window exists, so closing the old window neither clears the new
        // field nor tells the listener about a window that is only being replaced.
        dismissSilently();

        final QuickSettingPopupWindow popupWindow = new QuickSettingPopupWindow(activity, productionData);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window takes key events such as back, which then close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is needed for touches outside the window to close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.i(TAG, "quick setting window dismissed");
                // Compared by identity, so a late dismiss of an older window can't clear the field
                // that holds a newer one.
                if (mPopupWindow == popupWindow) {
                    mPopupWindow = null;
                }
                if (mOnWindowDismissListener != null) {
                    mOnWindowDismissListener.dismiss();
                }
            }
        });
        // Stored before showing; the catch below clears it again if the show throws.
        mPopupWindow = popupWindow;
        try {
            // Gravity.BOTTOM with zero offsets puts the window at the bottom edge of the anchor's
            // window, at full width as set above.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            LogUtil.i(TAG, "showFloatQuickSetting: " + (productionData == null ? null : productionData.getVlogId()));
        } catch (RuntimeException e) {
            // The anchor's window is gone (BadTokenException); nothing was shown.
            LogUtil.e(TAG, "showFloatQuickSetting failed", e);
            mPopupWindow = null;
            // A window that never showed will never fire its dismiss, so the listener is told here
            // to keep its idea of the window in step.
            if (mOnWindowDismissListener != null) {
                mOnWindowDismissListener.dismiss();
            }
        }
    }

    /**
     * Closes the window if it is shown; the listener is told through the window's own dismiss.
     */
    public void dismiss() {
        // Copied to a local because dismiss runs the dismiss listener at once, and that listener
        // may set mPopupWindow to null meanwhile.
        QuickSettingPopupWindow popupWindow = mPopupWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the window was not showing, so no stale reference is kept.
        mPopupWindow = null;
    }

    private void dismissSilently() {
        QuickSettingPopupWindow popupWindow = mPopupWindow;
        // The field is cleared and the listener removed before dismissing, so the old window's
        // close neither touches the field nor notifies the owner.
        mPopupWindow = null;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
        }
    }

    /**
     * Told each time the quick setting window closes.
     */
    public interface OnWindowDismissListener {
        void dismiss();
    }
}
