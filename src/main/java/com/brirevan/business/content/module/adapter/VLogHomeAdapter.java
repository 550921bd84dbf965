/*
 * A RecyclerView adapter that shows a list of video works, with an optional header view at
 * position 0 and an optional footer view at the last position. Each main row is a
 * VideoPlayerContainerView that owns its own player. Binding a row clears and sets its cover and
 * places the row's player and data into one shared preload slot. That slot is preloaded right away
 * only when it was empty; after that, preloading waits until some holder renders its first frame.
 * Holders forward gestures, playback progress, failures and anim callbacks to listeners the host
 * sets on the adapter. The back-to-home, show, dismiss and lifecycle-owner setters must run before
 * rows are created, because those values are read when a row is built.
 */
package com.brirevan.business.content.module.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.business.content.bigdata.VLogBigDataSender;
import com.brirevan.business.content.module.bean.PreLoadVideoBean;
import com.brirevan.business.content.module.interfaces.IBackToHomeListener;
import com.brirevan.business.content.module.interfaces.IBiuPlayAnimListener;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.business.content.serve.ViewingTimeServe;
import com.brirevan.business.content.widget.VideoDetailView;
import com.brirevan.business.content.widget.VideoPlayerContainerView;
import com.brirevan.common.StartupManage;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.util.VideoControllerUtil;
import com.brirevan.common.util.ViewClickEventHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 首页的Adapter
 *
 */
public class VLogHomeAdapter extends RecyclerView.Adapter<VLogHomeAdapter.VLogViewHolder> {
    
    public static final String TAG = "VLogHomeAdapter";
    
    /**
     * getItemViewType checks the header before the footer, so with a header and an otherwise empty
     * list, position 0 is TYPE_HEADER.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_HEADER = 2;
    
    private IBackToHomeListener backToHomeListener;
    
    /**
     * Read each time a gesture fires, not copied into holders, so setting it later still reaches
     * rows that already exist.
     */
    private VideoContainerTouchListener mVideoContainerTouchListener;
    
    private Context mContext;
    
    private IBiuPlayAnimListener biuPlayAnimListener;
    
    private DialogInterface.OnShowListener onShowListener;
    
    private DialogInterface.OnDismissListener onDismissListener;
    
    private List<DbProductionData> mDataList;
    
    private LayoutInflater inflater;
    
    /**
     * One shared slot for the whole adapter. Every bind of a work with a video transfer overwrites
     * it, so it holds the most recently bound player and work.
     */
    private PreLoadVideoBean preLoadVideoBean;
    
    private View mFootView;
    
    private View mHeaderView;
    
    /**
     * 监听视频容器Detached
     */
    private VideoContainerDetachedListener videoContainerDetachedListener;
    
    /**
     * Passed into each player's config in onCreateViewHolder, so a later change affects only rows
     * created afterwards.
     */
    private int containerScenes;
    
    /**
     * 监听视频容器是否复用
     */
    private int createViewCount;
    
    /**
     * Read in the VLogViewHolder constructor through initLifeLifecycle, so it must be set before
     * the first main row is created.
     */
    private LifecycleOwner owner;
    
    public VLogHomeAdapter(Context context, IBiuPlayAnimListener listener){
        mContext = context;
        mDataList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        preLoadVideoBean = new PreLoadVideoBean();
        biuPlayAnimListener = listener;
    }
    
    public void setContainerScenes(int containerScenes){
        this.containerScenes = containerScenes;
    }
    
    public void setBackToHomeListener(IBackToHomeListener listener) {
        backToHomeListener = listener;
    }
    
