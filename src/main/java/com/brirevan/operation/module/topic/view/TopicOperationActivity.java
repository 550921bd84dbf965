/*
 * Shows the topics of one activity as a paged list that loads more as the user scrolls. start
 * passes the activity id; initData shows a loading popup and asks the presenter for page 1 with
 * COUNT items. The adapter's load-more callback requests the next page, guarded by isLoading and
 * isLoadMoreFinish so at most one request is pending and none follow the end. The presenter
 * answers through onRespActivityInfoSuccess or onRespActivityInfoFail. Success appends topics and
 * either advances the page or marks the end. Empty and failed answers show a full-screen empty
 * panel when nothing has loaded yet, and otherwise only update the list footer or show a toast.
 */
package com.brirevan.operation.module.topic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.bean.TopicOperationInfo;
import com.brirevan.operation.bean.resp.RespActivityInfo;
import com.brirevan.operation.module.topic.adapter.LoadMoreAdapter;
import com.brirevan.operation.module.topic.adapter.TopicOperationAdapter;
import com.brirevan.operation.module.topic.interfaces.ITopicOperationView;
import com.brirevan.operation.module.topic.listener.LoadMoreScrollListener;
import com.brirevan.operation.module.topic.presenter.TopicOperationPresenter;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.operation.R;

import java.util.List;

/**
 * Description :操作页面
 *
 */
