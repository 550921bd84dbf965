/*
 * Shows topic example videos in a list, one SimpleVideoPlayerContainerView per row. Each new row
 * gets its own player, configured with the scene passed to the constructor and the shared video
 * cache path, and its holder listens to that player. Binding hands the example to the container
 * and sets the player cover from the example picture. Playback progress is forwarded to the
 * container, and a failure hides the loading view and shows a toast.
 */
package com.brirevan.operation.module.topic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brirevan.common.bean.TopicExample;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.widget.SimpleVideoPlayerContainerView;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.business.operation.R;

import java.util.ArrayList;
import java.util.List;

public class TopicExamplePlayAdapter extends RecyclerView.Adapter<TopicExamplePlayAdapter.VLogViewHolder>{
    public static final String TAG = "TopicExamplePlayAdapter";
    private LayoutInflater inflater;
    private Context mContext;
    private List<TopicExample> mDataList;
    /**
     * Play scene passed to every PlayVideoConfig this adapter builds.
     */
    private int containerScenes;

    public TopicExamplePlayAdapter(Context context,  int containerScenes) {
        mContext = context;
        mDataList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.containerScenes = containerScenes;

    }

    /**
     * A null list is ignored; any other list, an empty one included, replaces the current data and
     * refreshes all rows.
     */
    public void setData(List<TopicExample> data) {
        if (data == null) {
            return;
        }

        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VLogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The layout's root view must be a SimpleVideoPlayerContainerView, otherwise this cast
        // throws.
        SimpleVideoPlayerContainerView containerView = (SimpleVideoPlayerContainerView) inflater.inflate(R.layout.item_topic_example_play, viewGroup,
                false);
        PlayVideoConfig playVideoConfig = new PlayVideoConfig.Builder()
                .setPlayScenes(containerScenes)
                .setVideoCacheDir(FileManager.getPlayVideoCachePath())
                .build();
        // The player is set up once per holder here, not on bind, so recycled rows keep their
        // player with the same config.
        containerView.initVideoPlayer(playVideoConfig);
        VLogViewHolder vLogViewHolder = new VLogViewHolder(containerView);

        return vLogViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VLogViewHolder viewHolder, int position) {
        viewHolder.setData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class VLogViewHolder extends RecyclerView.ViewHolder implements IMediaPlayerController.OnPlayInfoListener{
        private TopicExample mTopicExample;
        private SimpleVideoPlayerContainerView mVideoContainerView;

        public VLogViewHolder(SimpleVideoPlayerContainerView containerView) {
            super(containerView);
            // Registering this holder as the container's play listener ties progress and failure
            // callbacks to this row's current example.
            mVideoContainerView = containerView;
            initVideoPlayListener();
        }

        private void initVideoPlayListener() {
            mVideoContainerView.setOnPlayInfoListener(this);
        }

        private void setData(TopicExample topicExample) {
            // Kept so that the failure log can include the example's video URL.
            mTopicExample = topicExample;
            mVideoContainerView.setTopicExample(topicExample);
            loadVideoDataFromPlayer(mVideoContainerView.getXtcVideoPlayer(), topicExample);
        }

        private void loadVideoDataFromPlayer(XtcVideoPlayer xtcVideoPlayer, TopicExample topicExample) {
            // A missing player or example only logs, and the cover is left untouched.
            if (xtcVideoPlayer == null || topicExample == null) {
                LogUtil.d(TAG, "xtcVideoPlayer: " + (xtcVideoPlayer == null) +
                        "，topicExample: " + (topicExample == null));
                return;
            }
            // The old cover is cleared first because a recycled holder may still show the previous
            // example's picture.
            xtcVideoPlayer.clearCoverContent();
            LogUtil.d(TAG, "loadVideoDataFromPlayer: topicExample = " + topicExample);
            // The example picture is stored as the first frame and then read back to build the
            // cover.
            xtcVideoPlayer.setFirstVideoFrame(topicExample.getPic());
            xtcVideoPlayer.setCoverContent(mContext, xtcVideoPlayer.getFirstVideoFrame());

        }

        @Override
        public void onPlaying(int progress) {
            // Only progress 0, 10, 50 and 100 is logged; every value is still passed to the
            // container.
            if (progress == 0 || progress == 10 || progress == 50 || progress == 100) {
                LogUtil.i(TAG, "播放进度回调:" + progress);
            }
            mVideoContainerView.setVideoPlayProgress(progress);

        }

        @Override
        public void onPlayFailed(int errorCode) {
            // Hides the loading view and shows a short network error toast; the logged URL is
            // empty when no example is bound.
            mVideoContainerView.hideLoadingView();
            ToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.load_net_error));
            LogUtil.i(TAG, "播放失败 errorCode:" + errorCode + " url:" + (mTopicExample != null ? mTopicExample.getVideo() : ""));
        }
    }



}
