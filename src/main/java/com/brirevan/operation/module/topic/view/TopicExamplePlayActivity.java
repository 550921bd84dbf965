/*
 * Shows a list of topic example videos in a vertical pager and plays whichever item the pager has
 * settled on. Callers go through one of the start methods, which refuse to launch with no examples
 * and pass the list in the intent. onCreate builds the RecyclerView with a pager snap helper, then
 * hands the list to the adapter. Playback is driven by a single delayed runnable: resume and each
 * return to an idle scroll state schedule it 300 ms later, and any scroll start cancels it.
 * onPause cancels it, pauses the current player and forgets it.
 */
package com.brirevan.operation.module.topic.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.VLogPagerSnapHelper;
import android.view.View;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.TopicExample;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.module.topic.adapter.TopicExamplePlayAdapter;
import com.brirevan.operation.module.topic.interfaces.ITopicExamplePlayView;
import com.brirevan.operation.module.topic.presenter.TopicExamplePlayPresenter;
import com.brirevan.operation.widget.SimpleVideoPlayerContainerView;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.business.operation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicExamplePlayActivity extends BaseVLogActivity<ITopicExamplePlayView, TopicExamplePlayPresenter>
        implements ITopicExamplePlayView {

    private static final String TAG = "TopicExamplePlayActivity";

    /**
     * Intent key for the example list; both start methods write under it and initData reads it
     * back, so all three must agree.
     */
    private static final String EXAMPLE_LIST = "ExampleId";

    private RecyclerView mRecyclerView;
    private TopicExamplePlayAdapter mTopicOperationAdapter;

    private LinearLayoutManager linearLayoutManager;
    private VLogPagerSnapHelper pagerSnapHelper;
    /**
     * Player most recently started by playRunnable, compared by reference so settling again on the
     * same view does not restart it; cleared in onPause.
     */
    private SimpleVideoPlayerContainerView mPlayingVideoPlayerContainerView;

    /**
     * 页面跳转方法
     *
     * @param context 上下文
     */
    public static void start(Context context, List<TopicExample> topicExamples) {
        // Nothing is launched for an empty list, so the pager normally never opens blank.
        if (CollectionUtil.isEmpty(topicExamples)) {
            LogUtil.d(TAG, "没有播放示例");
            return;
        }
        LogUtil.d(TAG, "播放示例: " + Arrays.toString(topicExamples.toArray()));
        Intent intent = new Intent(context, TopicExamplePlayActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so any other List implementation is
        // wrapped in a new one first.
        intent.putParcelableArrayListExtra(EXAMPLE_LIST, new ArrayList<>(topicExamples));
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle bundle) {
        // Reads the list from the caller's bundle under its own key, then re-stores it under
        // EXAMPLE_LIST for initData.
        ArrayList<TopicExample> topicExamples = bundle.getParcelableArrayList("topic_simple_video_list");
        if (CollectionUtil.isEmpty(topicExamples)) {
            LogUtil.d(TAG, "没有播放示例");
            return;
        }
        LogUtil.d(TAG, "播放示例: " + Arrays.toString(topicExamples.toArray()));
        Intent intent = new Intent(context, TopicExamplePlayActivity.class);
        intent.putParcelableArrayListExtra(EXAMPLE_LIST, topicExamples);
        context.startActivity(intent);
    }

    @Override
    public TopicExamplePlayPresenter createPresenter() {
        return new TopicExamplePlayPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_example_play);

        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();

        mRecyclerView = findViewById(R.id.recyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mTopicOperationAdapter = new TopicExamplePlayAdapter(this, 1);
        mRecyclerView.setAdapter(mTopicOperationAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // The snap helper makes each scroll settle on one item; findRecyclerViewSnapView needs
        // both it and the layout manager created here.
        pagerSnapHelper = new VLogPagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void initData() {
        super.initData();

        ArrayList<TopicExample> topicExamples = getIntent().getParcelableArrayListExtra(EXAMPLE_LIST);
        // Covers intents built without the extra; the activity closes immediately instead of
        // showing an empty pager.
        if (CollectionUtil.isEmpty(topicExamples)) {
            LogUtil.d(TAG, "没有播放示例");
            finish();
            return;
        }
        mTopicOperationAdapter.setData(topicExamples);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging or settling cancels any pending start so no item plays mid-scroll; reaching
            // idle schedules a start through startPlay.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                mRecyclerView.removeCallbacks(playRunnable);
            } else {
                startPlay();
            }
        }
    };


    Runnable playRunnable = new Runnable() {

        @Override
        public void run() {
            SimpleVideoPlayerContainerView videoPlayerContainerView = findRecyclerViewSnapView();
            // Example: after scrolling from item 0 to item 1, the snap view is item 1's container,
            // which differs from the current player, so item 0 is paused and item 1 continues. If
            // the pager settles back on the view already playing, nothing changes.
            if (videoPlayerContainerView != null && mPlayingVideoPlayerContainerView != videoPlayerContainerView) {
                pausePlay();
                mPlayingVideoPlayerContainerView = videoPlayerContainerView;
                mPlayingVideoPlayerContainerView.continuePlay();
            } else {
                LogUtil.d(TAG, "simpleVideoPlayerContainerView is null");
            }
        }
    };


    /**
     * Returns null when the snap helper or layout manager is not yet set, when no item is snapped,
     * or when the snapped item's root view is not a SimpleVideoPlayerContainerView; callers treat
     * null as nothing to play.
     */
    public SimpleVideoPlayerContainerView findRecyclerViewSnapView() {
        if (pagerSnapHelper != null && linearLayoutManager != null) {
            View snapView = pagerSnapHelper.findSnapView(linearLayoutManager);
            if (snapView == null) {
                return null;
            } else {
                // Only works if the adapter's item root view is itself the player container, not a
                // parent of it.
                if (snapView instanceof SimpleVideoPlayerContainerView) {
                    return (SimpleVideoPlayerContainerView) snapView;
                } else {
                    LogUtil.i(TAG, "VideoPlayerContainerView is null");
                    return null;
                }
            }
        } else {
            LogUtil.w(TAG, "you must setFindSnapViewComponent");
            return null;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        startPlay();
    }

    private void startPlay() {
        LogUtil.d(TAG, "pausePlay");
        // Removing before posting keeps at most one pending run, so several resume or idle events
        // within 300 ms produce one start, 300 ms after the last.
        mRecyclerView.removeCallbacks(playRunnable);
        mRecyclerView.postDelayed(playRunnable, 300);
    }

    private void pausePlay() {
        LogUtil.d(TAG, "pausePlay");
        if (mPlayingVideoPlayerContainerView != null) {
            mPlayingVideoPlayerContainerView.pausePlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled first so a queued run cannot start playback after pause; clearing the field
        // makes the snapped view compare unequal on the next resume, so it is continued again.
        mRecyclerView.removeCallbacks(playRunnable);
        pausePlay();
        mPlayingVideoPlayerContainerView = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