public class TopicOperationActivity extends BaseVLogActivity<ITopicOperationView, TopicOperationPresenter>
        implements ITopicOperationView {

    private static final String TAG = "TopicOperationActivity";

    /**活动ID**/
    private static final String ACTIVITY_ID = "ActivityId";

    private RecyclerView mRecyclerView;
    private TopicOperationAdapter mTopicOperationAdapter;
    /**总数据库的页码**/
    private int pageNum = 1;
    /**活动ID**/
    private int mActivityId;
    /**是否已经加载完成**/
    private boolean isLoadMoreFinish = false;
    /**正在加载数据**/
    private boolean isLoading = false;

    private LoadingPupWindowHolder mLoadingPupWindowHolder;
    private FrameLayout mFlNoOperation;
    private TextView tv_no_topic_tip;
    /**一页获取5条数据**/
    private static final int COUNT = 5;

    /**
     * 页面跳转方法
     *
     * @param context 上下文
     */
    public static void start(Context context, int activityId) {
        Intent intent = new Intent(context, TopicOperationActivity.class);
        intent.putExtra(ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }

    @Override
    public TopicOperationPresenter createPresenter() {
        return new TopicOperationPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_operation);

        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();

        mFlNoOperation = findViewById(R.id.fl_no_operation);
        tv_no_topic_tip = findViewById(R.id.tv_no_topic_tip);
        initRecyclerView();
        initLoadingView();
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mTopicOperationAdapter = new TopicOperationAdapter(this);
        mRecyclerView.setAdapter(mTopicOperationAdapter);

        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener());

        mTopicOperationAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {

            @Override
            public void loadMoreData() {
                //加载更多
                if (!isLoadMoreFinish && !isLoading) {
                    // Set before the request so repeated load-more callbacks while it is pending
                    // are ignored; both response callbacks reset it.
                    isLoading = true;
                    presenter.getActivityInfo(mActivityId, pageNum, COUNT);
                    LogUtil.i(TAG, "load more topic,offset:" + pageNum);
                }
            }
        });
    }

    private void initLoadingView() {
        LinearLayout ll_cover = findViewById(com.brirevan.resource.R.id.ll_cover);
        View loadingView = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable loadingAnimationDrawable = new LoadingAnim(this).createAnim();
        mLoadingPupWindowHolder = new LoadingPupWindowHolder(this, ll_cover, loadingView, loadingAnimationDrawable);
    }

    @Override
    public void initData() {
        super.initData();

        // -1 marks a missing extra; no request is made and only the empty panel shows.
        mActivityId = getIntent().getIntExtra(ACTIVITY_ID, -1);
        if (mActivityId == -1) {
            LogUtil.d(TAG, "没有活动");
            showNoOperationView(R.string.no_topic_tip);
            return;
        }
        // The popup is dismissed by both response callbacks and by onPause.
        mLoadingPupWindowHolder.showLoading(getWindow().getDecorView());

        // Set before the first request so the adapter's load-more callback cannot send a second
        // page-1 request while this one is pending.
        isLoading = true;
        presenter.getActivityInfo(mActivityId, pageNum, COUNT);
    }

    private void showNoOperationView(int strId) {
        mFlNoOperation.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tv_no_topic_tip.setText(strId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoadingPupWindowHolder.dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingPupWindowHolder != null) {
            mLoadingPupWindowHolder.dismissLoading();
            mLoadingPupWindowHolder.destroyAnim();
        }
    }

    @Override
    public void onRespActivityInfoSuccess(RespActivityInfo respActivityInfo) {
        // Cleared first so every outcome, including null or empty responses, lets load-more run
        // again unless showNoMore ends it.
        isLoading = false;
        mLoadingPupWindowHolder.dismissLoading();
        if (respActivityInfo == null) {
            LogUtil.d(TAG, "respActivityInfo is null");

            showNoMoreOrNoOperation(R.string.no_topic_tip);
            return;
        }
        LogUtil.d(TAG, "onRespActivityInfoSuccess : respActivityInfo = " + respActivityInfo);
        List<TopicOperationInfo> topicOperationInfoList = respActivityInfo.getTopics();
        if (CollectionUtil.isEmpty(topicOperationInfoList)) {
            LogUtil.d(TAG, "topicOperationInfoList is empty");

            showNoMoreOrNoOperation(R.string.no_topic_tip);
            return;
        }
        // Activity id and banner are set again from each page's response, so the latest response
        // decides them.
        mTopicOperationAdapter.setActivityId(respActivityInfo.getActivityId());
        mTopicOperationAdapter.setHeadBannerUrl(respActivityInfo.getBanner());
        mTopicOperationAdapter.addData(topicOperationInfoList);

        // Example with COUNT 5 and a total of 3 pages: page 1 with 5 topics moves pageNum to 2;
        // page 3 with 5 topics stops because the total equals pageNum; any page with fewer than 5
        // topics also ends loading.
        if (null != topicOperationInfoList && COUNT <= topicOperationInfoList.size()
                && respActivityInfo != null && respActivityInfo.getTotalPage() != pageNum) {
            ++pageNum;
        } else {
            //表示加载完毕
            showNoMore();
        }
    }

    /**
     * With no topics loaded yet, the full-screen empty panel replaces the list. Otherwise the list
     * is marked finished, and a toast appears only for messages other than the default no-topic
     * tip, so a normal end of the list shows no toast.
     */
    private void showNoMoreOrNoOperation(int strId) {
        if (CollectionUtil.isEmpty(mTopicOperationAdapter.getData())) {
            showNoOperationView(strId);
        } else {
            showNoMore();
            if (strId != R.string.no_topic_tip)
                VLogToastUtil.showShortCover(this, getString(strId));
        }
    }

    private void showNoMore() {
        // Once set, it is never cleared for this activity, so no further pages are requested.
        isLoadMoreFinish = true;
        mTopicOperationAdapter.setNoMoreState();
    }

    @Override
    public void onRespActivityInfoFail(int errCode) {
        isLoading = false;
        // The footer shows an error while isLoadMoreFinish stays false, so a later load-more
        // retries the same pageNum.
        mTopicOperationAdapter.setErrorState();
        mLoadingPupWindowHolder.dismissLoading();

        // -1 falls back to the no-topic tip; any other errCode is used directly as a string
        // resource id, so the presenter must pass resource ids.
        if (errCode == -1)
            errCode = R.string.no_topic_tip;
        if (CollectionUtil.isEmpty(mTopicOperationAdapter.getData())) {
            showNoOperationView(errCode);
        } else if (errCode != R.string.no_topic_tip) {
            VLogToastUtil.showShortCover(this, getString(errCode));
        }
    }
}
