/*
 * Lists the biu notices of one video, loading them by offset in pages of COUNT items. initData
 * reads the video id from the intent and starts the first load. Every load, including the first,
 * waits one second before the presenter is asked. Results come back through getBiuListSuccess or
 * getBiuListFail, which clear isLoading and hide the loading cover. A scroll listener requests the
 * next page when scrolling stops with the last item visible.
 */
package com.brirevan.business.content.module.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.business.content.module.adapter.BiuListAdapter;
import com.brirevan.business.content.module.interfaces.IBiuListView;
import com.brirevan.business.content.module.presenter.BiuListPresenter;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.weiget.ItemFooterView;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.vlog.business.content.R;

import java.util.List;

/**
 * description：biu列表
 */
public class BiuListActivity extends BaseVLogActivity<IBiuListView, BiuListPresenter> implements IBiuListView {

    private static final String TAG = "BiuListActivity";

    private static final int COUNT = 10;

    private RecyclerView rvBiu;
    private BiuListAdapter noticeAdapter;

    /**
     * Offset of the next page. It grows by COUNT after each successful load, so pages go 0, 10,
     * 20, and it stays put after a failure so the same offset is retried.
     */
    private int startIndex = 0;
    private long vlogId;
    /**
     * True while a request is scheduled or in flight; the scroll listener starts no new load while
     * it is set.
     */
    private boolean isLoading = false;
    private ItemFooterView itemFooterView;

    private LoadingPupWindowHolder loadingPupWindowHolder;

    @Override
    public BiuListPresenter createPresenter() {
        return new BiuListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biu_list);
        initView();
        initData();
    }

    @Override
    public void initView() {
        LinearLayout llCover = findViewById(com.brirevan.resource.R.id.ll_cover);
        View loadingView = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable animationDrawable = new LoadingAnim(this).createAnim();
        loadingPupWindowHolder = new LoadingPupWindowHolder(this, llCover, loadingView, animationDrawable);

        rvBiu = findViewById(R.id.rv_biu_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvBiu.setLayoutManager(linearLayoutManager);
        rvBiu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

        noticeAdapter = new BiuListAdapter(this);
        rvBiu.setAdapter(noticeAdapter);

        initFooterView();

        rvBiu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                // The check only runs when at least one child is laid out and scrolling has
                // settled, since otherwise there is no last child to read.
                if (childCount > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastPosition = recyclerView
                                .getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                        // The bottom counts as reached when the last attached child sits at the
                        // last adapter position. For example, with 11 items the last child must be
                        // at position 10.
                        if (lastPosition >= layoutManager.getItemCount() - 1) {
                            //到底了，拉取更多数据啦
                            LogUtil.d(TAG, "加载更多 —— 正在加载");
                            // The footer shows load-more on every arrival at the bottom, but a
                            // request is only made when none is pending.
                            itemFooterView.showLoadMore();
                            if (!isLoading) {
                                loadMoreData();
                            }
                        } else {
                            LogUtil.d(TAG, "加载更多 —— 没有更多数据");
                            // Away from the bottom, the footer is hidden.
                            itemFooterView.showNoFooter();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The flag is set before the one-second delay so repeated bottom events during the wait do
        // not schedule more requests.
        isLoading = true;
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                presenter.loadBiuList(startIndex, COUNT, vlogId);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        loadingPupWindowHolder.showLoading(rvBiu);
        // 0 is used when the extra is missing.
        vlogId = getIntent().getLongExtra("jump_biu_activity_vlog_id", 0L);

        loadMoreData();
    }

    private void initFooterView() {
        itemFooterView = new ItemFooterView(this, rvBiu);
        // The footer view is handed to the adapter so it appears after the notices.
        noticeAdapter.setmFooterView(itemFooterView.getmFooterView());
    }

    @Override
    public void getBiuListSuccess(List<DbNoticeData> dbNoticeDataList) {
        LogUtil.d(TAG, "getNoticeListSuccess: " + dbNoticeDataList);
        isLoading = false;
        // The offset advances by a full COUNT even when fewer items came back.
        startIndex += COUNT;
        noticeAdapter.addNoticeDataList(dbNoticeDataList);
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void getBiuListFail() {
        LogUtil.d(TAG, "getNoticeListFail: ");
        isLoading = false;
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingPupWindowHolder != null) {
            loadingPupWindowHolder.destroyAnim();
        }
    }
}
