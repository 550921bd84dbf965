/*
 * Shows the signed-in account's profile (avatar, name, number, like and biu counts, exchange hint)
 * above a paged two-column grid of that account's productions, and runs the biu exchange flow.
 * onCreate reads the cached account from the AccountInfoServiceImpl singleton and registers for
 * change events. initView then builds the views and list, and initData starts the first page load
 * and asks the service to refresh the account. Results come back through the presenter's
 * IAccountInfoView callbacks and the service's listener callbacks, and most of them end in
 * setData. pageNum and isRunning are shared between loadMoreData and the list callbacks. onDestroy
 * undoes every registration made here.
 */
package com.brirevan.business.content.module.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.module.adapter.ProductionListAdapter;
import com.brirevan.business.content.module.interfaces.IAccountInfoView;
import com.brirevan.business.content.module.presenter.AccountInfoPresenter;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.business.content.util.OnLongClickProductionUtil;
import com.brirevan.business.content.widget.CustomNestScrollView;
import com.brirevan.business.content.widget.ExchangeSuccessDialog;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.AccountInfoChangeEventBean;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.interfaces.InitUserCompleteListener;
import com.brirevan.vlog.account.provider.interfaces.UserInfoChangeListener;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoActivity extends BaseVLogActivity<IAccountInfoView, AccountInfoPresenter> implements
        View.OnClickListener, IAccountInfoView, InitUserCompleteListener, UserInfoChangeListener {

    private static final String TAG = "AccountInfoActivity";

    private LinearLayout btnExchange;
    private TextView tvAccountName;
    private TextView tvGeniusNumber;
    private TextView tvExchange;
    private TextView tvLikeCount;
    private TextView tvBiuCount;
    private TextView tvCurrentBiuCount;
    private TextView tvBiuExchangeHint;
    private ImageView ivAccountIcon;
    private ImageView ivOfficialFlag;

    private RecyclerView rvAuthor;
    private AppLinearLayout rlProtocol;

    /**
     * Loading animation on the exchange button; the visibility of ivExchangeLoading, not this
     * object, is what onClick checks to tell whether an exchange is pending.
     */
    private AnimationDrawable animDrawable;
    private ImageView ivExchangeLoading;

    /**
     * May be null until the service delivers an account; it is replaced by userInfoChange and
     * initAccountError, and setData must only run once it is non-null.
     */
    private DbAccountInfo accountInfo;
    private LoadingPupWindowHolder loadingPupWindowHolder;

    /**
     * Next page to request, starting at 1; only getProductionListSuccess increments it, so after a
     * failure the same page is requested again on the next bottom scroll.
     */
    private int pageNum = 1;
    private static final int COUNT = 10;
    /**
     * True from the moment loadMoreData is called until either list callback runs, including the
     * one-second wait before the request is sent.
     */
    private boolean isRunning = false;

    private ProductionListAdapter authorListAdapter;
    private CustomNestScrollView scrollView;
    /**
     * Set in initData when the launching intent carries any extras; it makes only the first
     * successful page load scroll down to the list.
     */
    private boolean scrollToProduction = false;
    private static final int DELAY_TIME_200 = 200;
    private AccountInfoServiceImpl accountInfoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        // getAccountInfo may return null here; initData checks for that before filling the header.
        accountInfoService = AccountInfoServiceImpl.getInstance(this);
        accountInfo = accountInfoService.getAccountInfo();
        LogUtil.d(TAG, "onCreate() called with: savedInstanceState = [" + accountInfo + "]");

        // Registered before any view exists; a change event arriving early still only updates
        // accountInfo if the activity is alive, and the listener is removed in onDestroy.
        accountInfoService.addAccountInfoChangeListener(this);

        initView();
        initData();
    }

    @Override
    public AccountInfoPresenter createPresenter() {
        return new AccountInfoPresenter(this);
    }

    @Override
    public void initView() {
        scrollView = (CustomNestScrollView) findViewById(R.id.sv_account_info);
        ivAccountIcon = (ImageView) findViewById(R.id.iv_account_icon);
        tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        tvGeniusNumber = (TextView) findViewById(R.id.tv_genius_number);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvBiuCount = (TextView) findViewById(R.id.tv_biu_count);
        tvBiuExchangeHint = (TextView) findViewById(R.id.tv_biu_exchange_hint);
        tvCurrentBiuCount = (TextView) findViewById(R.id.tv_current_biu_count);
        btnExchange = (LinearLayout) findViewById(R.id.btn_exchange);
        btnExchange.setBackgroundResource(R.drawable.bg_exchange);
        ivExchangeLoading = (ImageView) findViewById(R.id.iv_exchange_load);
        // The animation is only attached as a background here; it is started in
        // dealClickExchangeBtn and stopped when the exchange ends or the activity is destroyed.
        animDrawable = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.7f, 100);
        ivExchangeLoading.setBackground(animDrawable);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
        tvExchange.setTextColor(Color.WHITE);
        ivOfficialFlag = (ImageView) findViewById(R.id.iv_official_flag);
        rlProtocol = (AppLinearLayout) findViewById(R.id.rl_protocol);
        rlProtocol.setOnClickListener(this);
        //设置点击事件
        ivAccountIcon.setOnClickListener(this);
        btnExchange.setOnClickListener(this);

        initList();
    }

    /**
     * 初始化作者发布的视频列表
     */
    private void initList() {
        // The loading overlay comes from the shared resource module's ids and covers the screen
        // during the first load, until a list callback dismisses it.
        LinearLayout coverLayout = (LinearLayout) findViewById(com.brirevan.resource.R.id.ll_cover);
        View loadingView = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable loadingAnim = new LoadingAnim(this).createAnim();
        loadingPupWindowHolder = new LoadingPupWindowHolder(this, coverLayout, loadingView, loadingAnim);
        rvAuthor = (RecyclerView) findViewById(R.id.rv_account_production);
        rvAuthor.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Calls only the default implementation, so items get no extra spacing.
                super.getItemOffsets(outRect, view, parent, state);

            }
        });
        authorListAdapter = new ProductionListAdapter(this, 1);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Position 0 and the position equal to the header position plus the item count
                // take the full span count of 2 (header and footer slots), while every other
                // position takes 1 span, which gives two items per row.
                if (position == 0) {
                    return gridLayoutManager.getSpanCount();
                } else if (position == authorListAdapter.getHeaderViewPosition() + authorListAdapter.getList().size()) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        rvAuthor.setLayoutManager(gridLayoutManager);
        // With nested scrolling off, the outer CustomNestScrollView does the scrolling, so paging
        // is driven by its bottom-reached listener and not by the RecyclerView.
        rvAuthor.setNestedScrollingEnabled(false);
        // Header and footer are set on the adapter before it is attached to the list.
        initRvFooterView();
        rvAuthor.setAdapter(authorListAdapter);
        scrollView.setScrollChangedListener(new CustomNestScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedBottom() {
                // A bottom event that arrives while a request is in flight is ignored, so a burst
                // of events sends one request; there is no end-of-list check, so each bottom reach
                // after a completed load asks for the next page.
                if (!isRunning) {
                    LogUtil.d(TAG, "加载更多 —— 正在加载");
                    loadMoreData();
                } else {
                    LogUtil.d(TAG, "加载更多 —— 没有更多数据");
                }
            }

            @Override
            public void onScrollChangedTop() {
                // do nothing
            }
        });

        authorListAdapter.setProductionListener(new ProductionListAdapter.ClickProductionListener() {
            @Override
            public void onClickProduction(int position, int pageNum, DbProductionData data) {
                // Passes the clicked position, the item's own page number and this screen's next
                // page number, along with the cache key that onDestroy clears through
                // VideoDetailServe.
                VideoDetailsActivity.startVideoDetailsActivity(AccountInfoActivity.this, data.getVlogerId(), data.getVlogId(),
                        "accountVideoDataCache", position, pageNum, AccountInfoActivity.this.pageNum);
            }

            @Override
            public void onClickInvalidProduction() {
                ContentJumpServe.startInvalidProductionActivity(AccountInfoActivity.this,null);
            }
        });

        // The long-click hook lives on a singleton shared across screens; this registration makes
        // long clicks open a delete confirmation, and onDestroy sets the hook back to null.
        OnLongClickProductionUtil.getInstance().setOnLongClickListener(new OnLongClickProductionUtil.OnLongClickListener() {
            @Override
            public void longClick(final long vLogId) {
                DoubleIconBtnBean doubleIconBtnBean = new DoubleIconBtnBean(AccountInfoActivity.this,true,UiConstants.Color.GRAY,0,
                        R.string.cancel, UiConstants.Color.RED, 2, R.string.delete, true, new DoubleIconBtnBean.OnClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog, View v) {
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog, View v) {
                        // The delete result comes back through deleteProductionSuc or
                        // deleteProductionFail; the dialog is dismissed right away, whatever the
                        // outcome.
                        presenter.deleteProduction(vLogId);
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View v) {

                    }
                });
                DialogUtil.showDialog(DialogUtil.makeDoubleIconBtnDialog(AccountInfoActivity.this,doubleIconBtnBean));
            }
        });
    }

    /**
     * 初始化RecyclerView头尾布局
     */
    private void initRvFooterView() {
        // Empty placeholder views fill the header and footer slots that the span lookup stretches
        // across both columns.
        View footerView = new View(this);
        authorListAdapter.setmFooterView(footerView);

        View headerView = new View(this);
        authorListAdapter.setmHeaderView(headerView);
    }

    @Override
    public void initData() {
        // Only the presence of extras matters here; their content is not read.
        if (getIntent().getExtras() == null) {
            scrollToProduction = false;
        } else {
            scrollToProduction = true;
        }
        // The content stays hidden behind the loading overlay until getProductionListSuccess or
        // getProductionFail shows it again.
        loadingPupWindowHolder.starLoading();
        scrollView.setVisibility(View.GONE);
        // The list load starts before the account null check, so productions load even when no
        // cached account exists yet.
        loadMoreData();
        // The service later answers through initAccountComplete or initAccountError; when the
        // cached account was null, the header is filled only by those callbacks.
        accountInfoService.initAccountInfo(this);
        if (accountInfo == null) {
            LogUtil.d(TAG, "initData() called accountInfo = null " + accountInfo);
            return;
        }
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {

        // Reads accountInfo directly for the counts, so callers must make sure it is non-null; the
        // two loaders called first also check for null themselves.
        loadUserHead();
        loadUserName();
        tvLikeCount.setText(String.valueOf(accountInfo.getTotalLike()));
        tvBiuCount.setText(String.valueOf(accountInfo.getTotalBiu()));
        tvCurrentBiuCount.setText(String.valueOf(accountInfo.getBalanceBiu()));

        // The exchange value is wrapped in a white font tag, substituted into the string
        // resource's format placeholder, and the result is parsed as HTML; for example, an
        // exchange value of 50 becomes "<font color='#FFFFFF' size='14sp'>50</font>" inside the
        // hint.
        Spanned fromHtml = Html.fromHtml(String.format(ResourceUtil.getString(R.string.string_exchange_hint), "<font color='#FFFFFF' size='14sp'>" + accountInfo.getExchange() + "</font>"));
        tvBiuExchangeHint.setText(fromHtml);
        LogUtil.d(TAG, "setData() returned: " + accountInfo);
    }

    /**
     * 设置官方状态
     */
    private void setOfficialState() {
        // A type of 3 shows the official flag; any other type hides it.
        if (3 == accountInfo.getType()) {
            ivOfficialFlag.setVisibility(View.VISIBLE);
        } else {
            ivOfficialFlag.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The flag is set at once, but the request is posted one second later, and pageNum is read
        // when the runnable runs, not when it is posted.
        isRunning = true;
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                presenter.loadProductionsFromNet(pageNum, COUNT, accountInfoService.getAccountWatchId());
            }
        }, 1000);
    }

    @Override
    public void getProductionListSuccess(List<DbProductionData> list) {
        LogUtil.d(TAG, "getProductionListSuccess() returned: " + list.size());
        isRunning = false;
        // Incremented before the items are appended, so pageNum always names the page that has not
        // been fetched yet.
        pageNum++;
        authorListAdapter.addProList(list);
        scrollView.setVisibility(View.VISIBLE);
        loadingPupWindowHolder.dismissLoading();
        // The 200 ms delay lets the newly added items lay out before the scroll to y = 680; the
        // flag is then cleared, so later pages do not scroll.
        if (scrollToProduction) {
            HandlerUtil.runOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 680);
                }
            }, DELAY_TIME_200);
            scrollToProduction = false;
        }
    }

    @Override
    public void getProductionFail() {
        // Clears the busy flag and reveals the content but leaves pageNum unchanged, so the next
        // bottom scroll retries the same page; the hint is redrawn with 0 in place of the exchange
        // value.
        isRunning = false;
        scrollView.setVisibility(View.VISIBLE);
        loadingPupWindowHolder.dismissLoading();
        authorListAdapter.addProList(new ArrayList<DbProductionData>());
        Spanned fromHtml = Html.fromHtml(String.format(ResourceUtil.getString(R.string.string_exchange_hint),
                "<font color='#FFFFFF' size='14sp'>" + 0 + "</font>"));
        tvBiuExchangeHint.setText(fromHtml);
    }

    /**
     * 加载用户头像
     */
    private void loadUserHead() {
        if (accountInfo == null) {
            LogUtil.i(TAG, "loadUserHead accountInfo is null");
            return;
        }
        // Loads the account icon as a circle into the avatar view, passing ic_default_icon along
        // as the error image.
        ImageGlideUtil.loadCircleImageForErrorIcon(this, R.drawable.ic_default_icon, accountInfo.getIcon(), ivAccountIcon);
    }

    /**
     * 设置用户名和id
     */
    private void loadUserName() {
        if (accountInfo == null) {
            LogUtil.i(TAG, "loadUserName accountInfo is null");
            return;
        }
        tvAccountName.setText(accountInfo.getName());
        String vlogerNumber = accountInfo.getVlogerNumber();
        // An empty number returns early, so tvGeniusNumber keeps whatever text it had before.
        if (TextUtils.isEmpty(vlogerNumber)) {
            LogUtil.d(TAG, "setData() called vlogerNumber: " + vlogerNumber);
            return;
        }
        String geniusNumberText = String.format(ResourceUtil.getString(R.string.string_genius_number), vlogerNumber);
        tvGeniusNumber.setText(geniusNumberText);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Rapid repeat clicks are dropped before any branch is checked.
        if (SystemUtil.isFastDoubleClick()) {
            return;
        }
        if (id == R.id.btn_exchange) {
            // A visible loading icon means an exchange request is still pending, so a second
            // exchange cannot start.
            if (ivExchangeLoading.getVisibility() == View.VISIBLE) {
                LogUtil.d(TAG, "onClick: is exchanging");
                return;
            }
            if (accountInfo == null) {
                LogUtil.i(TAG, "onClick: accountInfo is null");
                return;
            }
            // The comparison is strict: with a balance of 50 and an exchange value of 50, the "not
            // enough" toast is shown and no dialog opens.
            if (accountInfo.getBalanceBiu() > accountInfo.getExchange()) {
                dealClickExchangeBtn();
            } else {
                VLogToastUtil.showShortCover(this, ResourceUtil.getString(R.string.string_exchange_grade_not_enough));
            }

        } else if (id == R.id.rl_protocol) {
            if (getSupportFragmentManager() == null) {
                return;
            }
            WebActivity.startWebActivity(this, 162);

        } else if (id == R.id.iv_account_icon) {
            // Request code 101 is the one that dealOnActivityResult routes to
            // dealPersonalBackData.
            ContentJumpServe.startPersonalInfoActivity(this, null, 101);
        }
    }

    /**
     * 兑换按钮双按钮弹窗
     */
    private void dealClickExchangeBtn() {
        // The balance is passed as both format arguments of the dialog message.
        DoubleFlatBtnBean doubleFlatBtnBean = new DoubleFlatBtnBean(this, true,
                ResourceUtil.getString(R.string.string_want_exchange_dialog_hint, accountInfo.getBalanceBiu(), accountInfo.getBalanceBiu()), R.string.cancel, R.string.sure);
        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(this, doubleFlatBtnBean);
        dialog.show();
        dialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Shows the spinner, relabels the button and starts the animation before the
                // delayed presenter.exchange call; the visible spinner blocks further exchange
                // clicks until exchangeSuccess or exchangeFails hides it.
                ivExchangeLoading.setVisibility(View.VISIBLE);
                tvExchange.setText(ResourceUtil.getString(R.string.string_is_exchanging));
                animDrawable.start();
                HandlerUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        presenter.exchange();
                    }
                }, 1000);
            }
        });
        dialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void userInfoChange(AccountInfoChangeEventBean eventBean) {
        LogUtil.d(TAG, "userInfoChange() called with: eventBean = [" + eventBean + "]");
        // A bean without an account is ignored, and the current accountInfo is kept.
        if (eventBean.getDbUserBean() == null) {
            return;
        }
        // The account is stored even when the activity is finishing; only the view refresh below
        // is skipped in that case.
        accountInfo = eventBean.getDbUserBean();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        setData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled personal-info screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        dealOnActivityResult(requestCode, data);
    }

    /**
     * 处理个人信息版返回的数据
     *
     * @param requestCode requestCode
     * @param data        intent
     */
    private void dealOnActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 101:
                dealPersonalBackData(data);
                break;
            default:
                break;
        }
    }

    private void dealPersonalBackData(Intent data) {
        // Only non-empty extras overwrite the name or icon, and the service is updated only when
        // at least one of them changed.
        String backName = data.getStringExtra("back_personal_activity_name");
        String backIcon = data.getStringExtra("back_personal_activity_icon");
        boolean needRefreshData = false;
        if (!TextUtils.isEmpty(backName)) {
            accountInfo.setName(backName);
            needRefreshData = true;
        }
        if (!TextUtils.isEmpty(backIcon)) {
            accountInfo.setIcon(backIcon);
            needRefreshData = true;
        }
        if (needRefreshData) {
            LogUtil.d(TAG, "onActivityResult: refresh AccountData!");
            AccountInfoServiceImpl.getInstance(this).setAccountInfo(accountInfo);
        }
        LogUtil.d(TAG, "onActivityResult() returned: " + accountInfo);
    }

    @Override
    public void initAccountComplete(DbAccountInfo accountInfo) {
        // Wraps the account in a change event so that the initial load takes the same path as
        // later changes, including the null-account guard.
        userInfoChange(new AccountInfoChangeEventBean(1, accountInfo));
    }

    @Override
    public void initAccountError(Throwable throwable) {
        LogUtil.d(TAG, "initAccountError() called with: throwable = [" + throwable + "]");
        // On failure, the account stored locally is read synchronously; if there is none, the
        // screen keeps its current state.
        DbAccountInfo accountDataSync = AccountInfoServiceImpl.getInstance(this).getLocalRepository().getAccountDataSync();
        if (accountDataSync != null) {
            accountInfo = accountDataSync;
            setData();
        }
    }

    @Override
    public void exchangeSuccess() {
        if (animDrawable != null) {
            animDrawable.stop();
        }
        new ExchangeSuccessDialog(this).show();
        ivExchangeLoading.setVisibility(View.GONE);
        // Only the label is set to 0; accountInfo is not changed here, so its balance stays as it
        // was until a change event replaces it.
        tvCurrentBiuCount.setText(String.valueOf(0));
        tvExchange.setText(ResourceUtil.getString(R.string.string_want_exchange));
        VLogBigDataSender.uploadExchangeEvent(this);
    }

    @Override
    public void exchangeFails(String error) {
        if (animDrawable != null) {
            animDrawable.stop();
        }
        ivExchangeLoading.setVisibility(View.GONE);
        tvExchange.setText(ResourceUtil.getString(R.string.string_want_exchange));
        // The error text is checked in order for the substrings "000009" and "000068", then for
        // network connectivity, and otherwise a generic failure toast is shown; a null error skips
        // the substring checks.
        if (error != null && error.contains("000009")) {
            VLogToastUtil.showShortCover(this, ResourceUtil.getString(R.string.string_exchange_grade_not_enough));
        } else if (error != null && error.contains("000068")) {
            VLogToastUtil.showShortCover(this, ResourceUtil.getString(R.string.string_exchange_frequent));
        } else if (!NetworkUtils.isConnected(this)) {
            VLogToastUtil.showShortCover(this, ResourceUtil.getString(R.string.string_net_error));
        } else {
            VLogToastUtil.showShortCover(this, ResourceUtil.getString(R.string.string_exchange_fail));
        }
    }

    @Override
    public void deleteProductionSuc(long deleteLogId) {
        // Removes the item from the adapter by the id the presenter reports back.
        authorListAdapter.deleteProduction(deleteLogId);
        LogUtil.d(TAG, "deleteProductionSuc: ");
    }

    @Override
    public void deleteProductionFail() {

    }

    @Override
    protected void onDestroy() {
        // Stops both animations, removes this activity as an account listener, clears the shared
        // long-click hook so the singleton no longer points at this activity, and drops the
        // production cache stored under the key used by onClickProduction.
        super.onDestroy();
        if (animDrawable != null) {
            animDrawable.stop();
        }

        if (loadingPupWindowHolder != null) {
            loadingPupWindowHolder.destroyAnim();
        }

        if (accountInfoService != null) {
            accountInfoService.removeAccountInfoChangeListener(this);
        }
        OnLongClickProductionUtil.getInstance().setOnLongClickListener(null);
        VideoDetailServe.getInstance().clearProductionDataList("accountVideoDataCache");
    }
}
