/*
 * Callback whose two methods take the same arguments as AbsListView.OnScrollListener, so list
 * scroll events can be forwarded to it unchanged.
 */
package com.brirevan.ui.widget.refreshview.interfaces;

import android.widget.AbsListView;

/**
 * scroll event callback
 */
public interface OnScrollCallBackListener {

    public void onScrollStateChanged(AbsListView view, int scrollState);

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount);
}
