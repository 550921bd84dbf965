/*
 * A clickable ConstraintLayout that plays a press effect while touched and can slide itself back
 * into place. Touch dispatch drives PressAnimHelper: down presses, and up or cancel releases. A
 * touch that lands on the optional special view releases at once and skips the effect. Two
 * ObjectAnimators share one end listener that zeroes both translations, and each start method
 * cancels both before running one, so only one slide runs at a time.
 */
package com.brirevan.operation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.PressAnimHelper;
import com.brirevan.ui.widget.util.UiTouchPointUtil;
import com.brirevan.vlog.business.operation.R;

public class AppConstraintLayout extends ConstraintLayout {

    private static final String TAG = "AppConstraintLayout";

    private PressAnimHelper pressAnimHelper;

    public AppConstraintLayout(Context context) {
        this(context, null);
    }

    public AppConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the layout consume the down event itself, so the up or cancel that
        // triggers release is still dispatched here even when no child handles the touch.
        setClickable(true);
        TypedArray typedArray = null;
        if (attrs != null) {
            // Without attrs, typedArray stays null and optBoolean falls back to its default, so
            // both the alpha and the zoom effects are on.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppConstraintLayout);
        }
        boolean useAlphaForRL = optBoolean(typedArray, R.styleable.AppConstraintLayout_useAlphaForRL, true);
        boolean useZoomForRL = optBoolean(typedArray, R.styleable.AppConstraintLayout_useZoomForRL, true);
        if (null != typedArray) {
            typedArray.recycle();
        }
        // The two flags choose which effects PressAnimHelper applies on press and release.
        pressAnimHelper = new PressAnimHelper(this, useAlphaForRL, useZoomForRL);
        initAnimation();
    }

    private boolean optBoolean(TypedArray typedArray, int resId, boolean defaultValue) {
        if (typedArray != null) {
            return typedArray.getBoolean(resId, defaultValue);
        }
        return defaultValue;
    }


    private ObjectAnimator horizontalAnimator;

    private ObjectAnimator verticalAnimator;

    /**
     * Android animators also report end after a cancel, so an interrupted slide still finishes at
     * zero translation.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtil.d(TAG, "AnimatorListener onAnimationEnd");
            resetTranslation();
        }
    };

    private void initAnimation() {
        horizontalAnimator = new ObjectAnimator();
        horizontalAnimator.setTarget(this);
        horizontalAnimator.setPropertyName("translationX");
        // Horizontal slides last 350 ms and vertical ones 400 ms, and both ease in and out.
        horizontalAnimator.setDuration(350);
        horizontalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        horizontalAnimator.addListener(animatorListener);

        verticalAnimator = new ObjectAnimator();
        verticalAnimator.setTarget(this);
        verticalAnimator.setPropertyName("translationY");
        verticalAnimator.setDuration(400);
        verticalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        verticalAnimator.addListener(animatorListener);

    }

    /**
     * Slides from the offset v back to rest: for v = 120 the view jumps to translationX 120 and
     * moves to 0 over 350 ms. Cancelling both animators first stops a slide on either axis, and
     * the reset clears any offset left on the other axis.
     */
    public void startHorizontalAnimation(float v) {
        verticalAnimator.cancel();
        horizontalAnimator.cancel();
        resetTranslation();
        horizontalAnimator.setFloatValues(v, 0f);
        horizontalAnimator.start();
    }

    public void startVerticalAnimation(float v) {
        horizontalAnimator.cancel();
        verticalAnimator.cancel();
        resetTranslation();
        verticalAnimator.setFloatValues(v, 0f);
        verticalAnimator.start();
    }

    private void resetTranslation() {
        LogUtil.d(TAG, "resetTranslation ---");
        setTranslationX(0);
        setTranslationY(0);
    }

    private View specialView;

    private View.OnClickListener specialViewListener;

    public void setSpecialView(View specialView) {
        this.specialView = specialView;
    }

    private void setSpecialViewAndListener(View view, View.OnClickListener listener) {
        this.specialView = view;
        this.specialViewListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, not to this layout.
        Point point = new Point((int) ev.getRawX(), (int) ev.getRawY());
        if (UiTouchPointUtil.isTouchPointInView(specialView, point)) {
            // Releasing here keeps the layout from staying pressed while the special view handles
            // the touch; the event still goes on to super.
            pressAnimHelper.release();
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        LogUtil.d(TAG, "dispatchTouchEvent:action=" + action);
        // Only down, up and cancel change the press state; move and all other actions pass
        // straight to super.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressAnimHelper.press();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressAnimHelper.release();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    private void dealSpecialView() {
        if (specialView != null && specialViewListener != null) {
            specialViewListener.onClick(specialView);
        }
    }
}
