/*
 * Shows a two-column grid of video works in one of three modes chosen by the intent extra
 * "production_type_key": the user's own works (1, the default), liked works (2) or "biu" works
 * (3). Modes 2 and 3 get a header with two tabs that switch between the like and biu lists, and
 * mode 1 gets an empty header view. Loads go through the presenter, which answers through
 * getProductionListSuccess or getProductionFail. Those callbacks advance the paging counters
 * (pageNum for own works, startIndex for like and biu) and append the results to the adapter.
 * Scrolling to the end while idle triggers loadMoreData, guarded by isRunning, and a long press on
 * a work opens a delete confirmation. initView must run before initData, because initData uses the
 * adapter, footer and loading holder that initView creates.
 */
package com.brirevan.business.content.module.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.business.content.module.adapter.ProductionListAdapter;
import com.brirevan.business.content.module.interfaces.IProductionListView;
import com.brirevan.business.content.module.presenter.ProductionListPresenter;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.business.content.util.OnLongClickProductionUtil;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.weiget.ItemFooterView;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.content.R;

import java.util.List;

/**
 * @descrpition 作品列表
 */

public class ProductionListActivity extends BaseVLogActivity<IProductionListView, ProductionListPresenter>
        implements View.OnClickListener, IProductionListView {
    private static final String TAG = "ProductionListActivity";

    /**
     * Page size passed to every load request, and also the step that startIndex advances by after
     * each non-empty result.
     */
    private static final int COUNT = 10;//每次刷新的个数
    /**
     * Current mode: 1 own works, 2 liked, 3 biu. It is read from the intent in initData and
     * overwritten by clickLike and clickBiu.
     */
    private int type;//作品类型
    /**
     * Starts at 1 and is incremented after every non-empty result in any mode. It is also passed
     * as the page to the detail screen.
     */
    private int pageNum = 1;//加载我的作品的页码
    /**
     * Offset for like and biu loading; after two non-empty results it is 20.
     */
    private int startIndex = 0;//加载点赞数与biu数的起始角标

    private ProductionListAdapter productionListAdapter;

    private RecyclerView rvProduction;
    private ItemFooterView itemFooterView;

    private LinearLayout llHeaderParent;
    private LinearLayout llLikeParent;
    private LinearLayout llBiuParent;
    private TextView tvLikeTitle;
    private TextView tvBiuTitle;
    private View viewLike;
    private View viewBiu;
    /**
     * True from loadMoreData until a success or failure callback; while set, load-more and tab
     * switches are ignored.
     */
    private boolean isRunning = false;

    private VideoPlayDurationManager videoPlayDurationManager;
    private NormalIconDialog deleteDialog;
    private LoadingPupWindowHolder loadingPupWindowHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prodcution);
        initView();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 切记此行代码，将切换进来的新的intent设置给activity
        // 更新activity中的intent，也就是将最新的intent缓存起来，
        // 那当activity执行到了onResume时，获取到的就是这里缓存的最新的intent了
        setIntent(intent);
        pageNum = 1;
        startIndex = 0;
        initView();
        initData();
    }

    @Override
    public void initView() {
        rvProduction = (RecyclerView) findViewById(R.id.rv_production);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 (the header) and the position at getHeaderViewPosition() plus the
                // list size take both columns; every other item takes one.
                if (position == 0) {
                    return gridLayoutManager.getSpanCount();
                }
                if (position == (productionListAdapter.getHeaderViewPosition()
                        + productionListAdapter.getList().size())) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        rvProduction.setLayoutManager(gridLayoutManager);
        // Built with the current type; each result callback also pushes the latest type through
        // setType.
        productionListAdapter = new ProductionListAdapter(this, type);
        rvProduction.setAdapter(productionListAdapter);
        productionListAdapter.setProductionListener(new ProductionListAdapter.ClickProductionListener() {
            @Override
            public void onClickProduction(int taskPos, int pos, DbProductionData productionData) {
                // The cache key string passed here is the same one cleared in onDestroy.
                VideoDetailsActivity.startVideoDetailsActivity(ProductionListActivity.this,
                        productionData.getVlogerId(), productionData.getVlogId(), "ProductionListDataCache", taskPos, pos, pageNum);
            }

            @Override
            public void onClickInvalidProduction() {
                ContentJumpServe.startInvalidProductionActivity(ProductionListActivity.this, null);
            }
        });
        initRvFooterView();
        rvProduction.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        rvProduction.addOnScrollListener(new RecyclerView.OnScrollListener() {//RecyclerView的滚动监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int itemCount = manager.getItemCount();
                // Acts only when scrolling has stopped and at least one child is laid out.
                if (manager.getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最后一个可见的ItemPosition
                    int lastItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                    //如果最后一个可视的ItemPosition等于Item总数-1
                    if (lastItemPosition >= itemCount - 1) {
                        LogUtil.d(TAG, "加载更多 —— 正在加载");
                        // Prevents a second request while one is still pending.
                        if (!isRunning) {
                            itemFooterView.showLoadMore();
                            loadMoreData();
                        }
                    } else {
                        LogUtil.d(TAG, "加载更多 —— 没有更多数据");
                        itemFooterView.showNoFooter();
                    }
                }
            }
        });

        // Registers on a shared singleton; onDestroy sets the listener back to null so the
        // singleton stops holding this activity.
        OnLongClickProductionUtil.getInstance().setOnLongClickListener(new OnLongClickProductionUtil.OnLongClickListener() {
            @Override
            public void longClick(long vLogId) {
                DoubleIconBtnBean deleteDialogDataBean = new DoubleIconBtnBean(ProductionListActivity.this, true, UiConstants.Color.GRAY, 0, R.string.cancel, UiConstants.Color.RED, 2,
                        R.string.delete, true, new DoubleIconBtnBean.OnClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog, View btn) {
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog, View btn) {
                        // The result arrives in deleteProductionSuc, which removes the work from
                        // the adapter; the dialog closes whether or not the delete succeeds.
                        presenter.deleteProduction(vLogId);
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View btn) {
                    }
                });
                deleteDialog = DialogUtil.makeDoubleIconBtnDialog(ProductionListActivity.this, deleteDialogDataBean);
                DialogUtil.showDialog(deleteDialog);
            }
        });

        LinearLayout coverView = (LinearLayout) findViewById(com.brirevan.resource.R.id.ll_cover);//得到遮罩层布局
        View loadProductionDataView = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable loadingAnim = new LoadingAnim(this).createAnim();
        // Overlay with an animation, shown from initData until a load callback dismisses it.
        loadingPupWindowHolder = new LoadingPupWindowHolder(this, coverView, loadProductionDataView, loadingAnim);//实例化LoadPupWindow
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Except in own-works mode, shows TimeOutDialog when the play-duration manager reports
        // over time. The manager is set in initData, which runs in onCreate before the first
        // onResume.
        if (type != 1 && videoPlayDurationManager.isOverTime()) {
            new TimeOutDialog(this).show();
        }
    }

    @Override
    public void initData() {
        videoPlayDurationManager = VideoPlayDurationManager.getInstance();
        // Any value other than 1, 2 or 3 loads nothing, but the loading overlay is still shown.
        type = getIntent().getIntExtra("production_type_key", 1);//作品类型 默认是我的视频列表
        if (type == 1) {
            clickMy();
            // An empty View fills the header slot at position 0, which the span lookup always
            // spans full width.
            initEmptyHeaderView();
        } else if (type == 2) {
            // The header must be inflated first, because clickLike and clickBiu set colours and
            // backgrounds on its views.
            initRvHeaderView();
            clickLike();
        } else if (type == 3) {
            initRvHeaderView();
            clickBiu();
        }
        loadingPupWindowHolder.showLoading(getWindow().getDecorView());//显示加载动画
    }

    private void hideTitle() {
        llHeaderParent.setVisibility(View.GONE);
    }

    /**
     * 点击我的视频
     */
    private void clickMy() {
        presenter.loadProductionsFromNet(pageNum, COUNT);
    }

    /**
     * 点击喜欢
     */
    private void clickLike() {
        type = 2;
        tvBiuTitle.setTextColor(ResourceUtil.getColor(R.color.color_666666));
        tvLikeTitle.setTextColor(ResourceUtil.getColor(R.color.color_feffff));
        // Marks the adapter as loading so onClick ignores tab taps until a callback clears the
        // flag.
        productionListAdapter.setLoadData(true);
        productionListAdapter.cleatList();
        itemFooterView.showLoadMore();
        //每次切换重置pageNum
        pageNum = 1;
        startIndex = 0;
        llLikeParent.setBackground(getResources().getDrawable(R.drawable.ic_label_sel));
        llBiuParent.setBackground(getResources().getDrawable(R.drawable.ic_label_dis));
        viewLike.setVisibility(View.VISIBLE);
        viewBiu.setVisibility(View.INVISIBLE);
        // The request runs 1000 ms later on the UI thread, so clearServeList below runs before it.
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                presenter.loadLikeProductionsFromNet(startIndex, COUNT);//加载点赞作品列表
            }
        }, 1000);
        presenter.clearServeList();
    }

    /**
     * 点击biu视频
     */
    private void clickBiu() {
        // Mirrors clickLike with the tab highlight reversed and the biu loader.
        type = 3;
        tvLikeTitle.setTextColor(ResourceUtil.getColor(R.color.color_666666));
        tvBiuTitle.setTextColor(ResourceUtil.getColor(R.color.color_feffff));
        productionListAdapter.setLoadData(true);
        productionListAdapter.cleatList();
        itemFooterView.showLoadMore();
        //每次切换重置pageNum
        pageNum = 1;
        startIndex = 0;
        llLikeParent.setBackgroundResource(R.drawable.ic_label_dis);
        llBiuParent.setBackgroundResource(R.drawable.ic_label_sel);
        viewBiu.setVisibility(View.VISIBLE);
        viewLike.setVisibility(View.INVISIBLE);
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                presenter.loadBiuProductionsFromNet(startIndex, COUNT);//加载biu作品
            }
        }, 1000);
        presenter.clearServeList();
    }

    @Override
    public ProductionListPresenter createPresenter() {
        return new ProductionListPresenter(this);
    }

    private void initEmptyHeaderView() {
        View headerView = new View(this);
        productionListAdapter.setmHeaderView(headerView);
    }

    /**
     * 初始化作品列表的头部
     */
    private void initRvHeaderView() {
        // Inflated against the RecyclerView without attaching, so the adapter decides where it
        // goes.
        View headerContentView = LayoutInflater.from(this).inflate(R.layout.header_recycle_production, rvProduction, false);
        llHeaderParent = (LinearLayout) headerContentView.findViewById(R.id.ll_header_parent);
        llLikeParent = (LinearLayout) headerContentView.findViewById(R.id.ll_like_parent);
        llBiuParent = (LinearLayout) headerContentView.findViewById(R.id.ll_biu_parent);
        tvLikeTitle = (TextView) headerContentView.findViewById(R.id.tv_like_title);
        tvBiuTitle = (TextView) headerContentView.findViewById(R.id.tv_biu_title);
        viewLike = headerContentView.findViewById(R.id.view_like_title);
        viewBiu = headerContentView.findViewById(R.id.view_biu_title);
        productionListAdapter.setmHeaderView(headerContentView);
        llLikeParent.setOnClickListener(this);
        llBiuParent.setOnClickListener(this);
        // onClick handles only the two tab ids, so taps on the header parent do nothing beyond the
        // fast-click check.
        llHeaderParent.setOnClickListener(this);
    }

    /**
     * 初始化加载更多
     */
    private void initRvFooterView() {
        itemFooterView = new ItemFooterView(this, rvProduction);
        // The adapter gets only the footer's view; footer states are switched through
        // itemFooterView.
        productionListAdapter.setmFooterView(itemFooterView.getmFooterView());
    }

    /**
     * 加载更多的数据
     */
    private void loadMoreData() {
        // Set before posting, so repeated idle-scroll events during the 1000 ms delay do not queue
        // more requests.
        isRunning = true;
        rvProduction.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "加载更多数据 —— offset = " + pageNum + "  " + type);
                // Own works page by pageNum, while like and biu lists page by startIndex.
                if (type == 1) {
                    //加载下一页我的作品
                    presenter.loadProductionsFromNet(pageNum, COUNT);
                } else if (type == 2) {
                    presenter.loadLikeProductionsFromNet(startIndex, COUNT);//加载点赞作品列表
                } else if (type == 3) {
                    presenter.loadBiuProductionsFromNet(startIndex, COUNT);//加载biu作品
                }
            }
        }, 1000);
    }

    @Override
    public void getProductionListSuccess(List<DbProductionData> list) {
        // Loading flags are cleared and the footer set to no-more before the empty check, so an
        // empty page still ends the loading state.
        isRunning = false;
        LogUtil.d(TAG, "getProductionListSuccess() called with: list = [" + list + "]" + type);
        itemFooterView.showNoMore();
        productionListAdapter.setLoadData(false);
        loadingPupWindowHolder.dismissLoading();//隐藏loadingAnim
        productionListAdapter.notifyDataSetChanged();
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // After the first non-empty page, pageNum is 2 and startIndex is 10.
        pageNum++;//下一页作品
        startIndex = startIndex + COUNT;
        productionListAdapter.setType(type);
        productionListAdapter.addProList(list);
        // The same results are also appended to the presenter's shared data.
        presenter.appendProductionDataListToShared(list);
    }

    @Override
    public void getProductionFail() {
        LogUtil.d(TAG, "getProductionFail() called");
        isRunning = false;
        productionListAdapter.setType(type);
        productionListAdapter.setLoadData(false);
        productionListAdapter.notifyDataSetChanged();
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();//隐藏loadingAnim
    }

    @Override
    public void deleteProductionSuc(long productionId) {
        productionListAdapter.deleteProduction(productionId);
        LogUtil.d(TAG, "deleteProductionSuc: ");
    }

    @Override
    public void deleteProductionFail() {}

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps before any tab logic runs.
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "onClick: click fast");
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_like_parent) {
            // A tab switch is refused while the adapter is marked loading or a load-more is
            // pending.
            if (productionListAdapter.isLoadData() || isRunning) {
                return;
            }
            clickLike();
        } else if (id == R.id.ll_biu_parent) {
            if (productionListAdapter.isLoadData() || isRunning) {
                return;
            }
            clickBiu();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the overlay animation, releases the singleton listener and clears the detail cache
        // stored under this screen's key.
        super.onDestroy();
        if (loadingPupWindowHolder != null) {
            loadingPupWindowHolder.dismissLoading();
            loadingPupWindowHolder.destroyAnim();
        }
        OnLongClickProductionUtil.getInstance().setOnLongClickListener(null);
        VideoDetailServe.getInstance().clearProductionDataList("ProductionListDataCache");
    }
}
