/*
 * Contract for a load-more helper: it attaches scroll-to-bottom listeners to a view, hooks a
 * load-more footer view into the content view's adapter, and adds or removes that footer.
 */
package com.brirevan.ui.widget.refreshview.interfaces;

import android.view.View;

/**
 * Handle load more
 */
public interface LoadMoreHandler {


    void setOnScrollBottomListener(View view, OnScrollBottomListener onScrollBottomListener);

    void setOnScrollBottomCallBackListener(View view, OnScrollBottomListener onScrollBottomListener, OnScrollCallBackListener onScrollCallBackListener);

    boolean handleSetAdapter(View contentView, PtlmUIHandler.ILoadMoreView iLoadMoreView, View.OnClickListener l);

    void removeFooter();

    void addFooter();

    void refreshDirection(int direction);
}
