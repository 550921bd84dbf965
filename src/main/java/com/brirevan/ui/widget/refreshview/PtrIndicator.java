/*
 * Tracks one pull gesture: the owning layout calls onPressDown, then onMove for each move and
 * reads the resisted offset, then onRelease, and reports every new content position through
 * setCurrentPos so that both the position and the one before it can be read.
 */
package com.brirevan.ui.widget.refreshview;

/**
 * Where a {@link PtrFrameLayout}'s content stands while it is pulled: the current and previous
 * offset from its resting place (in pixels, 0 at rest, positive when pulled down), the header's
 * height, and the last touch point with the resisted offset of the latest move.
 */
public class PtrIndicator {

    /**
     * A finger move of this many pixels moves the content one pixel.
     */
    private static final float DEFAULT_RESISTANCE = 1.7f;

    private int currentPos;
    private int lastPos;
    private int headerHeight;
    private float lastMoveX;
    private float lastMoveY;
    private float offsetX;
    private float offsetY;
    private boolean underTouch;

    PtrIndicator() {
    }

    /**
     * Resets the offsets so that the first onMove measures from this down point.
     */
    void onPressDown(float x, float y) {
        underTouch = true;
        lastMoveX = x;
        lastMoveY = y;
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Records a move to (x, y); the vertical offset of it, with resistance, is then in
     * {@link #getOffsetY()}.
     */
    void onMove(float x, float y) {
        offsetX = x - lastMoveX;
        // Only the vertical delta is divided by the resistance: a 17 px finger move down gives
        // offsetY 10, while offsetX stays the raw delta.
        offsetY = (y - lastMoveY) / DEFAULT_RESISTANCE;
        lastMoveX = x;
        lastMoveY = y;
    }

    void onRelease() {
        underTouch = false;
    }

    boolean isUnderTouch() {
        return underTouch;
    }

    float getOffsetX() {
        return offsetX;
    }

    float getOffsetY() {
        return offsetY;
    }

    void setCurrentPos(int pos) {
        // Shifts the old position into lastPos, so setCurrentPos(40) then setCurrentPos(25) leaves
        // the last at 40; setting the same value twice makes both equal.
        lastPos = currentPos;
        currentPos = pos;
    }

    int getCurrentPosY() {
        return currentPos;
    }

    int getLastPosY() {
        return lastPos;
    }

    boolean isInStartPosition() {
        return currentPos == 0;
    }

    void setHeaderHeight(int height) {
        headerHeight = height;
    }

    int getHeaderHeight() {
        return headerHeight;
    }
}
