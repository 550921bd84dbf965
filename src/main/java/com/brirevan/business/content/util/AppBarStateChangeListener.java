/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the
 * state differs from the last one seen. It starts at IDLE, so a first callback in the middle
 * position reports nothing.
 */
package com.brirevan.business.content.util;

import android.support.design.widget.AppBarLayout;

/**
 *Function | Description :
 *AppBar状态监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /** 当前状态 */
    private int mCurrentState = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {//完全展开
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//完全收缩
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {//还在中间
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }
 /**
  * @param appBarLayout
  * @param state
  * 监听APP_bar的展开、中间和收缩状态
  * */
    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);
    /**
     * Used only as a holder for the int state constants passed to onStateChanged.
     */
    public @interface State{
        /**
         * 中间态
         */
        int IDLE = 0 ;
        /**
         * 收缩态
         */
        int COLLAPSED = 1;
        /**
         * 展开态
         */
        int EXPANDED = 2;
    }

}
