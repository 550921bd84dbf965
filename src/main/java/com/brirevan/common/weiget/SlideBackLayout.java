/*
 * Lets a swipe to the right drag a container's content off screen. onInterceptTouchEvent watches
 * each gesture from its down event. It claims the gesture once a rightward horizontal move passes
 * the touch slop. From then on onTouchEvent moves the content by setting a negative horizontal
 * scroll. On release, settleTo animates the content either fully out or back to zero. mDragging,
 * mDownX and the velocity tracker are shared between the two touch methods. After release, only
 * the settle animator moves the content.
 */
package com.brirevan.common.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.brirevan.log.LogUtil;

/**
 * Container that lets the user drag its content to the right to leave, the way the watch goes
 * back. A drag past a third of the width, or a fast fling to the right, slides the content out
 * and reports {@link ISlideStateListener#onSlideExit()}; a shorter drag slides it back.
 * <p>
 * Only rightward drags are taken, and only while sliding is allowed ({@link #setCanSlide}), so a
 * horizontal list inside still pages to the left. The listener also hears which way each
 * horizontal drag went.
 */
public class SlideBackLayout extends RelativeLayout {

    private static final String TAG = "SlideBackLayout";

    /**
     * Share of the width the content must be dragged before it leaves when let go.
     */
    private static final float EXIT_RATIO = 1f / 3f;

    /**
     * Length in milliseconds of the animation that slides the content out or back.
     */
    private static final long SETTLE_DURATION = 200;

    /**
     * Distance in pixels a finger must move before a gesture counts as a drag, taken from the
     * system's scaled touch slop.
     */
    private final int mTouchSlop;

    /**
     * Rightward speed in pixels per second above which a release exits, however short the drag;
     * set to four times the system's scaled minimum fling velocity.
     */
    private final int mMinFlingVelocity;

    private boolean mCanSlide = true;

    private ISlideStateListener mSlideStateListener;

    /**
     * X the drag is measured from: the down point until a drag is recognised, then the point where
     * it was recognised.
     */
    private float mDownX;

    private float mDownY;

    /**
     * True from the move that claims the gesture until release, cancel or a forbidding
     * setCanSlide; while true, onInterceptTouchEvent keeps taking the events.
     */
    private boolean mDragging;

    /**
     * Keeps the listener to one onScrollLeft or onScrollRight per gesture; cleared on each down in
     * onInterceptTouchEvent.
     */
    private boolean mDirectionReported;

    /**
     * Created by the first tracked movement and recycled on release or cancel, so it may be null
     * between gestures.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * The running or last slide-out or slide-back animation; starting a new one cancels it.
     */
    private ValueAnimator mSettleAnimator;

    public SlideBackLayout(Context context) {
        this(context, null);
    }

    public SlideBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSlideStateListener(ISlideStateListener slideStateListener) {
        mSlideStateListener = slideStateListener;
    }

