/*
 * Hosts a two-stage template flow: first a media picker lets the user choose album items, then a
 * looping preview with publish controls replaces it. When the selection grows from none, a confirm
 * bar slides in. Confirming stores the selection and passes it to the subclass through
 * onGetSelectedBtn. The subclass is expected to call attachPreviewWindow with a timeline and then
 * startPlayVideo, which shows the preview and tears down the picker. Publishing checks storage
 * space and network, shows a progress view and asks the presenter to compile;
 * onGenerateVideoFinished then deletes the output or hands it to the content service by video
 * type. Resume and window-focus gain restart playback and the picker, while pause and focus loss
 * stop both.
 */
package com.brirevan.production.module.template.view;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.AutoAlphaTextView;
import com.brirevan.common.weiget.CircleNumProgressBar;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.log.LogUtil;
import com.brirevan.production.base.BaseProductionActivity;
import com.brirevan.production.bigdata.BigDataConvertUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.template.interfaces.ITemplateView;
import com.brirevan.production.module.template.presenter.AbsTemplatePresenter;
import com.brirevan.production.weiget.mediapicker.interfaces.IAbsMediaPickerListener;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.view.MediaPickerView;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.video.production.module.preview.PreviewVideoWindow;
import com.brirevan.video.production.module.preview.interfaces.IPreviewVideoController;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsTemplateActivity<V extends ITemplateView, P extends AbsTemplatePresenter<V>>
        extends BaseProductionActivity<V, P> implements ITemplateView {

    private static final String TAG = "AbsTemplateActivity";

    /**
     * 话题信息的 Intent extra key
     */
    protected static final String EXTRA_BASE_TOPIC = "extra_base_topic";

    /**
     * 媒体选择辅助类
     */
    protected IMediaPickerHelper mMediaPickerHelper;
    //是否已经初始化播放器
    private boolean mHasInitLiveWindow;

    /**
     * root布局
     */
    private RelativeLayout mRlParentView;

    /**
     * 媒体选择视图
     */
    private MediaPickerView mViewMediaPicker;

    /**
     * 底部按钮布局
     */
    protected LinearLayout mLlConfirm;

    /**
     * 确认选择按钮
     */
    protected AutoAlphaTextView mBtnConfirm;

    /**
     * 发布按钮
     */
    protected DoubleFlatButton mBtnPublish;

    /**
     * 播放视频view
     */
    protected PreviewVideoWindow mLiveWindow;

    /**
     * 发布进度条
     */
    private CircleNumProgressBar mViewProgress;

    //同步相关控件
    protected LinearLayout llSync;
    /**
     * Its checked state becomes the sync flag passed as 1 or 0 when publishing.
     */
    protected CheckBox cbSync;
    /**
     * Tapping this row toggles cbSync, and it is only shown on the publish screen when
     * isVisibleSyncView is true.
     */
    protected LinearLayout llSyncChild;

    /**
     * Read from the intent extra and may stay null; then both the operation id and the topic id
     * fall back to -1.
     */
    private BaseTopic mBaseTopic;

    private boolean hadRemindPublishSyncTimeMemory;

    //同步选项是否显示
    private boolean isVisibleSyncView = false;

    //存储已经选中的媒体数据
    private List<MediaData> mSelectedMediaList = new ArrayList<>();

    /**
     * Forwards picker events to the confirm bar. Its isCouldPlayVideo answer depends on whether
     * the preview window is showing and whether the window has focus.
     */
    protected IAbsMediaPickerListener mMediaPickerListener = new IAbsMediaPickerListener() {
        @Override
        public void onInitFinished(int state) {
            LogUtil.d(TAG, "onInitFinished: code = [" + state + "]");
            // For state codes 1 and 2 the helper is told to show its empty view; any other code is
            // only logged.
            if ((state == 2 || state == 1) && mMediaPickerHelper != null) {
                mMediaPickerHelper.showEmptyDataView();
            }
        }

        @Override
        public void onSelectNumChanged(int curSelectNum, int maxSelectNum) {

            // Animates only on a change between zero and non-zero, so moving from 2 to 3 selected
            // items does not restart the slide-in.
            if (curSelectNum > 0 && mLlConfirm.getVisibility() != View.VISIBLE) {
                showConfirmBtnAnim();
            } else if (curSelectNum == 0 && mLlConfirm.getVisibility() == View.VISIBLE) {
                hideConfirmBtnAnim();
            }
        }

        @Override
        public void onSelectExceedLimit() {
            VLogToastUtil.showShortCover(AbsTemplateActivity.this, getString(R.string.can_not_select_more));
        }

        @Override
        public void onScrollStateChanged(int newState) {
            LogUtil.d(TAG, "onScrollStateChanged: state = [" + newState + "]");
            switch (newState) {
                case 0://滚动停止
                    //停止滑动且有选中项时显示确认按钮
                    if (mMediaPickerHelper != null && mMediaPickerHelper.getSelectedMediaData().size() > 0) {
                        showConfirmBtnAnim();
                    }
                    break;
                case 1://正在拖动
                    // While the list is being dragged the bar is hidden so it does not cover
                    // items.
                    if (mLlConfirm.getVisibility() == View.VISIBLE) {
                        hideConfirmBtnAnim();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPreviewStateChanged(int state) {

        }

        /**
         * 是否能播放视频
         */
        @Override
        public boolean isCouldPlayVideo() {
            return isCouldPlayAlbumVideo();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTemplateData and initView run, since initView looks up
        // every view by id.
        setContentView(createLayoutId());
        // If the subclass cannot prepare its template the activity finishes and returns early, so
        // initView and initData never run.
        if (!initTemplateData()) {
            LogUtil.w(TAG, "onCreate: init album data error.");
            finish();
            return;
        }
        // initView must come before initData because initData reads and writes cbSync.
        initView();
        initData();
    }

    @Override
    public void initView() {
        mRlParentView = findViewById(R.id.rl_base_template_activity_parent);
        mViewMediaPicker = findViewById(R.id.view_base_template_activity_picker);

        mLlConfirm = findViewById(R.id.ll_picker_layout_confirm);
        FrameLayout mFlConfirm = findViewById(R.id.fl_picker_layout_confirm);
        // Touches on the surrounding frame are passed to the confirm button, so the whole frame
        // acts as its touch area.
        mFlConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mBtnConfirm.onTouchEvent(event);
            }
        });
        mBtnConfirm = findViewById(R.id.tv_picker_layout_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that come too close to an earlier one are dropped, so one selection is
                // not confirmed twice.
                if (SystemUtil.isFastDoubleClick3000()) {
                    LogUtil.d(TAG, "onClick: dealClickConfirmSelectedBtn return");
                    return;
                }
                dealClickConfirmSelectedBtn();
            }
        });
        mBtnPublish = findViewById(R.id.btn_base_template_activity_publish);

        llSync = findViewById(R.id.ll_sync);
        cbSync = findViewById(R.id.cb_sync);
        llSyncChild = findViewById(R.id.ll_sync_child);

        llSyncChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSync.setChecked(!cbSync.isChecked());
            }
        });

        //初始化底部按钮
        mBtnPublish.getLeftButton().setText(getResources().getString(R.string.cancel));
        mBtnPublish.setLeftBgColorIdArray(UiConstants.Color.GRAY2);
        mBtnPublish.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnPublish.getRightButton().setText(getResources().getString(R.string.publish));
        int[] gradientCorlor = new int[]{R.color.yellow_btn_start, R.color.yellow_btn_end};
        mBtnPublish.setRightBgColorIdArray(gradientCorlor);
        // The whole right area, not only the right button, starts publishing.
        mBtnPublish.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealClickPublishBtn();
            }
        });

        mLiveWindow = findViewById(R.id.view_base_template_activity_preview);
        mViewProgress = findViewById(R.id.view_base_template_activity_progress);
        mViewProgress.setLoadingHint(getString(R.string.handle_video));
    }

    @Override
    public void initData() {
        // Sync starts off and is enabled only when the account's memory-sync value is exactly 1;
        // the row itself is shown later in startPlayVideo.
        setSyncViewGone();

        DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(this).getAccountInfo();
        if (accountInfo != null) {
            if (accountInfo.getMemorySync() == 1) {
                isVisibleSyncView = true;
                cbSync.setChecked(true);
            }
        }

        if (getIntent().hasExtra(EXTRA_BASE_TOPIC)) {
            mBaseTopic = getIntent().getParcelableExtra(EXTRA_BASE_TOPIC);
        }
        // The subclass supplies the helper, and its data load starts right away; the helper stays
        // null after releaseMediaPicker.
        mMediaPickerHelper = initMediaPickerHelper();
        mMediaPickerHelper.initMediaData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter refreshes its storage-space state on every start; both click handlers
        // later query presenter.isSystemSpaceEnough.
        presenter.refreshSystemSpaceEnough();
    }

    /**
     * 初始化模板数据，不包括相册数据
     *
     * @return true-初始化成功，false-初始化失败
     */
    protected abstract boolean initTemplateData();

    private void setSyncViewGone() {
        llSyncChild.setVisibility(View.GONE);
        cbSync.setChecked(false);
        isVisibleSyncView = false;
    }

    private void showConfirmBtnAnim() {
        // Places the bar one full height below its resting spot, then slides it to 0 while fading
        // in. For a height of 120 px, translationY goes from 120 to 0. The bar becomes VISIBLE
        // only when the animation starts.
        mLlConfirm.setTranslationY(mLlConfirm.getHeight());
        // A running show or hide animation is cancelled before a new one with its own listener
        // starts.
        ViewCompat.animate(mLlConfirm).cancel();
        ViewCompat.animate(mLlConfirm).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                mLlConfirm.setVisibility(View.VISIBLE);
            }
        }).alpha(1).translationY(0);
    }

    private void hideConfirmBtnAnim() {
        // The height is read before animating, and the bar slides from 0 down to that height while
        // fading out, then is set GONE at the end.
        int height = mLlConfirm.getHeight();
        mLlConfirm.setTranslationY(0);
        ViewCompat.animate(mLlConfirm).cancel();
        ViewCompat.animate(mLlConfirm).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                mLlConfirm.setVisibility(View.GONE);
            }
        }).alpha(0).translationY(height);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBusiness();
    }

    /**
     * Focus loss (for example a dialog on top) pauses playback and the picker just as onPause
     * does, and regaining focus resumes them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            resumeBusiness();
        } else {
            pauseBusiness();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "onPause: start.");
        super.onPause();
        pauseBusiness();
        LogUtil.i(TAG, "onPause: finish.");
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "onStop: start.");
        super.onStop();
        LogUtil.i(TAG, "onStop: finish.");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy: start.");
        // A subclass can override isReleasePreviewVideoWindow to keep the preview controller; the
        // picker and presenter are always released.
        if (isReleasePreviewVideoWindow() && mLiveWindow != null) {
            mLiveWindow.releaseController();
        }
        releaseMediaPicker();
        presenter.release();
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy: finish.");
    }

    @Override
    public boolean needUseProductionSdk() {
        return true;
    }

    //显示后台合成进度
    @Override
    public void updateCompileProgressView(int progress) {
        mViewProgress.updateProgress(progress);
    }


    @Override
    public void onGenerateVideoFinished(String outputFilePath, boolean isDelete) {
        // With isDelete set, only an existing output file is deleted, and the progress view is
        // left as it is.
        if (isDelete) {
            if (FileUtils.isFileExists(outputFilePath)) {
                LogUtil.i(TAG, "onGenerateVideoFinished: delete video result: " + FileUtils.deleteFile(outputFilePath)
                        + ", path: " + outputFilePath);
            }
        } else {
            LogUtil.i(TAG, "onGenerateVideoFinished: outputFilePath: " + outputFilePath);
            //没有话题信息时，operationId 和 topicId 为 -1
            IVlogContentService service = ServiceRouter.getService(IVlogContentService.class);
            // Type 1000 goes to the normal publish call and types 1001 and 1002 to the point
            // publish call; any other value throws before the progress view is hidden.
            switch (getVideoType()) {
                case 1000:
                    service.startPublishNormalVLog(outputFilePath,
                            null, cbSync.isChecked() ? 1 : 0, getOperationId(), getTopicId());
                    break;
                case 1001:
                case 1002:
                    service.startPublishPointVLog(outputFilePath,
                            null, cbSync.isChecked() ? 1 : 0, getOperationId(), getTopicId());
                    break;
                default:
                    throw new RuntimeException("unknown video type: " + getVideoType());
            }
            hideProgressView();
        }
    }

    /**
     * 获取视频类型
     *
     * @return 视频类型
     */
    protected abstract int getVideoType();

    /**
     * Gives the topic's activity id, or -1 when the activity was opened without a topic extra.
     */
    private int getOperationId() {
        if (mBaseTopic != null) {
            return mBaseTopic.getActivityId();
        }
        return -1;
    }

    private int getTopicId() {
        if (mBaseTopic != null) {
            return mBaseTopic.getTopicId();
        }
        return -1;
    }

    /**
     * 选择、绑定媒体文件界面布局id
     */
    protected abstract int createLayoutId();

    /**
     * 获取选择、绑定媒体文件布局视图
     *
     * @return 选择、绑定媒体文件布局视图
     */
    public MediaPickerView getViewMediaPicker() {
        return mViewMediaPicker;
    }

    /**
     * 绑定预览视图，并设置当前Presenter的时间线
     *
     * @param timeLine 时间线
     */
    public void attachPreviewWindow(NvsTimeline timeLine) {
        // Sets up the preview window on first use only, loads the timeline into it, and hands the
        // same timeline to the presenter. printVideoDuration later reads it back from the
        // presenter.
        LogUtil.d(TAG, "attachPreviewWindow: timeline duration = [" + timeLine.getDuration() + "]");
        initLiveWindow();
        mLiveWindow.initPreviewVideo(timeLine);
        presenter.setNvsTimeline(timeLine);
    }


    /**
     * 开始播放预览视频并切换到发布界面
     */
    public void startPlayVideo() {
        // Switches to the publish screen: starts the preview, hides the confirm bar, shows the
        // sync and publish controls and releases the picker. After this call the picker views are
        // removed from the layout.
        printVideoDuration();
        mLiveWindow.playVideo(0, -1);
        mLlConfirm.setVisibility(View.GONE);
        llSync.setVisibility(View.VISIBLE);
        mBtnPublish.setVisibility(View.VISIBLE);
        // The sync child row appears only when initData found memory sync enabled for the account.
        if (isVisibleSyncView) {
            llSyncChild.setVisibility(View.VISIBLE);
        }
        mLiveWindow.setVisibility(View.VISIBLE);
        releaseMediaPicker();

        //亮屏
        WakeLockUtil.makeScreenOn(this, "AbsTemplateActivity#startPlayVideo");
    }

    // =========  start PlayVideoCallback回调 ========= //
    private IPreviewVideoController.PlayVideoCallback mPlayVideoCallback = new IPreviewVideoController.PlayVideoCallback() {
        @Override
        public void onPreLoadVideoComplete() {
            LogUtil.i(TAG, "onPreLoadVideoComplete.");
        }

        @Override
        public void onFirstVideoFrame() {
            LogUtil.i(TAG, "onFirstVideoFrame.");
            dealFirstVideoFrame();
        }

        @Override
        public void onStopped() {
            LogUtil.i(TAG, "onStopped.");
        }

        @Override
        public void onPlayComplete() {
            LogUtil.i(TAG, "onPlayComplete");
            // Playback loops by seeking back to 0 and playing again whenever the end is reached.
            mLiveWindow.seekVideo(0);
            mLiveWindow.playVideo();
        }

        @Override
        public void onPlaybackPosition(long currentTime, long duration) {

        }
    };

    /**
     * 处理首帧回调
     */
    public void dealFirstVideoFrame() {

    }

    // =========  end PlayVideoCallback回调 =========

    private void initLiveWindow() {
        // The flag ensures the controller and the playback callback are attached only once, even
        // if attachPreviewWindow is called again.
        if (mHasInitLiveWindow) {
            return;
        }
        mLiveWindow.setPreviewVideoController(this, 1);
        mLiveWindow.setPlayVideoCallback(mPlayVideoCallback);
        mHasInitLiveWindow = true;
    }

    /**
     * 重写该方法判断是否可以播放视频
     *
     * @return 结果
     */
    public boolean isCouldPlayAlbumVideo() {
        // Album videos in the picker may play only while the preview is hidden and the window has
        // focus. Once the preview is visible the answer stays false.
        if (mLiveWindow.getVisibility() == View.VISIBLE || !hasWindowFocus()) {
            return false;
        }
        return true;
    }

    private void resumeBusiness() {
        // Playback resumes only when all four checks pass: the preview is visible, it is paused,
        // no compile is in progress and the window has focus. This way a compile is not disturbed
        // by playback starting again.
        if (mLiveWindow.getVisibility() == View.VISIBLE && mLiveWindow.isPlayPauseState()
                && !presenter.isCompilingVideo() && hasWindowFocus()) {
            continuePlayVideo();
        }
        // The null check covers the time after releaseMediaPicker, when there is no picker left to
        // resume.
        if (mMediaPickerHelper != null) {
            mMediaPickerHelper.resume();
        }
    }

    private void pauseBusiness() {
        if (mMediaPickerHelper != null) {
            mMediaPickerHelper.pause();
        }
        stopPlay();
    }

    private void continuePlayVideo() {
        LogUtil.i(TAG, "continuePlayVideo.");
        mLiveWindow.playVideo();
        //亮屏
        WakeLockUtil.makeScreenOn(this, "AbsTemplateActivity#continuePlayVideo");
    }

    private void stopPlay() {
        // pauseVideo is called even when the preview is hidden, and its return value is only
        // logged.
        LogUtil.i(TAG, "stopPlay. " + mLiveWindow.pauseVideo());
    }

    private void showProgressView() {
        mViewProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        mViewProgress.setVisibility(View.GONE);
    }

    /**
     * 确认选择按钮回调
     */
    public abstract void onGetSelectedBtn(List<MediaData> selectedMediaList);

    /**
     * 获取已经选择的相册数据
     *
     * @return 选择的相册数据
     */
    public List<MediaData> getSelectedMediaList() {
        return mSelectedMediaList;
    }

    /**
     * @return true: 销毁时释放{@link PreviewVideoWindow}的控制器，false: 不释放
     */
    public boolean isReleasePreviewVideoWindow() {
        return true;
    }

    /**
     * 初始化相册数据
     *
     * @return 初始化相册数据对象
     */
    protected abstract IMediaPickerHelper initMediaPickerHelper();

    private void startPublishVideo() {
        // Without a network connection only a toast is shown; no progress view appears and no
        // compile starts.
        if (!NetworkUtils.isConnected(this)) {
            LogUtil.i(TAG, "startPublishVideo: ");
            VLogToastUtil.showShortCover(this, getResources().getString(R.string.string_net_error));
            return;
        }
        showProgressView();
        presenter.compileVideo();

        // The publish event is reported right after compiling is requested, not after it finishes.
        ProduceBigDataSender.uploadPublishVideoEvent(getApplicationContext(),
                BigDataConvertUtil.convertBigDataVideoType(getVideoType()));
    }

    private void dealClickConfirmSelectedBtn() {
        boolean isSystemSpaceEnough = presenter.isSystemSpaceEnough();
        LogUtil.i(TAG, "dealClickConfirmSelectedBtn. isSystemSpaceEnough: " + isSystemSpaceEnough);

        if (!isSystemSpaceEnough) { //存储空间不足，跳转到存储空间管理页面
            StorageUtil.jumpToSpaceManagerActivity(this);
            return;
        }

        // Reads the field into a local, so the null check and the call that fetches the selection
        // use the same reference.
        IMediaPickerHelper mediaPickerHelper = mMediaPickerHelper;
        if (mediaPickerHelper == null) {
            LogUtil.w(TAG, "dealClickConfirmSelectedBtn: Media Picker Helper is null!");
            return;
        }


        // Replaces the stored list (empty until the first confirm), so getSelectedMediaList
        // returns this selection. The helper is then told the selection was taken, and last the
        // subclass receives the list.
        mSelectedMediaList = mediaPickerHelper.getSelectedMediaData();
        mMediaPickerHelper.onGetSelectedMediaData();
        LogUtil.d(TAG, "dealClickConfirmSelectedBtn: mediaDataList: " + mSelectedMediaList);
        onGetSelectedBtn(mSelectedMediaList);
    }

    protected void dealClickPublishBtn() {
        boolean isSystemSpaceEnough = presenter.isSystemSpaceEnough();
        LogUtil.i(TAG, "dealClickPublishBtn. isSystemSpaceEnough: " + isSystemSpaceEnough);

        // With low storage the user is sent to the space manager instead of publishing.
        if (!isSystemSpaceEnough) { //存储空间不足，跳转到存储空间管理页面
            StorageUtil.jumpToSpaceManagerActivity(this);
        } else {
            startPublishVideo();
        }
    }

    private void releaseMediaPicker() {
        // Returns at once if the picker was already released, so a second call from startPlayVideo
        // or onDestroy does nothing.
        if (mMediaPickerHelper == null) {
            return;
        }
        mMediaPickerHelper.release();
        mRlParentView.removeView(mViewMediaPicker);
        mRlParentView.removeView(mLlConfirm);
        mMediaPickerHelper = null;
    }

    private void printVideoDuration() {
        // Logs 0 when the presenter has no timeline yet.
        LogUtil.i(TAG, "printVideoDuration: video duration: " + (presenter.getNvsTimeline() != null ? presenter.getNvsTimeline().getDuration() : 0));
    }

}
