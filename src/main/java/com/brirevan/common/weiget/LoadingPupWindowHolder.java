/*
 * Drives a loading cover with two flags. mShowing is set by show() and cleared by dismissLoading()
 * and destroyAnim(); mDestroyed is set once and never cleared. Both show paths go through show(),
 * which refuses after destroy, makes the cover and the loading view visible, and then starts the
 * animation through mStartAnimRunnable, either posted or run directly. The runnable checks the
 * flags again when it runs, so a start posted before a dismiss or destroy does nothing. Any view
 * and the animation may be null, and each step skips what is missing.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.log.LogUtil;

/**
 * The full-screen loading cover of a screen: a cover layout laid over the content, which swallows
 * touches while shown, and a loading view inside it that plays a frame animation.
 * <p>
 * The cover and loading views come from the screen's own layout. {@link #showLoading(View)} and
 * {@link #starLoading()} show the cover, {@link #dismissLoading()} hides it, and
 * {@link #destroyAnim()} releases the animation when the screen is destroyed. Main thread only.
 */
public class LoadingPupWindowHolder {

    private static final String TAG = "LoadingPupWindowHolder";

    private final LinearLayout mCoverLayout;

    private final View mLoadingView;

    private AnimationDrawable mLoadingAnim;

    /**
     * True from a show call until dismiss or destroy; dismissLoading uses it to ignore repeated
     * calls.
     */
    private boolean mShowing;

    private boolean mDestroyed;

    /**
     * Starts the animation once the loading view can run it; checked again when it runs, since
     * the loading may be dismissed before.
     */
    private final Runnable mStartAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // The isRunning check keeps a second call from restarting the animation: starLoading
            // may run this directly and again from a post.
            if (mShowing && !mDestroyed && mLoadingAnim != null && !mLoadingAnim.isRunning()) {
                mLoadingAnim.start();
            }
        }
    };

    /**
     * @param context     the screen
     * @param coverLayout the layout laid over the content while loading; may be null
     * @param loadingView the view inside the cover that shows the animation; may be null
     * @param loadingAnim the frame animation to play; may be null
     */
    public LoadingPupWindowHolder(Context context, LinearLayout coverLayout, View loadingView,
                                  AnimationDrawable loadingAnim) {
        mCoverLayout = coverLayout;
        mLoadingView = loadingView;
        mLoadingAnim = loadingAnim;
        if (mLoadingView != null && mLoadingAnim != null) {
            // An ImageView shows the frames as its image; any other view shows them as its
            // background.
            if (mLoadingView instanceof ImageView) {
                ((ImageView) mLoadingView).setImageDrawable(mLoadingAnim);
            } else {
                mLoadingView.setBackground(mLoadingAnim);
            }
        }
        if (mCoverLayout != null) {
            // The cover takes every touch while shown, so nothing beneath it can be used.
            mCoverLayout.setClickable(true);
        }
        // Starts hidden, whatever visibility the layout gave these views.
        setCoverVisible(false);
        LogUtil.d(TAG, "create for " + context);
    }

    /**
     * Shows the cover over the screen that holds {@code parent}. The animation starts once
     * {@code parent} is attached to its window, so this can be called from onCreate.
     *
     * @param parent any view of the screen, for example its decor view
     */
    public void showLoading(View parent) {
        if (!show("showLoading")) {
            return;
        }
        // Without a parent, the post goes to the loading view itself; with neither, the runnable
        // runs at once.
        View host = parent != null ? parent : mLoadingView;
        if (host != null) {
            // A frame animation started before its view is attached may never run; posting
            // defers the start until the view's window exists.
            host.post(mStartAnimRunnable);
        } else {
            mStartAnimRunnable.run();
        }
    }

    /**
     * Shows the cover and starts the animation at once.
     */
    public void starLoading() {
        if (!show("starLoading")) {
            return;
        }
        mStartAnimRunnable.run();
        // When the loading view is not attached yet, a second try is posted for after attachment;
        // if the direct start did take, isRunning makes that second try do nothing.
        if (mLoadingView != null && !mLoadingView.isAttachedToWindow()) {
            mLoadingView.post(mStartAnimRunnable);
        }
    }

    private boolean show(String from) {
        if (mDestroyed) {
            LogUtil.w(TAG, from + ": already destroyed");
            return false;
        }
        LogUtil.d(TAG, from);
        mShowing = true;
        setCoverVisible(true);
        return true;
    }

    /**
     * Hides the cover and stops the animation. Does nothing when nothing is shown.
     */
    public void dismissLoading() {
        if (!mShowing) {
            return;
        }
        LogUtil.d(TAG, "dismissLoading");
        mShowing = false;
        // The animation is stopped before the views are hidden, so no frames keep running on an
        // invisible view.
        stopAnim();
        setCoverVisible(false);
    }

    /**
     * Stops the animation and lets it go; called when the screen is destroyed. Later show calls
     * do nothing.
     */
    public void destroyAnim() {
        LogUtil.d(TAG, "destroyAnim");
        // Set first, so everything after this, and any runnable still posted, sees the holder as
        // destroyed.
        mDestroyed = true;
        mShowing = false;
        stopAnim();
        if (mLoadingAnim != null) {
            // The animation keeps its view as callback; clearing it lets the screen be collected.
            mLoadingAnim.setCallback(null);
            mLoadingAnim = null;
        }
        if (mLoadingView != null) {
            // Only posts made on mLoadingView are removed; a runnable that showLoading posted on
            // another parent still runs, but returns at once because mDestroyed is set.
            mLoadingView.removeCallbacks(mStartAnimRunnable);
        }
    }

    private void stopAnim() {
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
    }

    private void setCoverVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(visibility);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visibility);
        }
    }
}
