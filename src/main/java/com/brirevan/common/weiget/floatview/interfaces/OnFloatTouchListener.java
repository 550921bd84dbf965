/*
 * Receives each raw MotionEvent; it returns nothing, so it cannot consume the event.
 */
package com.brirevan.common.weiget.floatview.interfaces;

import android.view.MotionEvent;

/**
 * Sees the touches on a float view before its children do.
 */
public interface OnFloatTouchListener {
    void onTouch(MotionEvent event);
}