    public void setVideoContainerDetachedListener(VideoContainerDetachedListener listener){
        videoContainerDetachedListener = listener;
    }
    
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }
    
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
    
    /**
     * Replaces the content with no duplicate filtering and refreshes every position. The caller's
     * list is copied element by element into mDataList, so later changes to that list are not
     * seen.
     */
    public void setVideoDetailBeanList(List<DbProductionData> list){
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }
    
    public void appendVideoDetailBeanList(List<DbProductionData> list){
        // startIndex is taken before the add and counts the header but not the footer, which the
        // new rows go before. With a header, a footer and 5 items it is 6, and the new rows are
        // announced from position 6 on.
        int startIndex = getItemCount() - getFootViewCount();
        // Only entries that survive filterRepeatData are appended, and only their count is
        // announced as inserted.
        List<DbProductionData> productionDataList = filterRepeatData(list);
        mDataList.addAll(productionDataList);
        // endIndex is computed after the add and is used only for the log line.
        int endIndex = getItemCount();
        notifyItemRangeInserted(startIndex, productionDataList.size());
        LogUtil.i(TAG, "appendVideoDetailBeanList start:" + startIndex + " end:" + endIndex);
    }
    
    /**
     * 获取待添加的集合列表数据，并过滤已经添加过的数据
     *
     * @param list list
     * @return List<DbProductionData>
     */
    private List<DbProductionData> filterRepeatData(List<DbProductionData> list){
        // Paired with endMethodStartupTime at the end to time this method. An early exit between
        // them would leave the measurement open.
        StartupManage.startMethodStartupTime("filterRepeatData");
        List<DbProductionData> productionDataList = new ArrayList<>();
        boolean productionDataFlag;
        ViewingTimeServe viewingTimeServe = ViewingTimeServe.getInstance(mContext.getApplicationContext());
        
        HashMap<Long, DbViewingTime> viewingTimeMap = viewingTimeServe.getViewingTimeMapFromRecycle();
        
        // An incoming entry is dropped only when a row already in mDataList has the same vlogId
        // and that vlogId has a viewing-time record. For example, with rows 7 and 9, a record only
        // for 7, and incoming 7, 9, 12, the result is 9 and 12, and 9 logs a warning. Incoming
        // entries are compared only with existing rows, not with each other.
        for (DbProductionData productionData : list) {
            productionDataFlag = true;
            // 直接添加图片视频不过滤
            boolean skipFilter = productionData.getVlogerType() == 2;
            // The inner scan stops as soon as the entry is marked for dropping, and it never runs
            // for vlogerType 2.
            for (int i = 0; i < mDataList.size() && !skipFilter && productionDataFlag; i++) {
                long vlogId = mDataList.get(i).getVlogId();
                if (Objects.equals(productionData.getVlogId(), vlogId)) {
                    DbViewingTime viewingTime = viewingTimeMap.get(vlogId);
                    if (viewingTime != null) {
                        LogUtil.i(TAG, "filterRepeatData productionData :" + productionData);
                        productionDataFlag = false;
                    } else {
                        LogUtil.w(TAG, "filterRepeatData vlogId:" + vlogId + " not browse so need add list");
                    }
                }
            }
            if (productionDataFlag) {
                productionDataList.add(productionData);
            }
        }
        // Called once, after the loop has finished reading viewingTimeMap.
        viewingTimeServe.recycleViewingTimeCache();
        StartupManage.endMethodStartupTime("filterRepeatData");
        return productionDataList;
    }
    
    /**
     * 添加FootView
     * @param view view
     */
    public void setFootView(View view) {
        // Only the first footer is kept; later calls return without replacing it or notifying.
        if (mFootView != null) {
            return;
        }
        mFootView = view;
        // mFootView is already assigned, so getItemCount includes the footer and getItemCount() -
        // 1 is the footer's own position. With a header and 5 items the count is 7 and position 6
        // is announced. The check fails only if a null view was passed and the list is empty.
        if (getItemCount() > 0) {
            notifyItemInserted(getItemCount() - 1);
        }
    }
    
    /**
     * 添加HeaderView
     * @param view view
     */
    public void setHeaderView(View view) {
        // The field is set before the notify, so the count already includes the header when
        // position 0 is announced.
        mHeaderView = view;
        notifyItemInserted(0);
    }
    
    public void setOwner(LifecycleOwner owner){
        this.owner = owner;
    }
    
    public int getFootViewCount(){
        return mFootView != null ? 1 : 0;
    }
    
    public int getHeaderViewCount(){
        return mHeaderView != null ? 1 : 0;
    }
    
    public int getCreateViewCount(){
        return createViewCount;
    }
    
    @Override
    public int getItemViewType(int position) {
        // With a header, 3 items and a footer, the count is 5: position 0 is the header, 4 is the
        // footer, and positions 1 to 3 are main rows that map to data indexes 0 to 2.
        if (position == 0 && mHeaderView != null){
            return TYPE_HEADER;
        } else if(position == (getItemCount() - 1) && mFootView != null){
            return TYPE_FOOTER;
        }
        return TYPE_MAIN;
    }
    
    public void setVideoContainerClickListener(VideoContainerTouchListener listener) {
        mVideoContainerTouchListener = listener;
    }

    public List<DbProductionData> getDataList() {
        return mDataList;
    }

    @Override
    public VLogViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The header and footer holders wrap the single stored view; they do not inflate a new
        // one.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new VLogHeaderViewHolder(mHeaderView);
        } else if(mFootView != null && viewType == TYPE_FOOTER){
            return new VLogViewHolder(mFootView);
        }

        LogUtil.i(TAG, "onCreateViewHolder");
        // Counts only main rows, since the header and footer branches return above.
        createViewCount = createViewCount + 1;
        /*每个播放布局都有自己的播放器*/
        /*首页Item的父布局容器*/
        VideoPlayerContainerView containerView = (VideoPlayerContainerView) inflater.inflate(R
                .layout.item_video_player_container, viewGroup, false);
        // Each row gets its own player configured here. The scene comes from containerScenes and
        // the cache directory from FileManager; the other values are fixed.
        containerView.initVideoPlayer(new PlayVideoConfig.Builder()
                .setPlayScenes(containerScenes)
                .setVideoCacheDir(FileManager.getPlayVideoCachePath())
                .setFastOpen(true)
                .setShowAspectRatio(4)
                .setLogLevel(3)
                .setPreferFormat(2)
                .setAutoChangeController(true)
                .build());
        /*加载VLog详情*/
        VideoDetailView videoDetailView = containerView.getVideoDetailView();
        // These listeners are copied into the detail view only when the row is created, so setter
        // calls after creation do not reach existing rows.
        videoDetailView.setContext(mContext);
        videoDetailView.setBackToHomeListener(backToHomeListener);
        videoDetailView.setOnShowListener(onShowListener);
        videoDetailView.setOnDismissListener(onDismissListener);
        VLogViewHolder vLogViewHolder = new VLogViewHolder(containerView);
        
        return vLogViewHolder;
    }
    @Override
    public void onBindViewHolder(VLogViewHolder holder, int position) {
        // Header and footer rows have no data and no player, so binding them does nothing.
        if(getItemViewType(position) == TYPE_FOOTER || getItemViewType(position) == TYPE_HEADER){
            return;
        }
        // Converts the adapter position to a data index; with a header, position 1 reads mDataList
        // index 0.
        position = position - getHeaderViewCount();
        DbProductionData productionData = mDataList.get(position);
        XtcVideoPlayer xtcVideoPlayer = holder.mVideoContainerView.getXtcVideoPlayer();
        // The bean is stored before loading, because the playback callbacks return early while it
        // is null.
        holder.setVLogDetailBean(productionData);
        loadVideoDataFromPlayer(xtcVideoPlayer, productionData);
        LogUtil.i(TAG, "播放器开始加载 vlogId:" + productionData.getVlogId());
    }

    /**
     * 从对应的播放器中加载视频源
     *
     * @param xtcVideoPlayer 播放器
     * @param productionData 作品信息
     */
    private void loadVideoDataFromPlayer(XtcVideoPlayer xtcVideoPlayer, DbProductionData productionData) {
        // A recycled row brings its player's previous cover, so the cover is cleared before the
        // new one is applied. When the work has no cover, the row is left without one.
        if (xtcVideoPlayer == null || productionData == null) {
            return;
        }
        xtcVideoPlayer.clearCoverContent();
        LogUtil.d(TAG, "loadVideoDataFromPlayer: dbProductionData = " + productionData);
        if (productionData.getCover() != null) {
            xtcVideoPlayer.setFirstVideoFrame(productionData.getCoverThum().getDownloadUrl());
            xtcVideoPlayer.setCoverContent(mContext, xtcVideoPlayer.getFirstVideoFrame());
        }
        if (productionData.getVideoTransfer() != null) {
            // True only while the shared slot is empty. For example, binding A into an empty slot
            // preloads A at once. Binding B then only moves the slot to B, and B is preloaded when
            // some row's first frame renders and calls preLoadVideo.
            boolean bNeedPreload = preLoadVideoBean.getPreLoadPlayer() == null || preLoadVideoBean.getProductionData() == null;
            preLoadVideoBean.setPreLoadPlayer(xtcVideoPlayer);
            preLoadVideoBean.setProductionData(productionData);
            if (bNeedPreload){
                preLoadVideo();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(VLogViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Header and footer holders have no container, so they never reach the detached listener.
        if(holder.mVideoContainerView == null || videoContainerDetachedListener == null){
            return;
        }
        videoContainerDetachedListener.onVideoContainerDetached(holder.mVideoContainerView);
    }

    @Override
    public int getItemCount() {
        // Data rows plus one for each of the header and footer that is set.
        return mDataList.size() + getHeaderViewCount() + getFootViewCount();
    }

    /**
     * Used for main rows through the container constructor and for the footer through the View
     * constructor. It acts as the gesture, playback and anim listener for its own container.
     */
    public class VLogViewHolder extends RecyclerView.ViewHolder implements IBiuPlayAnimListener,
            ViewClickEventHandler.OnClickListener, ViewClickEventHandler
            .OnDoubleClickListener, ViewClickEventHandler.OnLongClickListener, ViewClickEventHandler.OnScrollLeftListener,
            IMediaPlayerController.OnPlayInfoListener,
            IMediaPlayerController.OnPlayRenderFirstFrameListener {
        /**
         * Video皮肤
         */
        private VideoPlayerContainerView mVideoContainerView;
        /**
         * 点击事件处理
         */
        private ViewClickEventHandler<VideoPlayerContainerView> clickEventHandler;

        private DbProductionData VLogDetailBean;
        /**
         * Skips all wiring when the item view is the stored header or footer, which leaves
         * mVideoContainerView null.
         */
        public  VLogViewHolder(VideoPlayerContainerView view) {
            super(view);
            if(itemView == mFootView || itemView == mHeaderView){
                return;
            }
            mVideoContainerView = view;
            initViewTouchEvent();
            initVideoPlayListener();
            initBiuPlayAnimListener();
            // Depends on the adapter's owner field being set already.
            initLifeLifecycle();
        }

        /**
         * 适配footView
         * @param view v
         */
        public VLogViewHolder(View view) {
            // Leaves mVideoContainerView, clickEventHandler and the bean null.
            // onViewDetachedFromWindow checks for that null container before using it.
            super(view);            
        }

        private void initLifeLifecycle(){
            VideoDetailView videoDetailView = mVideoContainerView.getVideoDetailView();
            // Registers the row's detail view as an observer of the adapter's lifecycle owner.
            videoDetailView.addLifecycleObserver(owner, videoDetailView);
        }

        public void setVLogDetailBean(DbProductionData productionData) {
            // The bean is kept on the holder as well as passed to the container and detail view,
            // because the playback and slide callbacks read it from here.
            this.VLogDetailBean = productionData;
            this.mVideoContainerView.setVLogDetailBean(productionData);
            this.mVideoContainerView.getVideoDetailView().setVLogDetailBean(VLogDetailBean);
        }

        /**
         * 初始化播放监听
         */
        private void initVideoPlayListener() {
            mVideoContainerView.setOnPlayInfoListener(this);
            mVideoContainerView.setOnPlayRenderFirstFrameListener(this);
            
        }

        
        private void initBiuPlayAnimListener() {
            mVideoContainerView.setBiuPlayAnimListener(this);
        }

        private void initViewTouchEvent() {
            // The handler is built on this row's container and reports single, double and long
            // presses and left scrolls back to this holder.
            clickEventHandler = new ViewClickEventHandler<>(mContext, mVideoContainerView);
            clickEventHandler.setOnClickListener(this);
            clickEventHandler.setOnDoubleClickListener(this);
            clickEventHandler.setOnLongClickListener(this);
            clickEventHandler.setOnScrollListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter-level listener is read when the gesture happens, and the container view
            // is passed instead of the raw view.
            if (null == mVideoContainerTouchListener){
                return;
            }
            mVideoContainerTouchListener.onClick(mVideoContainerView);
        }

        @Override
        public void onLongClick(View v) {
            if (null == mVideoContainerTouchListener) {
                return;
            }
            mVideoContainerTouchListener.onLongClick(mVideoContainerView);
        }

        @Override
        public void onDoubleClick(MotionEvent m, View v) {
            if (null == mVideoContainerTouchListener) {
                return;
            }
            mVideoContainerTouchListener.onDoubleClick(m, mVideoContainerView);
        }

        @Override
        public void slideLeftView() {
            if (null != mVideoContainerTouchListener){
                // Hands over the bound work, not the view, so it may be null before the first
                // bind.
                mVideoContainerTouchListener.onSlideView(VLogDetailBean);
            }
        }

        /*--------------------------播放回调---------------------*/
        
        /**
         * 首帧开始渲染
         */
        @Override
        public void beginRenderFirstFrame(BeginFirstFrameInfo frameInfo) {
            // Preloads whatever the shared slot holds at this moment, usually the row bound most
            // recently, which can belong to a different holder than the one rendering.
            preLoadVideo();
            /*上报视频首帧耗时*/
            VLogBigDataSender.playVideoQualityEvent(mContext,
                    frameInfo.getBeginTimeConsuming(),
                    frameInfo.getNetSpeed(),
                    frameInfo.getNetSpeedFormat(),
                    frameInfo.getPlayType(),
                    VideoControllerUtil.getUseVideoController(mContext));
        }
        
        /**
         * 正在播放
         * @param curProgress 当前播放进度
         */
        @Override
        public void onPlaying(int curProgress) {
            if (VLogDetailBean == null){
                return;
            }
            // Only these four progress values are logged; every value, logged or not, still goes
            // to the container below.
            if (curProgress == 0
                    || curProgress == 10
                    || curProgress == 50
                    || curProgress == 100){
                LogUtil.i(TAG, "播放进度回调:" + curProgress);
            }
            
            mVideoContainerView.setVideoPlayProgress(curProgress);
        }
        
        /**
         * 播放失败
         * @param errcode 错误码
         */
        @Override
        public void onPlayFailed(int errcode) {
            // The bean is null until the row is bound, so a failure before binding is ignored.
            if (VLogDetailBean == null){
                return;
            }
            mVideoContainerView.hideLoadingView();
            // The toast is shown even when the work has no video entry. The failure event is only
            // reported when a video URL is available.
            VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.load_net_error));
            if (VLogDetailBean.getVideo() == null) {
                return;
            }
            LogUtil.i(TAG, "播放失败 errorCode:" + errcode + " url:" + VLogDetailBean.getVideo().getDownloadUrl());
            VLogBigDataSender.playVideoFailEvent(mContext,
                    VLogDetailBean.getVideo().getDownloadUrl(),
                    VideoControllerUtil.getUseVideoController(mContext));
        }
        
        @Override
        public void startBiuAnim() {
            // Forwards to the listener from the adapter constructor with no null check, so that
            // listener must be non-null if the container fires these callbacks.
            biuPlayAnimListener.startBiuAnim();
        }
        
        @Override
        public void stopBiuPlayAnim() {
            biuPlayAnimListener.stopBiuPlayAnim();
        }
    }

    /**
     * Built through the View constructor, so it has no container, no player and no click wiring
     * from VLogViewHolder. Its only gesture is its own left scroll.
     */
    public class VLogHeaderViewHolder extends  VLogViewHolder implements ViewClickEventHandler.OnScrollLeftListener{

        public VLogHeaderViewHolder(View view) {
            super(view);
            // The handler is not kept in a field; it only attaches the left-scroll listener to the
            // header view.
            new ViewClickEventHandler<>(mContext, view).
                    setOnScrollListener(this);
        }

        @Override
        public void slideLeftView() {
            LogUtil.d(TAG,"slideView: startAccountInfoActivity");
            Bundle bundle = new Bundle();
            // Opens the account info screen with an empty bundle.
            ContentJumpServe.startAccountInfoActivity(mContext, bundle);
        }
    }

    /**
     * 预加载视频
     */
    private void preLoadVideo() {
        XtcVideoPlayer preLoadPlayer = preLoadVideoBean.getPreLoadPlayer();
        DbProductionData productionData = preLoadVideoBean.getProductionData();
        // Returns when the slot is empty or the work has no video transfer, so calling this from
        // beginRenderFirstFrame before any bind does nothing.
        if (preLoadPlayer == null || productionData == null || productionData.getVideoTransfer() == null) {
            return;
        }
        // Starts loading the work's transfer URL on the player stored in the slot, with a fixed
        // 0.1f argument.
        preLoadPlayer.preLoadPlayResource(productionData.getVideoTransfer().getDownloadUrl(), 0.1f);
    }

    /**
     * Gesture callbacks for main rows. The three press callbacks receive the container view, and
     * the slide callback receives the bound work.
     */
    public interface VideoContainerTouchListener{
        void onClick(VideoPlayerContainerView clickView);
        void onDoubleClick(MotionEvent m, VideoPlayerContainerView clickView);
        void onLongClick(VideoPlayerContainerView clickView);
        void onSlideView(DbProductionData productionData);
    }
    
    /**
     * 监听视频容器Detached
     */
    public interface VideoContainerDetachedListener{
        /**
         * Called from onViewDetachedFromWindow, only for rows that have a container.
         */
        void onVideoContainerDetached(VideoPlayerContainerView containerView);
    }
}