    /**
     * Allows or forbids sliding out; forbidding it during a drag puts the content back.
     */
    public void setCanSlide(boolean canSlide) {
        if (mCanSlide == canSlide) {
            return;
        }
        LogUtil.d(TAG, "setCanSlide: " + canSlide);
        mCanSlide = canSlide;
        // A nonzero scroll means the content is off its place, from a drag or from a settle still
        // under way; both are brought back to 0 without reporting an exit.
        if (!canSlide && (mDragging || getScrollX() != 0)) {
            mDragging = false;
            settleTo(0, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decides only whether to take the gesture from the children; once this returns true, the
        // framework sends the children a cancel and routes the rest of the gesture to
        // onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mDirectionReported = false;
                // Clears samples left by an earlier gesture whose tracker was not recycled, so the
                // fling speed counts only this gesture.
                resetVelocityTracker();
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // A move counts as horizontal once it passes the slop and is wider than it is
                // tall; with a slop of 8, dx 20 and dy 5 is horizontal, while dx 20 and dy 30 is
                // left to the children.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    reportDirection(dx);
                    // Leftward drags are reported but not taken, so children can still scroll
                    // left; no drag starts while a settle animation runs.
                    if (dx > 0 && mCanSlide && !isSettling()) {
                        mDragging = true;
                        // The drag starts where it was recognised, so the content does not jump.
                        mDownX = ev.getX();
                        // Keeps ancestors from intercepting the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture ended without being taken, so its samples are dropped.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With sliding forbidden and no drag under way, touches get the normal RelativeLayout
        // handling.
        if (!mCanSlide && !mDragging) {
            return super.onTouchEvent(event);
        }
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // A touch that reached here found no child to take it; it may become a drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = event.getX() - mDownX;
                    // Unlike the intercept test, only rightward moves start a drag here, and
                    // leftward ones are not reported.
                    if (dx > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY) && mCanSlide) {
                        reportDirection(dx);
                        mDragging = true;
                        mDownX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // The content offset is the finger's distance right of the drag start, clamped
                    // at 0 so the content never moves left of its place; scrollTo takes the
                    // negative because a negative scroll X shows the content shifted right.
                    int offset = (int) Math.max(0, event.getX() - mDownX);
                    scrollTo(-offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    float velocityX = 0;
                    if (mVelocityTracker != null) {
                        // Gives velocity in pixels per second; a positive X velocity is to the
                        // right.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocityX = mVelocityTracker.getXVelocity();
                    }
                    int offset = -getScrollX();
                    // On a 300 pixel wide layout the exit line is 100 pixels, so a release at 120
                    // pixels exits, while one at 80 slides back unless it is moving right faster
                    // than mMinFlingVelocity.
                    boolean exit = offset > getWidth() * EXIT_RATIO || velocityX > mMinFlingVelocity;
                    settleTo(exit ? getWidth() : 0, exit);
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A cancelled gesture never exits, however far it went.
                    settleTo(0, false);
                }
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void reportDirection(float dx) {
        if (mDirectionReported || mSlideStateListener == null) {
            return;
        }
        mDirectionReported = true;
        if (dx > 0) {
            mSlideStateListener.onScrollRight();
        } else {
            mSlideStateListener.onScrollLeft();
        }
    }

    private boolean isSettling() {
        return mSettleAnimator != null && mSettleAnimator.isRunning();
    }

    /**
     * Animates the content to {@code offset} pixels right of its place; when it leaves, the
     * listener is told and the content is put back invisibly for the next time the view shows.
     */
    private void settleTo(int offset, final boolean exit) {
        // Cancelling the old animation stops it from reporting an exit, and the new one starts
        // from wherever the old one left the content.
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        // Starting from the current offset lets a settle after a drag, or after another settle,
        // continue without a jump.
        int from = -getScrollX();
        mSettleAnimator = ValueAnimator.ofInt(from, offset);
        mSettleAnimator.setDuration(SETTLE_DURATION);
        mSettleAnimator.setInterpolator(new DecelerateInterpolator());
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(-(Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // cancelled exit animation from reporting onSlideExit.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled || !exit) {
                    return;
                }
                LogUtil.i(TAG, "slide exit");
                if (mSlideStateListener != null) {
                    mSlideStateListener.onSlideExit();
                }
                // The offset is reset after the listener is told, so the content is back in place
                // if the layout is shown again.
                scrollTo(0, 0);
            }
        });
        mSettleAnimator.start();
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void resetVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here means an exit animation cut short by detaching never reports
        // onSlideExit; the scroll is reset so a reattached layout shows its content in place.
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        mDragging = false;
        scrollTo(0, 0);
        recycleVelocityTracker();
    }

    /**
     * Told about horizontal drags on the layout.
     */
    public interface ISlideStateListener {

        /**
         * The content was slid out to the right; the host should close.
         */
        void onSlideExit();

        /**
         * A horizontal drag to the left started.
         */
        void onScrollLeft();

        /**
         * A horizontal drag to the right started.
         */
        void onScrollRight();
    }
}
