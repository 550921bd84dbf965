/*
 * Shows a full-screen preview: a horizontal list of photo and video pages inside a swipe-to-exit
 * container, with a thumbnail that scales up on open and down on close. A caller passes the list
 * and start index to initData, sets the entry thumbnail with setThumbBitmap, then calls
 * startShowViewAnim with the source rectangle. The show animation reveals the list and, on a
 * non-image page, tries to start its video. Each time a scroll settles on a new page, the previous
 * video is paused and the new page's video, if any, starts through the shared
 * CommonVideoPlayerManager. Closing runs either startHideViewAnim or, after a slide-out,
 * startHideViewWithoutAnim; both release the player and end with onScaleDownEnd.
 */
package com.brirevan.production.weiget.mediapicker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.VLogPagerSnapHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.weiget.SlideBackLayout;
import com.brirevan.log.LogUtil;
import com.brirevan.production.weiget.mediapicker.adapter.MediaPreviewAdapter;
import com.brirevan.videoplayer.manager.CommonVideoPlayerManager;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.business.production.R;

import java.util.List;

/**
 * description：媒体预览界面视图
 */
public class MediaPreviewLayout extends FrameLayout {
    private static final String TAG = "MediaPreviewLayout";

    /**
     * Scene value given to the adapter and also used when releasing players, so both refer to the
     * same scene.
     */
    private static final int  PLAYER_SCENES           = 1 ;
    /**
     * Equals RecyclerView's NO_POSITION, which findFirstCompletelyVisibleItemPosition returns when
     * no item is fully visible.
     */
    private static final int  NO_POSITION             = -1 ;
    private static final long SCALE_ANIM_DURATION     = 300;
    /**
     * Milliseconds the entry thumbnail stays visible after the show animation ends on a non-image
     * page, while playback starts underneath it.
     */
    private static final long DELAY_HIDE_THUMBNAIL    = 100;

    // 占位视图：被隐藏在背后的缩略图视图
    private PhotoView          mIvScaleThumb;
    // 预览内容视图
    private RecyclerView                mRv;
    // 滑动过度容器
    private SlideBackLayout             mSlideView;
    // 媒体预览适配器
    private MediaPreviewAdapter         mPhotoAdapter;
    // 布局管理器
    private LinearLayoutManager         mLayoutManager;
    // 入场动画时显示的缩略图占位Bitmap
    private Drawable                     mThumbBitmap;
    // 视频播放器管理类
    private CommonVideoPlayerManager    mVideoPlayerManager;
    private Handler             mHandler = new Handler(Looper.getMainLooper());
    /**
     * Adapter position of the page whose video was last started, or NO_POSITION when there is
     * none. The scroll listener compares against it to skip pausing when the settled page hasn't
     * changed.
     */
    private       int                   mCurrentVideoPlayerPosition = NO_POSITION;

    // 缩放动画
    private AnimatorSet  mScaleAnimSet = new AnimatorSet();
    // 最终的预览界面位置
    private Rect                        mFinalBounds;

    // 预览界面点击事件监听
    private OnClickListener            mOnClickListener;

    private OnEventListener            mOnEventListener;

    // 选中状态改变监听
    private MediaPreviewAdapter.OnSelectStateListener       mOnSelectStateListener;
    // 动画状态监听
    private OnAnimatorListener         mOnAnimatorListener;




    public MediaPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MediaPreviewLayout(Context context) {
        this(context, null);
    }

    public MediaPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 初始化预览界面视图数据
    private void initView(Context context) {
        // Placeholder bounds only; initShowAnimParam overwrites them with this view's visible area
        // before they are used.
        mFinalBounds = new Rect(0, 0, 320, 360);
        LayoutInflater.from(context).inflate(R.layout.layout_preview_photo, this, true);

        mSlideView = findViewById(R.id.rl_preview_layout_root);
        initSlideView();

        mIvScaleThumb = findViewById(R.id.iv_preview_layout_thumb);
        // A top-left pivot makes scaling grow the thumbnail right and down from its X/Y, so the
        // X/Y animators place its corner directly.
        mIvScaleThumb.setPivotX(0.0f);
        mIvScaleThumb.setPivotY(0.0f);

        mRv = findViewById(R.id.rv_preview_layout_files);
        initRv(context);

        mVideoPlayerManager = new CommonVideoPlayerManager();
    }

