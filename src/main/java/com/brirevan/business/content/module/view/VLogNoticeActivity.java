/*
 * Shows a paged list of notices in a RecyclerView, fetched through NoticePresenter in pages of
 * COUNT rows starting at startIndex. The first page is requested in initData with a loading popup
 * over the list. Later pages are requested when scrolling goes idle with the last row laid out.
 * The isLoading flag is set in loadMoreData and cleared by either presenter callback, so only one
 * request is pending at a time. After a successful page, a one-time "biu" alpha video may play
 * over the list; a shared preference flag that is cleared on first play gates it.
 */
package com.brirevan.business.content.module.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.business.content.module.adapter.NoticeAdapter;
import com.brirevan.business.content.module.interfaces.INoticeView;
import com.brirevan.business.content.module.presenter.NoticePresenter;
import com.brirevan.business.content.widget.AlphaPlayerView;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.util.AlphaPlayerUtil;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.weiget.ItemFooterView;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.vlog.business.content.R;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VLogNoticeActivity extends BaseVLogActivity<INoticeView, NoticePresenter> implements INoticeView {

    private static final String TAG = "VLogNoticeActivity";

    /**
     * Page size, and also the step by which startIndex advances after each successful load (0, 10,
     * 20, ...).
     */
    private static final int COUNT = 10;

    /**
     * Offset of the next page; it only advances in getNoticeListSuccess, so after a failure the
     * next scroll asks for the same offset again.
     */
    private int startIndex = 0;

    /**
     * True from loadMoreData until the presenter reports success or failure; it stops repeated
     * idle scroll events from queuing extra requests.
     */
    private boolean isLoading = false;

    private AlphaPlayerView apvBiuBIu;

    private LoadingPupWindowHolder loadingPupWindowHolder;

    private RecyclerView rvNotice;

    private NoticeAdapter noticeAdapter;

    private ItemFooterView itemFooterView;

    @Override
    public NoticePresenter createPresenter() {
        return new NoticePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // The holder is built from the cover layout, the loading view and a frame animation; it
        // covers the first load and its animation is destroyed in onDestroy.
        LinearLayout llCover = (LinearLayout) findViewById(com.brirevan.resource.R.id.ll_cover);
        View loadingLl = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable anim = new LoadingAnim(this).createAnim();
        apvBiuBIu = (AlphaPlayerView) findViewById(R.id.apv_biu_biu);
        loadingPupWindowHolder = new LoadingPupWindowHolder(this, llCover, loadingLl, anim);
        rvNotice = (RecyclerView)findViewById(R.id.rv_notice_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvNotice.setLayoutManager(manager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

            }
        };
        rvNotice.addItemDecoration(itemDecoration);
        noticeAdapter = new NoticeAdapter(this);
        rvNotice.setAdapter(noticeAdapter);
        // Must run after noticeAdapter is created, because it hands the footer view to the
        // adapter.
        initFooterView();
        rvNotice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Guards the getChildAt(getChildCount() - 1) lookup below against an empty list.
                if (layoutManager.getChildCount() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Layout position of the last attached child; for example, with 11 items
                        // the end is reached once the child at position 10 is laid out.
                        int lastVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                        if (lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
                            LogUtil.d(TAG, "加载更多 —— 正在加载");
                            // The footer switches to loading on every idle scroll at the end,
                            // while isLoading guards only the request itself.
                            itemFooterView.showLoadMore();
                            if (!isLoading) {
                                loadMoreData();
                            }
                        } else {
                            LogUtil.d(TAG, "加载更多 —— 没有更多数据");
                            itemFooterView.showNoFooter();
                        }
                    }
                }

            }
        });
    }

    private void loadMoreData() {
        // Set before the delay, so scroll events during the one-second wait do not schedule a
        // second request.
        isLoading = true;
        // The request is posted to the UI thread 1000 ms later and reads startIndex when the
        // runnable runs, not when it is scheduled.
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                presenter.loadNoticeList(startIndex, COUNT);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        // Only the end, ready and progress callbacks log; the rest, and the monitor, do nothing.
        apvBiuBIu.initPlayerController(this, new IPlayerAction() {

            @Override
            public void startAction(int type) {

            }

            @Override
            public void endAction() {
                LogUtil.i(TAG, "on end action");
            }

            @Override
            public void onVideoSizeChanged(int width, int height, ScaleType scaleType) {

            }

            @Override
            public void onPlayerReady() {
                LogUtil.d(TAG, "onPlayerReady: ");
            }

            @Override
            public void onPlayProcess(int currentPositionWhenPlaying) {
                LogUtil.i(TAG, "on play process ：" + currentPositionWhenPlaying);
            }

            @Override
            public void onFirstFrameStart() {

            }
        }, new IMonitor() {
            @Override
            public void monitor(boolean result, String errorMsg, int what, int extra, String errorInfo) {

            }
        });
        // The biu clip plays once per load call.
        apvBiuBIu.setLooping(false);
        // The popup is shown only for this first load; both presenter callbacks dismiss it.
        loadingPupWindowHolder.showLoading(rvNotice);
        loadMoreData();
    }

    private void initFooterView() {
        this.itemFooterView = new ItemFooterView(this, rvNotice);
        noticeAdapter.setmFooterView(itemFooterView.getmFooterView());
    }

    private void playBiuAnimation() {
        // Returns unless the preference still allows the animation, which limits it to one
        // showing.
        if (!SharedTool.isShowBiuAnimationInNoticePage(this)) {
            return;
        }
        // Brought to the front so the video draws over the notice list.
        apvBiuBIu.bringToFront();
        apvBiuBIu.setVisibility(View.VISIBLE);
        Observable
            .just(false)
            .map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean aBoolean) {
                    // Runs on the io scheduler; the preference is cleared before the copy, so a
                    // failed copy still prevents another attempt.
                    SharedTool.saveShowBiuAnimationInNoticePage(getApplicationContext(), false);
                    try {
                        // Any exception is turned into false rather than reaching the error
                        // handler, so the subscriber below runs for both outcomes.
                        AlphaPlayerUtil.copyAnimFile(getApplicationContext(), "biu.mp4");
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    LogUtil.i(TAG, "show animation");
                    // Runs on the main thread and loads the clip from the player directory plus a
                    // separator and the same file name used for the copy.
                    apvBiuBIu.load(AlphaPlayerUtil.getAlphaPlayerPath(getApplicationContext())
                        + File.separator, "biu.mp4");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
    }

    @Override
    public void getNoticeListSuccess(List<DbNoticeData> dbNoticeDataList) {
        LogUtil.d(TAG, "getNoticeListSuccess: " + dbNoticeDataList);
        isLoading = false;
        // Advances by COUNT no matter how many rows came back.
        this.startIndex += COUNT;
        noticeAdapter.addNoticeDataList(dbNoticeDataList);
        // The footer is set to no-more after each page; the scroll listener switches it back to
        // loading when the end is reached again.
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();
        // Called after every successful page, but the preference check inside limits it to one
        // play.
        playBiuAnimation();
    }

    @Override
    public void getNoticeListFail() {
        LogUtil.d(TAG, "getNoticeListFail: ");
        isLoading = false;
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released unconditionally, and the loading holder only when it was created.
        apvBiuBIu.release();
        if (loadingPupWindowHolder != null) {
            loadingPupWindowHolder.destroyAnim();
        }
    }
}
