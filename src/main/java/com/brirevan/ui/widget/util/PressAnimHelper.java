/*
 * Drives a view's scale and alpha through its ViewPropertyAnimator: press and release flip a
 * pressed flag and each start one decelerating animation toward the target look, taking 100 ms to
 * press and 200 ms to release.
 */
package com.brirevan.ui.widget.util;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import com.brirevan.log.LogUtil;

/**
 * Press feedback for a view: while pressed it shrinks a little and/or turns half transparent, and
 * on release it animates back to full size and opacity. The owner calls {@link #press()} on a
 * touch down and {@link #release()} on up or cancel.
 */
public class PressAnimHelper {

    private static final String TAG = "PressAnimHelper";

    private static final float PRESSED_SCALE = 0.92f;
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float NORMAL = 1f;
    private static final long PRESS_DURATION_MS = 100;
    private static final long RELEASE_DURATION_MS = 200;

    private final View mView;
    private final boolean mUseAlpha;
    private final boolean mUseZoom;
    /**
     * Guards against repeated press or release calls, so a second down while pressed does not
     * restart the animation.
     */
    private boolean mPressed;

    /**
     * @param view     the view that shows the feedback
     * @param useAlpha whether a pressed view turns half transparent
     * @param useZoom  whether a pressed view shrinks
     */
    public PressAnimHelper(View view, boolean useAlpha, boolean useZoom) {
        mView = view;
        mUseAlpha = useAlpha;
        mUseZoom = useZoom;
    }

    /**
     * Animates to the pressed look; does nothing while already pressed.
     */
    public void press() {
        if (mPressed) {
            return;
        }
        mPressed = true;
        LogUtil.d(TAG, "press");
        // A disabled property gets NORMAL here, but animateTo skips disabled properties, so that
        // value is never applied.
        animateTo(mUseZoom ? PRESSED_SCALE : NORMAL, mUseAlpha ? PRESSED_ALPHA : NORMAL,
                PRESS_DURATION_MS);
    }

    /**
     * Animates back to the normal look; does nothing while not pressed.
     */
    public void release() {
        if (!mPressed) {
            return;
        }
        mPressed = false;
        LogUtil.d(TAG, "release");
        animateTo(NORMAL, NORMAL, RELEASE_DURATION_MS);
    }

    private void animateTo(float scale, float alpha, long duration) {
        // With both effects off, no animation is started at all.
        if (!mUseZoom && !mUseAlpha) {
            return;
        }
        // Replaces any animation still running on these properties.
        ViewPropertyAnimator animator = mView.animate();
        // Cancel leaves the properties where the running animation stopped, so a release in the
        // middle of a press animates back from the partly shrunk state instead of jumping.
        animator.cancel();
        if (mUseZoom) {
            animator.scaleX(scale).scaleY(scale);
        }
        if (mUseAlpha) {
            animator.alpha(alpha);
        }
        animator.setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
    }
}
