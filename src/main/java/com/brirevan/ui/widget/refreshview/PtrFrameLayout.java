/*
 * Turns a vertical drag into an offset of the content. dispatchTouchEvent decides when a gesture
 * becomes a pull; moveTo shifts header and content by the change and stores the new position in
 * ptrIndicator. onLayout rebuilds the same positions from that stored value, so a relayout during
 * a pull does not snap the views back. On release, scrollBackToTop starts a Scroller, and
 * scrollStep feeds its values to moveTo frame by frame until it finishes. ptrIndicator is the
 * single shared record of offset and header height for measure, layout, touch and animation.
 */
package com.brirevan.ui.widget.refreshview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.brirevan.log.LogUtil;

/**
 * Pull-down frame: holds a content view (its last child) and, when it has two children, a header
 * (the first child) hidden above the content. When the content is at its top and the finger
 * drags down, header and content move down with resistance, uncovering the header; on release
 * they slide back to rest. While pulled, the children get a cancel event so they do not also
 * react to the drag.
 */
public class PtrFrameLayout extends ViewGroup {

    private static final String TAG = "PtrFrameLayout";

    /**
     * Length of the slide back to rest in ms, the same whatever the distance.
     */
    private static final int DURATION_TO_CLOSE_MS = 200;

    /**
     * Pull state read by every method here: the current offset, the header height, and each touch
     * position it is fed.
     */
    private final PtrIndicator ptrIndicator = new PtrIndicator();
    private final int touchSlop;
    private final Scroller scroller;
    private View headerView;
    private View contentView;
    /**
     * Where the gesture began; used only to tell a downward pull from a sideways move before
     * dragging starts.
     */
    private float downX;
    private float downY;
    /**
     * dragging: this gesture moves the content. sentCancel: the children were sent a cancel in
     * this gesture, so they need a fresh down before they get moves again.
     */
    private boolean dragging;
    private boolean sentCancel;

