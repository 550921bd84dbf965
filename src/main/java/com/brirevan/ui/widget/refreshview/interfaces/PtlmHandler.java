package com.brirevan.ui.widget.refreshview.interfaces;

/**
 * Handle load more
 */
public interface PtlmHandler {

    /**
     * call when load more
     */
    public void onLoadMore();
}
