/*
 * Reports soft-keyboard show and hide changes for an activity by watching global layout passes on
 * its window's decor view. bindActivity registers one layout listener. On each pass that listener
 * compares the root view height with the visible display frame and calls the callback only when
 * the result differs from the last reported state. No notification happens until a callback is
 * set, and releaseKeyboardListener unregisters the listener.
 */
package com.brirevan.production.weiget.mediapicker.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.brirevan.log.LogUtil;

public class KeyboardVisibleUtil{
    private static final String TAG = "KeyboardVisibleUtil";
    /**
     * Height difference between the root view and the visible frame above which
     * the keyboard is considered visible.
     */
    private static final int MAX_VISIBLE_WIDTH = 90 * 4 - 1;

    /**
     * Last reported state; it starts false, so no callback fires while the keyboard stays hidden
     * after binding.
     */
    private boolean isOpenKeyboard = false;
    private Activity activity;
    private View decorView;
    private KeyboardVisibilityEventListener keyboardVisibilityEventListener;
    /**
     * Reused on every layout pass so no rectangle is allocated each time.
     */
    private final Rect r = new Rect();

    public void setKeyboardVisibilityEventListener(KeyboardVisibilityEventListener keyboardVisibilityEventListener) {
        this.keyboardVisibilityEventListener = keyboardVisibilityEventListener;
    }

    /**
     * bind activity
     *
     * @param activity activity
     */
    public void bindActivity(Activity activity) {
        Window window = activity.getWindow();
        // The activity is stored even when the window is null, but then no listener is registered
        // and no callback will come.
        this.activity = activity;
        if (window == null) {
            return;
        }

        decorView = window.getDecorView();

        if (decorView == null) {
            return;
        }

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void releaseKeyboardListener() {
        if (decorView == null) {
            return;
        }

        // After removal the cached state keeps its last reported value.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    private boolean isKeyboardVisible() {
        if (decorView == null) {
            return false;
        }

        decorView.getWindowVisibleDisplayFrame(r);
        // The threshold evaluates to 359 pixels, and the test is strict. Example: root height 2400
        // and a visible frame of 1500 give a gap of 900, above 359, so the keyboard counts as
        // visible; a gap of exactly 359 counts as hidden.
        return decorView.getRootView().getHeight() - (r.height()) > MAX_VISIBLE_WIDTH;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LogUtil.i(TAG, "onGlobalLayout--");
            if (activity == null) {
                return;
            }

            if (decorView == null) {
                return;
            }

            if (keyboardVisibilityEventListener == null) {
                return;
            }

            boolean check = isKeyboardVisible();
            // Repeated passes with the same result are ignored, so the callback sees each change
            // once.
            if (check == isOpenKeyboard) {
                return;
            }

            isOpenKeyboard = check;
            keyboardVisibilityEventListener.onKeyboardVisibilityChanged(check);
        }
    };

    /**
     * KeyboardVisibilityEventListener
     */
    public interface KeyboardVisibilityEventListener {
        /**
         * onKeyboardVisibilityChanged
         *
         * @param isVisible visible
         */
        void onKeyboardVisibilityChanged(boolean isVisible);
    }

}
