/*
 * Scroll listener that asks a RecyclerView's adapter to load more items once the last item becomes
 * visible. It acts only when the list uses a LinearLayoutManager and its adapter is a
 * LoadMoreAdapter; any other setup is ignored.
 */
package com.brirevan.operation.module.topic.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.operation.module.topic.adapter.LoadMoreAdapter;

/**
 * @describe: 加载更多监听器
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // 可扩展适配类型
        if (recyclerView == null || layoutManager == null
               || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null == adapter || !(adapter instanceof LoadMoreAdapter)) {
            return;
        }

        int lastVisibleItemIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        final LoadMoreAdapter loadMoreAdapter = (LoadMoreAdapter) adapter;
        // The check runs on every scroll event, so while the last item stays visible, repeated
        // triggers are held back only by allowLoadMore. Example: with 10 items, loading starts
        // when findLastVisibleItemPosition returns 9.
        if (loadMoreAdapter.allowLoadMore()
                && loadMoreAdapter.getItemCount() - 1 == lastVisibleItemIndex) {
            // Posting defers loadingMore until after this scroll callback returns, rather than
            // running it inside the callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.loadingMore();
                }
            });
        }
    }
}
