/*
 * Shows one author's profile header and a two-column grid of their productions, loaded page by
 * page from the network. onCreate and onNewIntent both run initView and then initData. initData
 * reads the author id and type from the intent, then asks the presenter for page pageNum and for
 * the account info. The presenter answers through the IAuthorView callbacks: list results are
 * added to the adapter and advance pageNum, and account results fill the header through setData.
 * Scrolling the outer scroll view to the bottom requests the next page after a one-second delay,
 * and isRunning keeps only one request pending at a time.
 */
package com.brirevan.business.content.module.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.business.content.module.adapter.ProductionListAdapter;
import com.brirevan.business.content.module.interfaces.IAuthorView;
import com.brirevan.business.content.module.presenter.AuthorPresenter;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.business.content.widget.CustomNestScrollView;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.AccountInfoChangeEventBean;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.weiget.ItemFooterView;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.vlog.account.provider.interfaces.UserInfoChangeListener;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description：视频作者信息页面
 */
public class AuthorActivity extends BaseVLogActivity<IAuthorView, AuthorPresenter> implements
        View.OnClickListener, IAuthorView, UserInfoChangeListener {

    private static final String TAG = "AuthorActivity";
    /**
     * Page size sent with every production request.
     */
    private static final int COUNT = 10;

    private ImageView ivAccountIcon;
    private TextView tvAccountName;
    private TextView tvGeniusNumber;
    private TextView tvLikeCount;
    private TextView tvBiuCount;
    private ImageView ivOfficialFlag;
    private CustomNestScrollView scrollView;
    private RecyclerView rvAuthor;

    /**
     * Next page to request. It starts at 1 and only advances on a successful load, so after a
     * failure the next scroll asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * True from the moment a request is scheduled until the presenter answers with success or
     * failure. While it is set, the bottom-scroll handler does not start a load.
     */
    private boolean isRunning = false;

    private ProductionListAdapter authorListAdapter;
    /**
     * Author id read from the intent and passed to both presenter requests.
     */
    private String watchId;
    private int vlogerType;
    private DbAccountInfo accountInfo;
    private ItemFooterView itemFooterView;
    private LoadingPupWindowHolder loadingPupWindowHolder;

    @Override
    public AuthorPresenter createPresenter() {
        return new AuthorPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent: ");
        setIntent(intent);

        // The page is reset before re-initialising so the new author's list starts at page 1.
        // initView also builds a fresh adapter, so the previous author's items are not kept.
        pageNum = 1;
        initView();
        initData();
    }

    @Override
    public void initView() {
        ivAccountIcon = findViewById(R.id.iv_account_icon);
        tvAccountName = findViewById(R.id.tv_account_name);
        tvGeniusNumber = findViewById(R.id.tv_genius_number);
        tvLikeCount = findViewById(R.id.tv_like_count);
        tvBiuCount = findViewById(R.id.tv_biu_count);
        ivOfficialFlag = findViewById(R.id.iv_official_flag);
        scrollView = findViewById(R.id.sv_author);
        LinearLayout llCover = findViewById(com.brirevan.resource.R.id.ll_cover);
        View loadingView = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable animationDrawable = new LoadingAnim(this).createAnim();
        loadingPupWindowHolder = new LoadingPupWindowHolder(this, llCover, loadingView, animationDrawable);

        rvAuthor = findViewById(R.id.rv_author_production);
        authorListAdapter = new ProductionListAdapter(this, 4);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Position 0 is the blank header view, and the position right after the last production is
        // the footer. Both span the full two columns, and every production takes one. For example,
        // with a header offset of 1 and 10 productions, position 11 is the footer.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) { //头部View占2个位置
                    return gridLayoutManager.getSpanCount();
                } else if (position == authorListAdapter.getList().size() + authorListAdapter
                        .getHeaderViewPosition()) { //尾部View占2个位置
                    return gridLayoutManager.getSpanCount();
                }
                return 1; //正常view为一个
            }
        });
        rvAuthor.setLayoutManager(gridLayoutManager);
        // Nested scrolling is off so the outer scroll view drives scrolling, and its bottom
        // callback triggers paging.
        rvAuthor.setNestedScrollingEnabled(false);
        // Header and footer are installed before the adapter is attached to the list.
        initRvFooterView();
        rvAuthor.setAdapter(authorListAdapter);

        scrollView.setScrollChangedListener(new CustomNestScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedBottom() {
                // A load only starts when none is pending; otherwise the bottom event is dropped.
                if (!isRunning) {
                    itemFooterView.showLoadMore();
                    LogUtil.d(TAG, "加载更多 —— 正在加载");
                    loadMoreData();
                } else {
                    LogUtil.d(TAG, "加载更多 —— 没有更多数据");
                }
            }

            @Override
            public void onScrollChangedTop() {

            }
        });

        authorListAdapter.setProductionListener(new ProductionListAdapter.ClickProductionListener() {
            @Override
            public void onClickProduction(int type, int position, DbProductionData dbProductionData) {
                // Gives the detail screen the tapped item's ids, its position, the current page
                // number and the shared cache key that onDestroy clears.
                VideoDetailsActivity.startVideoDetailsActivity(AuthorActivity.this, dbProductionData.getVlogerId(),
                        dbProductionData.getVlogId(), "authorVideoDataCache", type, position,
                        pageNum);
            }

            @Override
            public void onClickInvalidProduction() {
                ContentJumpServe.startInvalidProductionActivity(AuthorActivity.this, null);
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The flag is set before the delay so bottom events arriving during the one-second wait do
        // not schedule a second request.
        isRunning = true;
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                presenter.loadProductionsFromNet(pageNum, COUNT, watchId);
            }
        }, 1000);
    }

    @Override
    public void initData() {
        watchId = getIntent().getStringExtra("author_production_watchId");
        vlogerType = getIntent().getIntExtra("author_account_vloger_type", -1);
        LogUtil.d(TAG, "initData: " + watchId + " vlogerType = " + vlogerType);
        // -1 marks a missing extra, in which case type 1 is used for the account request.
        if (vlogerType == -1) {
            vlogerType = 1;
        }

        // Both requests go out together. The loading cover stays up until the production list
        // answers, while account info fills the header whenever it arrives.
        loadingPupWindowHolder.showLoading(rvAuthor);
        isRunning = true;
        presenter.loadProductionsFromNet(pageNum, COUNT, watchId);
        presenter.loadAuthorAccountInfo(watchId, vlogerType);
    }

    /**
     * Requires accountInfo to be set; it is called from getAccountSuccess and userInfoChange.
     */
    private void setData() {
        ImageGlideUtil.loadCircleImageForDefaultIcon(this, R.drawable.ic_default_icon, accountInfo.getIcon(),
                ivAccountIcon);
        tvAccountName.setText(accountInfo.getName());
        tvLikeCount.setText(String.valueOf(accountInfo.getTotalLike()));
        tvBiuCount.setText(String.valueOf(accountInfo.getTotalBiu()));

        setOfficialState();
        String vlogerNumber = accountInfo.getVlogerNumber();
        // Without a number, the genius-number view keeps whatever text it already had.
        if (TextUtils.isEmpty(vlogerNumber)) {
            LogUtil.d(TAG, "setData() called vlogerNumber: " + vlogerNumber);
            return;
        }
        String number = String.format(ResourceUtil.getString(R.string.string_genius_number), vlogerNumber);
        tvGeniusNumber.setText(number);
    }

    private void setOfficialState() {
        // type 3 is an official account
        if (3 == accountInfo.getType()) {
            ivOfficialFlag.setVisibility(View.VISIBLE);
        } else {
            ivOfficialFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void initRvFooterView() {
        // The header is a blank View that only occupies position 0, which the span lookup
        // stretches across both columns.
        itemFooterView = new ItemFooterView(this, rvAuthor);
        authorListAdapter.setmFooterView(itemFooterView.getmFooterView());
        View headerView = new View(this);
        authorListAdapter.setmHeaderView(headerView);
    }

    @Override
    public void userInfoChange(AccountInfoChangeEventBean bean) {
        // Account changes reported elsewhere replace the cached info and refresh the header the
        // same way as a fresh load.
        accountInfo = bean.getDbUserBean();
        setData();
    }

    @Override
    public void getProductionListSuccess(List<DbProductionData> dbProductionDataList) {
        isRunning = false;
        pageNum++;
        authorListAdapter.addProList(dbProductionDataList);
        // The footer shows no-more after every page and switches to load-more only when the user
        // next reaches the bottom.
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();
    }

    @Override
    public void getProductionFail() {
        isRunning = false;
        // An empty list goes through the same adapter add path as a real page, and pageNum is left
        // unchanged.
        authorListAdapter.addProList(new ArrayList<>());
        itemFooterView.showNoMore();
        loadingPupWindowHolder.dismissLoading();
    }

    @Override
    public void getAccountSuccess(DbAccountInfo dbAccountInfo) {
        accountInfo = dbAccountInfo;
        setData();
    }

    @Override
    public void getAccountFail() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingPupWindowHolder != null) {
            loadingPupWindowHolder.destroyAnim();
        }

        VideoDetailServe.getInstance().clearProductionDataList("authorVideoDataCache");
    }
}
