/*
 * Hooks a LinearLayout's touch dispatch to a PressAnimHelper with both shrinking and fading on,
 * pressing it on the down event and releasing it when the gesture ends, whichever child handles
 * it.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brirevan.ui.widget.util.PressAnimHelper;

/**
 * LinearLayout that gives press feedback: while a finger is down on it, it shrinks a little and
 * turns half transparent, and springs back when the finger lifts or the touch is cancelled.
 * A disabled layout gives no feedback.
 */
public class AppLinearLayout extends LinearLayout {

    private PressAnimHelper pressAnimHelper;

    public AppLinearLayout(Context context) {
        this(context, null);
    }

    public AppLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pressAnimHelper = new PressAnimHelper(this, true, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pressing happens before the children see the event, so the feedback starts even when a
        // child takes the touch.
        if (action == MotionEvent.ACTION_DOWN && isEnabled()) {
            pressAnimHelper.press();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // When nothing takes the down event no up follows, so the feedback ends at once.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_DOWN && !handled)) {
            pressAnimHelper.release();
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Puts the view back to its normal look if it is taken off the window while still pressed;
        // when not pressed, release does nothing.
        pressAnimHelper.release();
        super.onDetachedFromWindow();
    }
}