    // 初始化滑动容器
    private void initSlideView() {
        mSlideView.setSlideStateListener(new SlideBackLayout.ISlideStateListener() {
            @Override
            public void onSlideExit() {
                LogUtil.i(TAG, "onSlideExit.");
                // A finished slide-out closes the preview at once, skipping the scale-down
                // animation but still releasing the player.
                startHideViewWithoutAnim();
            }

            @Override
            public void onScrollLeft() {

            }

            @Override
            public void onScrollRight() {

            }
        });
    }

    // 初始化预览内容视图
    private void initRv(Context context) {
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRv.setLayoutManager(mLayoutManager);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll is acted on, so page changes are handled once per swipe
                // rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currPosition = getFirstCompletelyVisibleItemPosition(mRv);
                    if (currPosition == NO_POSITION) {
                        return;
                    }

                    // Settling back on the page that is already playing leaves its video running.
                    if (mCurrentVideoPlayerPosition == currPosition) {
                        return;
                    }

                    // Pauses the old video (command 1) and rebinds its item, then dealScrolled
                    // handles the newly settled page.
                    executeCommandWithCurrentVideo(1, null);
                    mPhotoAdapter.notifyItemChanged(mCurrentVideoPlayerPosition);
                    mCurrentVideoPlayerPosition = NO_POSITION;
                    dealScrolled();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Position logic elsewhere reads the first completely visible item as the current page, so
        // it relies on pages settling fully on screen after a scroll.
        new VLogPagerSnapHelper().attachToRecyclerView(mRv);
    }

    /**
     * 判断是否还可以播放视频，例如当前界面仍然对用户可见等情形
     *
     * @return true:可播放视频
     */
    private boolean isCouldContinuePlayVideo() {
        // Resuming needs an assigned player and an event listener that allows playback; with no
        // listener it never resumes.
        if (mVideoPlayerManager.getCurrentVideoPlayer() == null) {
            return false;
        }

        if (mOnEventListener == null) {
            return false;
        }

        return mOnEventListener.isCouldPlayVideo();
    }

    /**
     * 继续播放视频
     * 当前播放器必须可播放，否则继续播放功能不生效
     */
    public void resumePlayer() {
        if (isCouldContinuePlayVideo()) {
            LogUtil.i(TAG, "resumePlayer: continue play video.");
            // Command 2 continues the paused video rather than restarting it from a path.
            executeCommandWithCurrentVideo(2, null);
        }
    }

    /**
     * 暂停视频播放
     */
    public void pausePlayer() {
        // Pauses whichever player is current; does nothing if none has been assigned.
        executeCommandWithCurrentVideo(1, null);
    }

    /**
     * 销毁视频播放
     */
    private void destroyPlayer() {
        // Releases every player registered under this preview's scene.
        releasePlayer(PLAYER_SCENES);
    }

    /**
     * 根据命令控制播放器
     *
     * @param command 命令：0 开始播放，1 暂停，2 继续播放
     * @param path 视频路径
     */
    public void executeCommandWithCurrentVideo(int command, String path) {
        // Calls made before a player is assigned are ignored, as are commands other than 0, 1 and
        // 2; path is used only by command 0.
        XtcVideoPlayer currentVideoPlayer = mVideoPlayerManager.getCurrentVideoPlayer();
        if (currentVideoPlayer == null) {
            return;
        }

        switch (command){
            case 0:
                currentVideoPlayer.startPlay(true, path);
                break ;
            case 1:
                currentVideoPlayer.pausePlay();
                break ;
            case 2:
                currentVideoPlayer.continuePlay();
                break;
        }
    }

