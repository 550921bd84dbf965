package com.brirevan.ui.widget.refreshview.interfaces;

import android.view.View;

import com.brirevan.ui.widget.refreshview.PtrFrameLayout;

/**
 * Decides whether the frame may refresh and starts the refresh work.
 */
public interface PtrHandler {

    /**
     * When refresh begin
     */
    public void onBeginRefreshing(PtrFrameLayout frame);


    /**
     * Check can do refresh or not.
     */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