    /**
     * Runs once per animation frame while the scroller still has values, and stops reposting
     * itself once computeScrollOffset reports it is done.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrY());
                ViewCompat.postOnAnimation(PtrFrameLayout.this, this);
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        int count = getChildCount();
        if (count == 0) {
            headerView = null;
            contentView = null;
            return;
        }
        // Children after the second are still measured and laid out, but with no offset, so they
        // do not move with the pull.
        if (count > 2) {
            LogUtil.w(TAG, "more than two children, only the first two are header and content");
        }
        // With two or more children, the header is index 0 and the content index 1; with one
        // child, that child is the content and there is no header. Example: children [A, B, C]
        // give header A and content B, and C stays put.
        if (count >= 2) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
        } else {
            headerView = null;
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children may have been added or removed in code since inflation.
        findChildren();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            // The header is left out of the height because it sits above the content, hidden at
            // rest; only the other children size the frame.
            if (child != headerView) {
                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            // Header height including margins, stored for onLayout, which places the header
            // exactly that far above the content.
            ptrIndicator.setHeaderHeight(headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reading the stored offset keeps header and content where moveTo put them if a layout
        // happens mid-pull.
        int offset = ptrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null && headerView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int headerLeft = left + lp.leftMargin;
            // Above the content, by its height: hidden at rest, uncovered as the content moves.
            int headerTop = top + lp.topMargin + offset - ptrIndicator.getHeaderHeight();
            headerView.layout(headerLeft, headerTop, headerLeft + headerView.getMeasuredWidth(),
                    headerTop + headerView.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            // Only the content moves by the offset; other non-header children stay at rest.
            int childTop = top + lp.topMargin + (child == contentView ? offset : 0);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no content, or when disabled, the frame behaves like a plain ViewGroup.
        if (!isEnabled() || contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any slide back in progress, so the finger catches the content
                // where it is.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                sentCancel = false;
                ptrIndicator.onPressDown(ev.getX(), ev.getY());
                // Children still see the down first, so taps and scrolls inside them start as
                // usual.
                super.dispatchTouchEvent(ev);
                // Always take the gesture, so the moves come here even when no child wants them.
                return true;
            case MotionEvent.ACTION_MOVE: {
                ptrIndicator.onMove(ev.getX(), ev.getY());
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // A pull needs the finger to have moved down more than the touch slop and more
                    // vertically than sideways. pushBack lets a gesture that begins while the
                    // content is still offset move it either way once it passes the slop.
                    boolean pullDown = dy > touchSlop && Math.abs(dy) > Math.abs(dx);
                    boolean pushBack = !ptrIndicator.isInStartPosition() && Math.abs(dy) > touchSlop;
                    // A downward pull is taken only when the content cannot scroll further up, so
                    // a list that is not at its top scrolls instead.
                    if ((pullDown && !canContentScrollUp()) || pushBack) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    // The new offset is the stored position plus the indicator's offset, rounded
                    // and clamped at 0, so the content never rises above its rest place. Example:
                    // position 30 and offset −45 give max(0, −15) = 0.
                    int target = Math.max(0, Math.round(ptrIndicator.getCurrentPosY()
                            + ptrIndicator.getOffsetY()));
                    // A target of 0 while already at rest means the pull is over; in every other
                    // case the pull goes on and the event stays here.
                    if (target > 0 || !ptrIndicator.isInStartPosition()) {
                        moveTo(target);
                        // Children get at most one cancel per gesture, so a child that started
                        // pressing or scrolling on the down lets go.
                        sendCancelToChildren(ev);
                        return true;
                    }
                    // Back at rest: the content scrolls normally again.
                    dragging = false;
                    if (sentCancel) {
                        sentCancel = false;
                        // The children were cancelled earlier, so a down copied from this move
                        // restarts their gesture at the current point before the move is passed
                        // on.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the content always slides back to rest if it is offset; nothing stays
                // held open.
                ptrIndicator.onRelease();
                dragging = false;
                if (!ptrIndicator.isInStartPosition()) {
                    scrollBackToTop();
                }
                // After a cancel the children have already ended this gesture, so the up is kept
                // from them and cannot count as a click.
                if (sentCancel) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private boolean canContentScrollUp() {
        // −1 asks whether the content can still scroll towards its top.
        return contentView.canScrollVertically(-1);
    }

    private void sendCancelToChildren(MotionEvent ev) {
        if (sentCancel) {
            return;
        }
        sentCancel = true;
        // A copy of the current event with its action changed, sent through the base dispatch
        // rather than this override, so it never re-enters the pull logic.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void scrollBackToTop() {
        // Animates from the current offset to 0: start y is from, change is −from. Example: from
        // 120, it moves by −120 over 200 ms.
        int from = ptrIndicator.getCurrentPosY();
        scroller.forceFinished(true);
        scroller.startScroll(0, from, 0, -from, DURATION_TO_CLOSE_MS);
        // Pending frames are dropped first, so only one scrollStep chain runs at a time.
        removeCallbacks(scrollStep);
        ViewCompat.postOnAnimation(this, scrollStep);
    }

    /**
     * Moves header and content so the content sits pos pixels below its resting place.
     */
    private void moveTo(int pos) {
        // Works with the difference from the stored position, so offsetTopAndBottom shifts the
        // views without a new layout while the stored value keeps later layouts consistent.
        int change = pos - ptrIndicator.getCurrentPosY();
        if (change == 0) {
            return;
        }
        ptrIndicator.setCurrentPos(pos);
        if (headerView != null) {
            // The header moves by the same amount, keeping it directly above the content.
            headerView.offsetTopAndBottom(change);
        }
        contentView.offsetTopAndBottom(change);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so no scrollStep stays posted once the view is detached.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MarginLayoutParams are accepted, because measure and layout cast every child's
        // params to that type.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the frame.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