    /**
     * 播放本地路径地址下的视频
     *
     * @param videoPlayer 视频播放回显区域
     * @param videoPath 视频本地地址
     */
    public void realPlayerVideo(XtcVideoPlayer videoPlayer, String videoPath) {
        // The player is recorded first so that later pause and resume commands act on this one.
        mVideoPlayerManager.setCurrentVideoPlayer(videoPlayer);
        videoPlayer.startPlay(true, videoPath);
    }

    /**
     * 根据参数场景释放对应的视频播放器资源
     *
     * @param scenes 场景参数
     */
    public void releasePlayer(int scenes) {
        mVideoPlayerManager.releaseAllVideoManager(scenes);
    }

    // 处理滑动事件
    private void dealScrolled() {
        // Runs only after a scroll has settled on a new page.
        int currVisiblePosition = getFirstCompletelyVisibleItemPosition(mRv);
        LogUtil.i(TAG, "dealScrolled: currVisiblePosition: " + currVisiblePosition);
        if (currVisiblePosition == NO_POSITION) {
            return;
        }

        // The listener is told the settled page's data before the slide state and playback are
        // updated.
        MediaData currMediaData = mPhotoAdapter.getDataByPosition(currVisiblePosition);
        if (mOnEventListener != null) {
            mOnEventListener.onScrolled(currMediaData);
        }

        // Slide-back is re-evaluated on each page change, because it is allowed only on the first
        // page.
        updateSlideState();

        dealMediaDataOnScrollIdle(currVisiblePosition);
    }

    /**
     * 获取当前可见的媒体资源
     *
     * @return 当前可见的媒体资源
     */
    private MediaData getCurrMediaData() {
        int currVisiblePosition = getFirstCompletelyVisibleItemPosition(mRv);
        return mPhotoAdapter.getDataByPosition(currVisiblePosition);
    }

    /**
     * Returns 0 when there is no data for the current position, which the show animation treats as
     * not an image.
     */
    private int getCurrFileType() {
        MediaData mediaData = getCurrMediaData();
        if (mediaData == null) {
            return 0;
        }
        return mediaData.getType();
    }

    // 根据媒体数据类别，执行不同的逻辑
    private void dealMediaDataOnScrollIdle(int currVisiblePosition) {
        MediaData fileData = mPhotoAdapter.getDataByPosition(currVisiblePosition);
        if (fileData == null) {
            return;
        }

        // 类型 2 为视频
        if (fileData.getType() == 2) {
            playVideo(fileData, currVisiblePosition);
        } else {
            // Clearing the current player on non-video pages turns later pause and resume commands
            // into no-ops.
            mVideoPlayerManager.setCurrentVideoPlayer(null);
        }
    }

    /**
     * 缩放动画完成之后，继续播放视频
     */
    private void playVideoAfterScaleAnim() {
        // Used once the entry animation ends, when the start page is laid out and fully visible.
        int currVisiblePosition = getFirstCompletelyVisibleItemPosition(mRv);
        MediaData mediaData = mPhotoAdapter.getDataByPosition(currVisiblePosition);
        if (mediaData == null) {
            return;
        }

        playVideo(mediaData, currVisiblePosition);
    }

    /**
     * 播放视频
     */
    private void playVideo(MediaData fileData, int position) {
        RecyclerView.ViewHolder holder = getViewHolderByPosition(position);
        // Playback needs the page to be bound as a video holder; any other holder is skipped with
        // a warning.
        if (!(holder instanceof MediaPreviewAdapter.VideoViewHolder)) {
            LogUtil.w(TAG, "playVideo: is not VideoViewHolder.");
            return;
        }

        MediaPreviewAdapter.VideoViewHolder videoViewHolder = (MediaPreviewAdapter.VideoViewHolder) holder;
        XtcVideoPlayer videoPlayer = videoViewHolder.getPlayerView();
        realPlayerVideo(videoPlayer, fileData.getLocalPath());
        // Recorded only after playback starts, so the scroll listener knows which page to pause
        // next.
        mCurrentVideoPlayerPosition = position;
        LogUtil.d(TAG, "playVideo: fileData = [" + fileData + "], position = [" + position + "]");
    }

