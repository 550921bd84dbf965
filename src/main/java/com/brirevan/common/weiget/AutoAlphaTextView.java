/*
 * A TextView used as a button that swaps its background and text colour on touch. It starts on the
 * normal background, switches to the pressed background with translucent text on press, and
 * restores the normal background with white text when the gesture ends. Every event still falls
 * through to TextView, so clicks fire as usual; a disabled view skips the swap.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

public class AutoAlphaTextView extends TextView {
    private static final String TAG = "AutoAlphaTextView";
    private static final boolean DEBUG = true;

    private int normalBgRes = R.drawable.bg_orange_btn_normal;
    private int pressBgRes = R.drawable.bg_orange_btn_pressed;

    public AutoAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting the normal background here replaces any background given in XML when the view is
        // built.
        setBackgroundResource(normalBgRes);
    }

    public AutoAlphaTextView(Context context) {
        this(context, null);
    }

    public AutoAlphaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DEBUG) {
            LogUtil.i(TAG, "onTouchEvent: " + MotionEvent.actionToString(event.getAction()));
        }
        if (!this.isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.setTextColor(getResources().getColor(R.color.color_80ffffff));
                setBackgroundResource(pressBgRes);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a gesture taken over by a parent does not leave the
            // pressed look stuck.
            case MotionEvent.ACTION_CANCEL:
                this.setTextColor(getResources().getColor(R.color.color_white));
                setBackgroundResource(normalBgRes);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public int getNormalBgRes() {
        return normalBgRes;
    }

    public void setNormalBgRes(int normalBgRes) {
        this.normalBgRes = normalBgRes;
        setBackgroundResource(normalBgRes);
    }

    public int getPressBgRes() {
        return pressBgRes;
    }

    /**
     * Only stored here; the new pressed background shows from the next ACTION_DOWN.
     */
    public void setPressBgRes(int pressBgRes) {
        this.pressBgRes = pressBgRes;
    }
}
