/*
 * Factory for a load-more footer: madeLoadMoreView returns an ILoadMoreView, which receives a
 * FootViewAdder and click listener through init and switches between normal, loading, no-more and
 * failure displays.
 */
package com.brirevan.ui.widget.refreshview.interfaces;

import android.view.View;

/**
 * modify load more view
 */
public interface PtlmUIHandler {

    public ILoadMoreView madeLoadMoreView();

    public static interface ILoadMoreView {

        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showNoMore();

        void showFail(Exception exception);

        void showLoading();

        void hideView();

        void showView();

        void setFooterVisibility(boolean visible);
    }

    public static interface FootViewAdder {
        public View addFootView(int id);

        public View addFootView(View view);
    }
}