    // 获取当前视图可见的第一个媒体资源
    private int getFirstCompletelyVisibleItemPosition(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            // Any other layout manager yields NO_POSITION, which callers treat as having no
            // current page.
            return ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        } else {
            return NO_POSITION;
        }
    }

    /**
     * 获取当前视图可见的第一个媒体资源的 ViewHolder
     */
    private RecyclerView.ViewHolder getFirstVisibleViewHolder() {
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        return getViewHolderByPosition(position);
    }

    // 通过位置获取资源ViewHolder
    private RecyclerView.ViewHolder getViewHolderByPosition(int position) {
        // Maps the position to its laid-out child view, then to that view's holder.
        View view = mLayoutManager.findViewByPosition(position);
        return mRv.getChildViewHolder(view);
    }

    /**
     * 初始化显示数据
     *
     * @param fileDataList 媒体数据列表
     * @param position 点击的媒体数据项下标
     */
    public void initData(List<MediaData> fileDataList, int position) {
        initAdapter(fileDataList, position);
    }

    /**
     * 设置缩略图
     */
    public void setThumbBitmap(Drawable thumbnail) {
        this.mThumbBitmap = thumbnail;
    }

    // 初始化预览适配器
    private void initAdapter(List<MediaData> fileDataList, int initPosition) {
        // A fresh adapter is built on every call and takes the select-state listener set so far;
        // setting that listener later doesn't reach this adapter.
        mPhotoAdapter = new MediaPreviewAdapter(getContext());
        mPhotoAdapter.setPlayerScenes(PLAYER_SCENES);
        mPhotoAdapter.setOnSelectStateListener(mOnSelectStateListener);
        mPhotoAdapter.addDatas(fileDataList);
        mPhotoAdapter.setOnClickListener(new MediaPreviewAdapter.OnClickListener() {
            @Override
            public void onItemClick(MediaData fileData) {
                // Tapping any page closes the preview with the scale-down animation.
                startHideViewAnim();
            }

            @Override
            public void onSelectBtnClick(MediaData fileData) {
                if (mOnClickListener != null) {
                    // The outside listener decides whether the selection change is accepted, and
                    // only a true result updates the item's select state. With no listener set,
                    // the button does nothing.
                    boolean result = mOnClickListener.onSelectBtnClick(fileData);
                    LogUtil.d(TAG, "onSelectBtnClick: result: " + result + ", fileData: " + fileData);
                    if (result) {
                        mPhotoAdapter.notifyUpdateItemSelectState(fileData);
                    }
                }
            }
        });
        mRv.setAdapter(mPhotoAdapter);
        // Jumps straight to the tapped item without animating, so the preview opens on it.
        mLayoutManager.scrollToPosition(initPosition);
    }

    /**
     * 开始隐藏预览视图
     */
    public void startHideViewAnim() {
        LogUtil.i(TAG, "startHideViewAnim.");
        // While a show or hide animation is running, another start request is ignored.
        if (mScaleAnimSet != null && mScaleAnimSet.isRunning()) {
            return;
        }

        Rect rect;
        if (mOnAnimatorListener != null) {
            int currVisiblePosition = getFirstCompletelyVisibleItemPosition(mRv);
            MediaData fileData = mPhotoAdapter.getDataByPosition(currVisiblePosition);
            // The listener maps the current page's data to the rectangle the thumbnail shrinks
            // into; with no listener, it shrinks toward this view's top-left corner.
            rect = mOnAnimatorListener.onBeforeScaleDown(fileData);
        } else {
            rect = new Rect();
        }

        // The image is swapped in before the animation is built, so the shrinking thumbnail shows
        // the current page rather than the entry thumbnail.
        initExitThumb();
        initHideAnimParam(rect);
        mScaleAnimSet.start();
    }

    /**
     * 初始化退出时的缩略图
     */
    private void initExitThumb() {
        Drawable curThumb = getCurrThumb();
        mIvScaleThumb.setImageDrawable(curThumb);
    }

    /**
     * 不带动画直接隐藏预览视图
     */
    public void startHideViewWithoutAnim() {
        LogUtil.i(TAG, "startHideViewWithoutAnim.");
        destroyPlayer();
        if (mOnAnimatorListener != null) {
            mOnAnimatorListener.onScaleDownEnd();
        }
    }

    /**
     * 获取当前页面的缩略图
     */
    private Drawable getCurrThumb() {
        int currVisiblePosition = getFirstCompletelyVisibleItemPosition(mRv);
        // Returns null when the current page isn't laid out, which leaves the exit thumbnail
        // empty.
        View view = mLayoutManager.findViewByPosition(currVisiblePosition);
        if (view == null) {
            return null;
        }

        // Reuses the drawable already shown by the page's own thumbnail view.
        ImageView imageView = view.findViewById(R.id.iv_preview_item_thumb);
        return imageView.getDrawable();
    }

    /**
     * Pauses before destroying, so playback stops first and the players are then released.
     */
    private void releasePlayVideo() {
        pausePlayer();
        destroyPlayer();
    }

    // 初始化隐藏动画的参数
    private void initHideAnimParam(Rect originallyLocation) {
        // A new set replaces the old one, so the running check in both start methods sees this
        // animation.
        mScaleAnimSet = new AnimatorSet();
        AnimatorSet animatorSet = mScaleAnimSet;
        Animator bgAnimator = ObjectAnimator.ofFloat(mSlideView, View.ALPHA, 1, 0);
        // Only end values are given, so X/Y and scale animate from the thumbnail's current state,
        // for example scale 2 back to 1 after the show animation.
        Animator xAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.X, originallyLocation.left);
        Animator yAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.Y, originallyLocation.top);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.SCALE_X, 1);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.SCALE_Y, 1);
        animatorSet.playTogether(
                bgAnimator,
                xAnimator,
                yAnimator,
                scaleXAnimator,
                scaleYAnimator
        );
        animatorSet.setDuration(SCALE_ANIM_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Stopping playback and hiding the list at the start leaves only the shrinking
                // thumbnail visible over the fading background.
                releasePlayVideo();
                mIvScaleThumb.setVisibility(VISIBLE);
                mRv.setAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The thumbnail is removed once it reaches the target, and the caller is then told
                // the exit has finished.
                mIvScaleThumb.setVisibility(GONE);
                if (mOnAnimatorListener != null) {
                    mOnAnimatorListener.onScaleDownEnd();
                }
            }
        });
    }

    /**
     * 开始显示预览视图
     *
     * @param originallyLocation 指定的缩放坐标
     */
    public void startShowViewAnim(Rect originallyLocation) {
        LogUtil.i(TAG, "startShowViewAnim.");
        if (mScaleAnimSet != null && mScaleAnimSet.isRunning()) {
            return;
        }

        initShowAnimParam(originallyLocation);
        startShowAnim();
    }

    private void startShowAnim() {
        mScaleAnimSet.start();
    }

    // 初始化显示动画的参数
    private void initShowAnimParam(Rect originallyLocation) {
        Point point = new Point();
        // Fills mFinalBounds with this view's visible area in screen coordinates and gets its
        // top-left offset on screen. Subtracting that offset turns the bounds into this view's own
        // coordinates, so a fully visible view yields left and top of 0.
        getGlobalVisibleRect(mFinalBounds, point);
        mFinalBounds.offset(-point.x, -point.y);
        // The thumbnail is laid out at half the screen size, and scaling it by 2 from the top-left
        // pivot fills the screen: 540x960 on a 1080x1920 display grows to 1080x1920.
        int thumbWidth = getResources().getDisplayMetrics().widthPixels / 2;
        int thumbHeight = getResources().getDisplayMetrics().heightPixels / 2;
        LayoutParams params = new LayoutParams(thumbWidth, thumbHeight);
        mIvScaleThumb.setLayoutParams(params);
        // Places the thumbnail at the source corner, the same start values the X/Y animators use.
        mIvScaleThumb.setX(originallyLocation.left);
        mIvScaleThumb.setY(originallyLocation.top);

        mScaleAnimSet = new AnimatorSet();
        AnimatorSet animatorSet = mScaleAnimSet;
        Animator bgAnimator = ObjectAnimator.ofFloat(mSlideView, View.ALPHA, 0, 1);
        Animator xAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.X, originallyLocation.left, mFinalBounds.left);
        Animator yAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.Y, originallyLocation.top, mFinalBounds.top);
        // Only the end value is given, so scale runs from the current value up to 2, matching the
        // half-size layout above.
        Animator scaleXAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.SCALE_X, 2);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(mIvScaleThumb, View.SCALE_Y, 2);
        animatorSet.playTogether(
                bgAnimator,
                xAnimator,
                yAnimator,
                scaleXAnimator,
                scaleYAnimator
        );
        animatorSet.setDuration(SCALE_ANIM_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The list stays transparent behind the growing thumbnail until the animation
                // ends.
                mRv.setAlpha(0.0f);
                mIvScaleThumb.setImageDrawable(mThumbBitmap);
                mIvScaleThumb.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRv.setAlpha(1.0f);
                // Image pages hide the thumbnail at once; other pages try to start their video
                // first and keep the thumbnail up for DELAY_HIDE_THUMBNAIL ms.
                int fileType = getCurrFileType();
                // 类型 1 为图片
                if (fileType == 1) {
                    mIvScaleThumb.setVisibility(GONE);
                } else {
                    playVideoAfterScaleAnim();
                    mIvScaleThumb.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvScaleThumb.setVisibility(GONE);
                        }
                    }, DELAY_HIDE_THUMBNAIL);
                }


                if (mOnAnimatorListener != null) {
                    mOnAnimatorListener.onScaleUpEnd();
                }

                // Slide-to-exit is enabled only if the preview opened on the first item.
                updateSlideState();
            }
        });
    }

    /**
     * 更新 slide 状态，仅当可见位置为第一个媒体时可滑动
     */
    private void updateSlideState() {
        int currVisiblePosition = getFirstCompletelyVisibleItemPosition(mRv);
        // Swipe-back works only on position 0; any other page, or no fully visible page, disables
        // it.
        mSlideView.setCanSlide(currVisiblePosition == 0);
    }


    /**
     * 设置文件项被选中状态改变监听
     *
     * @param onSelectStateListener 选中状态监听
     */
    public void setOnSelectStateListener(MediaPreviewAdapter.OnSelectStateListener onSelectStateListener) {
        // Must be called before initData, since the adapter takes the listener only when it is
        // created.
        this.mOnSelectStateListener = onSelectStateListener;
    }


    /**
     * Overloads View's setOnClickListener with this layout's own listener type, so select-button
     * taps arrive here rather than as view clicks.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnAnimatorListener(OnAnimatorListener onAnimatorListener) {
        this.mOnAnimatorListener = onAnimatorListener;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    /**
     * description：预览界面点击事件监听
     */
    public interface OnClickListener {
        void onItemClick(MediaData fileData);

        /**
         * Return true to accept the select-button tap; the adapter then updates that item's select
         * state.
         */
        boolean onSelectBtnClick(MediaData fileData);
    }


    /**
     * onBeforeScaleDown must return the exit target rectangle in this layout's coordinates, since
     * its left and top become the thumbnail's final X and Y.
     */
    public interface OnAnimatorListener {
        /**
         * 缩放动画完成之后
         */
        void onScaleUpEnd();

        /**
         * 缩放动画执行之前
         */
        Rect onBeforeScaleDown(MediaData mediaData);

        /**
         * 缩放动画执行完成
         */
        void onScaleDownEnd();
    }


    /**
     * onScrolled fires after a scroll settles on a new page, while isCouldPlayVideo decides
     * whether resumePlayer may continue playback.
     */
    public interface OnEventListener {
        /**
         * 滑动监听
         */
        void onScrolled(MediaData fileData);
        /**
         * 是否可以播放视频
         */
        boolean isCouldPlayVideo();
    }
}
