/*
 * Lays items out left to right in one row and finds the item whose centre is closest to the centre
 * of the padded area. A position passed to scrollToPosition is remembered and returned as current
 * until onLayoutCompleted clears it. Callers asking between the request and the next layout
 * therefore get the requested item, not whatever is still on screen.
 */
package com.brirevan.common.weiget.discrete;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items of a {@link DiscreteScrollView} out in one horizontal row and tells which item is
 * the current one: the item whose middle is nearest the middle of the view.
 */
public class DiscreteScrollLayoutManager extends LinearLayoutManager {

    /**
     * The position asked for by scrollToPosition until the layout that shows it has been done.
     */
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public DiscreteScrollLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * The adapter position of the item nearest the middle of the view, or of the item asked for
     * by a scrollToPosition not laid out yet; {@link RecyclerView#NO_POSITION} when there is no
     * item.
     */
    public int getCurrentPosition() {
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            return mPendingPosition;
        }
        // Centre of the space inside the padding, in the same coordinates as the children's left
        // and right edges.
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int currentPosition = RecyclerView.NO_POSITION;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            // The view's own bounds, without the decoration that lets the end items reach the
            // middle.
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // Strict less-than keeps the earlier child on a tie.
            if (distance < minDistance) {
                minDistance = distance;
                currentPosition = getPosition(child);
            }
        }
        return currentPosition;
    }

    /**
     * Scrolls so that the item is about in the middle at the next layout; DiscreteScrollView
     * then centres it exactly. Items are taken to be as wide as the ones on screen.
     */
    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        int offset = 0;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (position > 0 && child != null) {
            // This offset puts an item as wide as the first child in the middle: 400 pixels of
            // space and 100 pixel items give 150. Position 0 gets 0 because the edge decoration
            // already pads it by that much.
            offset = Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - child.getWidth()) / 2);
        }
        scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The requested position is now laid out, so the current item is measured from the
        // children again.
        mPendingPosition = RecyclerView.NO_POSITION;
    }
}
