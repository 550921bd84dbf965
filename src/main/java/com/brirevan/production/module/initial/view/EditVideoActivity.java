/*
 * Builds a preview timeline from launch extras, lets the user apply filters, music, text, speed
 * and reverse playback from a bottom selection panel, then renders the result and hands the file
 * to a publish service. The static starters pack an edit mode and its payload into a Bundle.
 * onCreate runs initView and then initData, which turns the extras into BaseVideoData, wires the
 * preview window and effect handle, and passes the data to the presenter. The presenter later
 * calls back loadEditTypeFinish to build the panel, and the onGenerate* callbacks to report
 * rendering. Cleanup happens once through releaseEditResource, guarded by isRelease.
 */
package com.brirevan.production.module.initial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.JumpManager;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.CircleNumProgressBar;
import com.brirevan.common.weiget.SimpleHintDialog;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.log.LogUtil;
import com.brirevan.production.base.BaseProductionActivity;
import com.brirevan.production.bigdata.BigDataConvertUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.initial.interfaces.IEditVideoView;
import com.brirevan.production.module.initial.presenter.EditVideoPresenter;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.DownloadState;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;
import com.brirevan.production.util.AnimationSetViewStateUtils;
import com.brirevan.production.util.TranslationAnimUtil;
import com.brirevan.production.weiget.AnimatorListenAdapter;
import com.brirevan.production.weiget.EditSelectionView;
import com.brirevan.production.weiget.PhotoAlbumPreloadView;
import com.brirevan.production.weiget.mediapicker.util.KeyboardVisibleUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.BackRunBean;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.preview.PreviewVideoWindow;
import com.brirevan.video.production.module.preview.interfaces.IPreviewVideoController;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.production.R;

import java.util.List;

/**
 * Vlog 剪接页面，如果中途对视频做出变更（如加字幕、加背景音乐等），
 * 则直接在以及的项目下修改时间线，而非复制一份修改，节省资源。
 * 进而使用此页面时，需要设置视频生成路径。
 * 旧的时间线在点击返回时恢复。
 */
public class EditVideoActivity extends BaseProductionActivity<IEditVideoView, EditVideoPresenter> implements
        IEditVideoView, KeyboardVisibleUtil.KeyboardVisibilityEventListener, IPreviewVideoController.PlayVideoCallback {

    /**
     * Also serves as the wake-lock tag and as the key under which the download listener is
     * registered and unregistered.
     */
    private static final String TAG                       = "EditVideoActivity";
    /**
     * 60 * 1000 = 60000, passed to WakeLockUtil.makeScreenOn as the screen-on duration in
     * onCreate.
     */
    public static final  int    EDIT_VIDEO_WAKE_TIME   = 60 * 1000;
    /** 编辑模式 */
    protected static final String EDIT_TYPE    = "EDIT_TYPE";
    /** 待编辑的视频路径 */
    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    /** 退出编辑页时是否清除时间线数据 */
    protected static final String        CLEAR_TIME_LINE_DATA  = "clear_time_line_data";
    protected static final String        IS_RECORD_VIDEO                       = "isRecordVideo";
    /** 是否显示 EditSelectionView， 该View默认不显示，此时显示默认主动打开状态 */
    protected static final String SHOW_EDIT_SELECTION_VIEW = "SHOW_EDIT_SELECTION_VIEW";
    /** vlog 类型 */
    public static final String EXTRA_VIDEO_TYPE                  = "extra_video_type";
    /** vlog 的片段信息 */
    public static final String EXTRA_CLIP_INFO                  = "extra_clip_info";

    /**
     * Set true in onResume and false in onPause; onPlaybackPosition pauses the preview whenever
     * this is false, so position callbacks that arrive after the activity is paused stop playback.
     */
    private boolean                   isLoopPlayPreview          = true;

    /**
     * Shared with subclasses; owns the player and supplies both the effect handle and the edit
     * handle used by every effect operation here.
     */
    protected PreviewVideoWindow mPreviewVideoWindow;
    /**
     * Inflated lazily from a ViewStub on first use, so it stays null until a reverse-playback
     * effect is chosen; hide and release check for null.
     */
    private PhotoAlbumPreloadView mPreloadView;

    /**
     * The left button opens the edit panel and the right area starts publishing; the button is
     * hidden while the panel is shown.
     */
    private DoubleFlatButton btnPublish;

    /**
     * Bound to the activity when the panel opens and released when it closes and again in
     * onDestroy.
     */
    private KeyboardVisibleUtil         keyboardVisibleUtil;

    /**
     * Its checked state is passed to the publish service as 1 or 0.
     */
    protected CheckBox cbSync;

    /**
     * Created only in initEditSelectionView, i.e. after the presenter reports the edit types; the
     * left button guards against use before then with isHasLoadEditTypeFinish.
     */
    private TranslationAnimUtil editSelectionAnim;

    /**
     * Taken from the SHOW_EDIT_SELECTION_VIEW extra; when true, the panel opens as soon as it is
     * built, and the flag is cleared after the first hide so the button re-measure runs once.
     */
    private boolean                     isShowEditSelectionView;

    private EditSelectionView editSelectionView;

    /**
     * Receives the prompt text that effect loading reports through LoadEffectHasPromptListener.
     */
    private TextView tvNobodyHint;

    /**
     * Holds the reverse-playback material while a photo or multi-clip video is generated, so
     * onGeneratePhotoVideoFinished can finish the conversion with it.
     */
    private MaterialBeanWrapper         currentMaterialBean;
    /**
     * Shown while publishing renders the output video; updateProgress ignores updates once it is
     * hidden.
     */
    private CircleNumProgressBar progressBar;

    // 数据统计使用
    private boolean                   isCurrentBackRun;
    /**
     * Set true when reverse playback is switched back to forward; together with isCurrentBackRun
     * it picks which reverse event onGenerateVideoFinished reports.
     */
    private boolean                   hadCancelBackRun;
    /**
     * Tapping the row toggles cbSync, so the whole row acts as the checkbox's hit area.
     */
    private LinearLayout              llSyncChild;
    /**
     * True only when the account's memory sync value is 1; it decides whether the sync row is
     * restored each time the panel closes.
     */
    private boolean                   isVisibleSyncView          = false;
    /**
     * 是否在经过onResume()生命周期的方法后再调播放操作
     */
    protected boolean                 isNeedPlay                 = true;

    /**
     * Timeline built from the reversed video file; effects switch to it while reverse playback is
     * on.
     */
    private BaseVideoData mRunBackBaseVideoData;

    /**
     * Defaults to 1000 when the extra is missing; startPublishVideo accepts only 1000 and 1001 and
     * throws for any other value.
     */
    protected int                       mVideoType;
    /**
     * Read from EDIT_TYPE with a default of 0; it selects how getBaseVideoData builds the timeline
     * and is also sent with the edit-button event.
     */
    private int                   mEditType;
    /**
     * Set only in the path and single-clip modes; it stays null for photo and multi-clip starts,
     * which makes reverse playback render a video first.
     */
    private String                      mVideoPath;
    /**
     * Taken once from the preview window in initData and may be null, in which case the presenter
     * is given no effect SDK.
     */
    private IEffectSdk effectHandle;
    private BaseVideoData mBaseVideoData;
    /**
     * Defaults to true when the extra is absent, so the presenter clears timeline data on release
     * unless a caller opts out.
     */
    private boolean                   isClearTimeLineData;
    /**
     * Set at the end of releaseEditResource so that onDestroy does not release a second time after
     * onBackPressed.
     */
    private boolean                   isRelease;
    private SimpleHintDialog mUpdateVersionDialog;

    /**
     * Every callback first maps the task's produce type to a material type and drops tasks that
     * map to UN_KNOW_TYPE. Start, progress and failure go straight to the panel, while success
     * goes through the presenter, which reloads the material and answers with
     * updateResourceAfterDownloadSuccess.
     */
    private final ResDownloadHelper.OnDownloadListener mOnDownloadListener = new ResDownloadHelper.OnDownloadListener() {
        @Override
        public void onStartDownload(DownloadTask downloadTask) {
            int materialType = ProduceResManager.getInstance(EditVideoActivity.this)
                    .covertProduceType2MaterialType(downloadTask.getProduceType());
            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }
            editSelectionView.notifyDownloadStatus(materialType, downloadTask.getProduceResourceName(), DownloadState.START);
        }

        @Override
        public void onDownloadProgressUpdate(DownloadTask downloadTask) {
            int materialType = ProduceResManager.getInstance(EditVideoActivity.this)
                    .covertProduceType2MaterialType(downloadTask.getProduceType());
            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }
            editSelectionView.notifyDownloadProgress(materialType, downloadTask.getProduceResourceName(), downloadTask.getProgress());
        }

        @Override
        public void onDownloadSuccess(DownloadTask downloadTask) {
            int materialType = ProduceResManager.getInstance(EditVideoActivity.this)
                    .covertProduceType2MaterialType(downloadTask.getProduceType());
            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }
            // The panel is not told directly here; its state is refreshed once the presenter has
            // reloaded the material.
            presenter.reloadMaterialAfterDownloadSuccess(materialType, downloadTask.getProduceResourceName());
        }

        @Override
        public void onDownloadFailed(DownloadTask downloadTask) {
            int materialType = ProduceResManager.getInstance(EditVideoActivity.this)
                    .covertProduceType2MaterialType(downloadTask.getProduceType());
            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }
            editSelectionView.notifyDownloadStatus(materialType, downloadTask.getProduceResourceName(), DownloadState.FAIL);
        }
    };

    /**
     * 跳转到视频编辑页面
     *
     * @param context                Context
     * @param videoPath              视频路径
     * @param isClearTimeLineData    是否清除时间线数据
     * @param videoType 该Activity所对应的频类型是哪一种
     * @param isRecord 是否是视频录制过后跳转过来的
     */
    public static void startEditVideoActivityByPath(Context context,
            String videoPath, boolean isClearTimeLineData, int videoType, boolean isRecord) {
        // isRecord chooses between EDIT_TYPE_PATH_WITH_RECORD and EDIT_TYPE_PATH; getBaseVideoData
        // treats both the same way, reading the path from EXTRA_VIDEO_PATH.
        Bundle bundle = new Bundle();
        bundle.putInt(EDIT_TYPE, isRecord ? EditVideoPresenter.EDIT_TYPE_PATH_WITH_RECORD : EditVideoPresenter.EDIT_TYPE_PATH);
        bundle.putString(EXTRA_VIDEO_PATH, videoPath);
        bundle.putBoolean(CLEAR_TIME_LINE_DATA, isClearTimeLineData);
        bundle.putInt(EXTRA_VIDEO_TYPE, videoType);
        JumpManager.startActivity(context, EditVideoActivity.class, bundle);
    }

    /**
     * clipInfo and VideoType
     * extra clip info carry json string
     */
    public static void startEditVideoActivityByPathS(Context context,
        List<ClipInfo> clipInfos, boolean isClearTimeLineData, int videoType, boolean isRecord) {
        // The clip list travels as a JSON string under EXTRA_CLIP_INFO and is parsed back with
        // JSONUtil.toCollection in the EDIT_TYPE_VIDEO_CLIP_INFO branch; no
        // SHOW_EDIT_SELECTION_VIEW flag is set, so the panel starts closed.
        Bundle bundle = new Bundle();
        bundle.putInt(EDIT_TYPE, EditVideoPresenter.EDIT_TYPE_VIDEO_CLIP_INFO);
        bundle.putString(EXTRA_CLIP_INFO, JSONUtil.toJSON(clipInfos));
        bundle.putBoolean(CLEAR_TIME_LINE_DATA, isClearTimeLineData);
        bundle.putInt(EXTRA_VIDEO_TYPE, videoType);
        JumpManager.startActivity(context, EditVideoActivity.class, bundle);
    }

    /**
     * getBaseVideoData returns null for EDIT_TYPE_TIME_LINE, so an activity started this way
     * finishes itself inside initData.
     */
    public static void startEditVideoActivityByTimeline(Context context,
                                                        boolean isClearTimeLineData, int videoType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EDIT_TYPE, EditVideoPresenter.EDIT_TYPE_TIME_LINE);
        bundle.putBoolean(CLEAR_TIME_LINE_DATA, isClearTimeLineData);
        bundle.putInt(EXTRA_VIDEO_TYPE, videoType);
        JumpManager.startActivity(context, EditVideoActivity.class, bundle);
    }

    /**
     * Sends a single clip as JSON and asks for the edit panel to open automatically; the clip's
     * file path later becomes mVideoPath.
     */
    public static void startEditVideoActivityByClipInfo(Context context, ClipInfo clipInfo, boolean isClearTimeLineData,
                                                        int videoType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EDIT_TYPE, EditVideoPresenter.EDIT_TYPE_CLIP_INFO);
        bundle.putBoolean(SHOW_EDIT_SELECTION_VIEW, true);
        bundle.putString(EXTRA_CLIP_INFO, JSONUtil.toJSON(clipInfo));
        bundle.putBoolean(CLEAR_TIME_LINE_DATA, isClearTimeLineData);
        bundle.putInt(EXTRA_VIDEO_TYPE, videoType);
        JumpManager.startActivity(context, EditVideoActivity.class, bundle);
    }

    /** 以多张照片片段进入编辑页 */
    public static void startEditVideoActivityByPhotoClips(Context context, List<ClipInfo> clipInfos, boolean isClearTimeLineData,
        int videoType) {
        // The photo list is parsed in the EDIT_TYPE_PHOTO branch; because mVideoPath stays null,
        // reverse playback for photos goes through generatePhotoVideo.
        Bundle bundle = new Bundle();
        bundle.putInt(EDIT_TYPE, EditVideoPresenter.EDIT_TYPE_PHOTO);
        bundle.putBoolean(SHOW_EDIT_SELECTION_VIEW, true);
        bundle.putString(EXTRA_CLIP_INFO, JSONUtil.toJSON(clipInfos));
        bundle.putBoolean(CLEAR_TIME_LINE_DATA, isClearTimeLineData);
        bundle.putInt(EXTRA_VIDEO_TYPE, videoType);
        JumpManager.startActivity(context, EditVideoActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData touches the sync row, checkbox and
        // preview window that initView looks up.
        super.onCreate(savedInstanceState);
        WakeLockUtil.makeScreenOn(this, EDIT_VIDEO_WAKE_TIME, TAG);
        setContentView(R.layout.activity_edit_video_activity);
        initView();
        initData();
    }

    /**
     * Called by the base class; the presenter keeps a reference to this view.
     */
    @Override
    public EditVideoPresenter createPresenter() {
        return new EditVideoPresenter(this);
    }

    @Override
    public void initView() {
        mPreviewVideoWindow = findViewById(R.id.pre_view_video_window);
        editSelectionView = findViewById(R.id.edit_selection_view);
        btnPublish = findViewById(R.id.btn_publish);
        cbSync = findViewById(R.id.cb_sync);
        llSyncChild = findViewById(R.id.ll_sync_child);
        // Flips the checkbox so a tap anywhere on the row behaves like a tap on the box.
        llSyncChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSync.setChecked(!cbSync.isChecked());
            }
        });

        // The same colour arrays are applied again in hideEditDetailsView to force the button to
        // re-measure.
        btnPublish.getLeftButton().setText(R.string.edit_video);
        btnPublish.setLeftBgColorIdArray(new int[]{R.color.purple_btn_start, R.color.purple_btn_end});
        btnPublish.getRightButton().setText(R.string.publish);
        btnPublish.setRightBgColorIdArray(new int[]{R.color.yellow_btn_start, R.color.yellow_btn_end});

        btnPublish.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑资源没有加载好，点击后不做处理
                if (!presenter.isHasLoadEditTypeFinish()) {
                    return;
                }
                // Reached only after the presenter has loaded the edit types, which guarantees
                // editSelectionAnim exists.
                showEditDetailsView();
                // 点击底部编辑按钮，上传数据中心
                ProduceBigDataSender.uploadEditVideoEvent(getApplicationContext(),
                        BigDataConvertUtil.convertBigDataVideoType(mEditType));
            }
        });
        // The listener goes on the right area rather than the right button, so the whole right
        // half starts publishing.
        btnPublish.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealClickPublishBtn();
            }
        });
        tvNobodyHint = findViewById(R.id.tv_nobody_hint);
        progressBar = findViewById(R.id.view_progress_bar);
        progressBar.setLoadingHint(getString(R.string.handle_video));
        keyboardVisibleUtil = new KeyboardVisibleUtil();
        keyboardVisibleUtil.setKeyboardVisibilityEventListener(this);
    }

    /**
     * Checks run in order: free storage first, which redirects to space management, then the
     * network, which shows a toast. Only then is the preview paused and the progress view shown
     * before rendering starts.
     */
    protected void dealClickPublishBtn() {
        if (!presenter.isSystemSpaceEnough()) {
            LogUtil.i(TAG, "click publish btn: system space is not enough.");
            StorageUtil.jumpToSpaceManagerActivity(EditVideoActivity.this);
            return;
        }

        if (!NetworkUtils.isConnected(this)) {
            LogUtil.i(TAG, "startPublishVideo: ");
            VLogToastUtil.showShortCover(this,
                    getResources().getString(R.string.string_net_error));
            return;
        }

        // Paused so the preview does not compete with rendering.
        mPreviewVideoWindow.pauseVideo();
        // 显示处理压缩的圆形进度View
        showGenerateProgressView();
        // initData has already filled this from the presenter when the data came without one.
        String videoPath = mBaseVideoData.getOutputVideoPath();
        LogUtil.i(TAG, "outputVideoPath:" + videoPath);
        if (TextUtils.isEmpty(videoPath)) {

            return;
        }

        // 保存视频到本地，生成视频
        presenter.generateVideo(mEditType, videoPath);
    }

    @Override
    public void initData() {
        // 初始化并显示同步
        setSyncViewGone();
        // The sync row is first hidden and unchecked, then shown and pre-checked only when the
        // account exists and its memory sync value is 1.
        DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(this).getAccountInfo();
        if (accountInfo != null && accountInfo.getMemorySync() == 1) {
            isVisibleSyncView = true;
            cbSync.setChecked(true);
            llSyncChild.setVisibility(View.VISIBLE);
        }

        // Besides building the data, this sets mVideoType, mEditType and, for some modes,
        // mVideoPath.
        mBaseVideoData = getBaseVideoData(getIntent());
        if (mBaseVideoData == null) {
            LogUtil.w(TAG, "initData: base video data is null!");
            // The return matters: nothing below may run without video data.
            finish();
            return;
        }
        // Read only after the data is valid; it controls whether releaseEditResource clears the
        // presenter's timeline data.
        isClearTimeLineData = getIntent().getBooleanExtra(CLEAR_TIME_LINE_DATA, true);

        if (TextUtils.isEmpty(mBaseVideoData.getOutputVideoPath())) {
            String outputVideoPath = presenter.getOutputVideoPath();
            mBaseVideoData.setOutputVideoPath(outputVideoPath);
        }
        // 初始化视频播放窗口
        mPreviewVideoWindow.setPreviewVideoController(this, 1);
        mPreviewVideoWindow.initPreviewVideo(mBaseVideoData.getMainVideoData());
        mPreviewVideoWindow.setPlayVideoCallback(this);
        mPreviewVideoWindow.playVideo();
        effectHandle = mPreviewVideoWindow.getEffectHandle();
        if (effectHandle != null) {
            // Effects are attached to the original data first; backRunVideo later switches between
            // this data and the reversed data.
            effectHandle.enableEditVideoEffect(mBaseVideoData);
            presenter.setEffectSdk(effectHandle);
        }

        // The data must reach the presenter before loadEditTypeData and backUpEditData. The backup
        // taken here is restored on exit by releaseEditResource, so edits made in this session are
        // undone when the user backs out.
        presenter.setEditVideoData(mBaseVideoData);
        presenter.loadEditTypeData();
        presenter.backUpEditData();

        // Only zip resources are reported to mOnDownloadListener; the listener is unregistered in
        // releaseEditResource.
        ResDownloadHelper.getInstance(this).registerDownloadListener(TAG, mOnDownloadListener, ResourceType.RESOURCE_ZIP);
    }

    private void setSyncViewGone() {
        llSyncChild.setVisibility(View.GONE);
        cbSync.setChecked(false);
        isVisibleSyncView = false;
    }

    /**
     * Runs when the presenter reports the edit types. An empty or null list returns early, before
     * the panel, its listeners and editSelectionAnim are set up.
     */
    private void initEditSelectionView(List<ItemEditTypeBean> editTypeBeans) {
        if (CollectionUtil.isEmpty(editTypeBeans)) {
            LogUtil.w(TAG, "initEditSelectionView but editTypeBeans is null");
            return;
        }
        editSelectionView.setEditData(editTypeBeans);
        editSelectionView.setPlayAudio(false);
        // Closing is animated: the finish button is hidden and the downward animation starts, and
        // returning true tells the panel the request was handled. The panel itself is dismissed by
        // the animation listener bound below.
        editSelectionView.setDismissViewListener(new EditSelectionView.DismissViewListener() {
            @Override
            public boolean onEditViewNeedDismiss() {
                editSelectionView.hideFinishButton();
                editSelectionAnim.startTranslationDownAnim();
                return true;
            }

            @Override
            public void onEditViewDismiss() {
                hideEditDetailsView();
            }
        });

        // Selecting a material goes through the download-state checks in handleRecordEffect; a
        // reset removes that type's effect from the preview.
        editSelectionView.setEditEffectViewListener(new EditSelectionView.EditEffectViewListener() {
            @Override
            public void onEditSelectEffect(MaterialBeanWrapper materialBean) {
                handleRecordEffect(materialBean);
            }

            @Override
            public void onEditResetEffect(int materialType) {
                handleResetRecordEffect(materialType);
            }
        });

        isShowEditSelectionView = getIntent().getBooleanExtra(SHOW_EDIT_SELECTION_VIEW, false);
        LogUtil.w(TAG, "isShowEditSelectionView:" + isShowEditSelectionView);

        editSelectionAnim = new TranslationAnimUtil();
        LinearLayout rootSelectionLayout = editSelectionView.getRootSelectionLayout();
        // Both listeners run at the end of an animation: one shows the finish button again, the
        // other dismisses the panel. This pairs with the hideFinishButton calls made before each
        // animation starts.
        editSelectionAnim.bindView(rootSelectionLayout, new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                editSelectionView.showFinishButton();
            }
        }, new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                editSelectionView.dismiss();
            }
        });

        // Auto-open happens only after the animation is bound, since showEditDetailsView starts
        // it.
        if (isShowEditSelectionView) {
            showEditDetailsView();
        }

        // Run last, when the panel already holds its data.
        initSpeedShow();
    }

    /**
     * The effective length is timeline duration times the current speed rate, with a rate of 1
     * when no speed bean is set. Above 16000000 the speed option is marked unselectable. Between
     * 8000001 and 16000000 only the slot is changed to false. Otherwise the slot is enabled and
     * unselect cleared. For example, a 10000000 duration at rate 1 falls in the middle band, so
     * setSpeedUnSelect is left as it was. Nothing happens unless the main data is an NvsTimeline.
     */
    private void initSpeedShow() {
        if (mBaseVideoData != null && mBaseVideoData.getMainVideoData() instanceof NvsTimeline) {
            NvsTimeline timeline = (NvsTimeline) mBaseVideoData.getMainVideoData();
            float ratio = 1;
            if (presenter.getEditData().getChangeSpeedBean() != null) {
                ratio = presenter.getEditData().getChangeSpeedBean().getSpeedRate();
            }
            float totalDuration = timeline.getDuration();

            float realTime = totalDuration * ratio;
            LogUtil.d(TAG, "initSpeedShow realTime=" + realTime);
            if (realTime > 16000000) {
                editSelectionView.setSpeedUnSelect(true);
            } else if (realTime > 8000000) {
                editSelectionView.changSpeedSlot(false);
            } else {
                editSelectionView.changSpeedSlot(true);
                editSelectionView.setSpeedUnSelect(false);
            }
        }
    }

    /**
     * A null material is ignored. A material the current watch cannot support shows the
     * update-version dialog instead of being applied. Otherwise the view's download state decides:
     * waiting starts a download, downloading resets that type, and downloaded or not-needed
     * applies it. Any other state throws.
     */
    private void handleRecordEffect(MaterialBeanWrapper materialBean) {
        if (materialBean == null) {
            LogUtil.w(TAG, "handleRecordEffect: materialBean is null!");
            return;
        }
        if (!ProduceResManager.getInstance(this).isCurrentWatchSupportByMaterial(
                materialBean.getMaterialType(), materialBean.getDbResource())) {
            LogUtil.w(TAG, "handleClickTemplate: current watch not support template: " + materialBean);
            showUpdateVersionDialog();
            return;
        }

        switch (materialBean.getDownloadState()) {
            case ViewDownloadState.WAITING_DOWNLOAD:
                // Without a network only a toast is shown and nothing is queued or reset.
                if (!NetworkUtils.isConnected(this)) {
                    VLogToastUtil.showShortCover(this, getString(R.string.load_net_error));
                    break;
                }
                int produceType = ProduceResManager.getInstance(this).getProduceTypeByDbData(
                        materialBean.getDbResource());
                DownloadTask downloadTask = ResDownloadHelper.getInstance(this).createDownloadingTask(
                        produceType, materialBean.getDbResource(),
                        ResourceType.RESOURCE_ZIP);
                ResDownloadHelper.getInstance(this).addDownloadTask(downloadTask);
                // Clears the current effect of this type so the preview does not keep showing the
                // previous choice while the new one downloads.
                resetRecordEffect(materialBean.getMaterialType());
                break;
            case ViewDownloadState.NOT_NEED_DOWNLOAD:
            case ViewDownloadState.DOWNLOADED:
                loadRecordEffect(materialBean);
                break;
            case ViewDownloadState.DOWNLOADING:
                resetRecordEffect(materialBean.getMaterialType());
                break;
            default:
                throw new RuntimeException("Unknown download state: " + materialBean.getDownloadState());
        }
    }

    /**
     * Both handles are fetched fresh from the preview window, and the method returns silently if
     * either is missing. A material whose bean is not the expected class returns without applying
     * or replaying.
     */
    private void loadRecordEffect(MaterialBeanWrapper materialBean) {
        IEffectSdk effectHandle = mPreviewVideoWindow.getEffectHandle();
        if (effectHandle == null) {
            return;
        }

        IEditVideoController editHandle = mPreviewVideoWindow.getEditHandle();
        if (editHandle == null) {
            return;
        }

        switch (materialBean.getMaterialType()) {
            case MaterialType.EFFECT_FILTER:
                effectHandle.loadEffect(materialBean.getBaseMaterialBean(), new IEffectSdk.LoadEffectHasPromptListener() {
                    @Override
                    public void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String content) {
                        AnimationSetViewStateUtils.showNobodyHint(tvNobodyHint, content);
                    }
                });
                break;
            case MaterialType.EDIT_MUSIC:
                if (!(materialBean.getBaseMaterialBean() instanceof MusicInfoBean)) {
                    return;
                }
                // Playback is restarted so the new music is heard from the preview.
                editHandle.appendMusic((MusicInfoBean) materialBean.getBaseMaterialBean());
                mPreviewVideoWindow.playVideo();
                break;
            case MaterialType.EDIT_TEXT:
                if (!(materialBean.getBaseMaterialBean() instanceof EditTextBean)) {
                    return;
                }
                editHandle.setVideoTextContent(
                        (EditTextBean) materialBean.getBaseMaterialBean());
                mPreviewVideoWindow.playVideo();
                break;
            case MaterialType.EDIT_CHANG_SPEED:
                if (!(materialBean.getBaseMaterialBean() instanceof ChangeSpeedBean)) {
                    return;
                }
                editHandle.setVideoChangeSpeed(
                        (ChangeSpeedBean) materialBean.getBaseMaterialBean());
                // 设置变速时，模版必须重置一遍，否则无法渲染
                BaseMaterialBean templateDetailBean = effectHandle.getCurrentBaseMaterialBean();
                // 当前可能没有已加载的效果
                if (templateDetailBean != null) {
                    effectHandle.loadEffect(templateDetailBean);
                }
                mPreviewVideoWindow.playVideo();
                break;
            case MaterialType.BACK_RUN:
                if (!(materialBean.getBaseMaterialBean() instanceof BackRunBean)) {
                    return;
                }
                // 倒放完整性 - 判断是否转成功
                // 如果不成功则先转绘 后倒放
                currentMaterialBean = materialBean;
                // The overlay pauses the preview and swallows touches until backRunVideo or
                // onGeneratePhotoVideoFailed hides it.
                showPreloadAnim();
                if (!presenter.isConvertSuccess()) {
                    // A null path means the session started from clip lists, so a video is
                    // rendered first and conversion continues in onGeneratePhotoVideoFinished.
                    // With a path, conversion runs directly on a background thread.
                    if (mVideoPath == null) {
                        presenter.generatePhotoVideo(mBaseVideoData);
                    } else {
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // 视频转绘生成，根据时间线配置倒放
                                presenter.convertVideoFile(mVideoPath, materialBean);
                            }
                        });
                    }
                } else  {
                    // 倒放是否成功，倒放文件路径
                    backRunVideo(true, null, materialBean, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and reused on later
     * calls.
     */
    private void initPreloadAnim() {
        if (mPreloadView != null) {
            return;
        }
        ViewStub viewStub = findViewById(R.id.view_photo_album_activity_preload);
        mPreloadView = (PhotoAlbumPreloadView) viewStub.inflate();
    }

    private void showPreloadAnim() {
        initPreloadAnim();
        mPreviewVideoWindow.pauseVideo();
        LogUtil.i(TAG, "showPreloadAnim.");
        // An empty listener makes the overlay consume taps while it is shown.
        mPreloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免点击穿透到下层视图
            }
        });
        mPreloadView.showPreloadView();
    }

    private void hidePreloadAnim() {
        if (mPreloadView == null) {
            return;
        }
        // Resumes the preview that showPreloadAnim paused.
        mPreviewVideoWindow.resumeVideo();
        LogUtil.i(TAG, "hidePreloadAnim.");
        mPreloadView.hidePreloadAnim();
    }

    private void releasePreloadView() {
        if (mPreloadView == null) {
            return;
        }
        mPreloadView.release();
    }

    private void handleResetRecordEffect(int materialType) {
        resetRecordEffect(materialType);
    }

    /**
     * Undoes one material type using fresh handles: filters are released by type, while music and
     * text are removed and playback restarted so the change is visible. Speed and reverse playback
     * have no reset here.
     */
    private void resetRecordEffect(int materialType) {
        IEffectSdk effectHandle = mPreviewVideoWindow.getEffectHandle();
        if (effectHandle == null) {
            return;
        }

        IEditVideoController editHandle = mPreviewVideoWindow.getEditHandle();
        if (editHandle == null) {
            return;
        }

        switch (materialType) {
            case MaterialType.EFFECT_FILTER:
                effectHandle.releaseEffectByType(materialType);
                break;
            case MaterialType.EDIT_MUSIC:
                editHandle.removeMusic();
                mPreviewVideoWindow.playVideo();
                break;
            case MaterialType.EDIT_TEXT:
                editHandle.removeVideoTextContent();
                mPreviewVideoWindow.playVideo();
                break;
            case MaterialType.EDIT_CHANG_SPEED:
                break;
            case MaterialType.BACK_RUN:
                break;
            default:
                break;
        }
    }

    /**
     * Returns early when the panel is already visible, so the up animation cannot restart.
     * Otherwise it hides the publish button and, if shown, the sync row, then binds the keyboard
     * listener so typing text pauses the preview.
     */
    private void showEditDetailsView() {
        if (editSelectionView.getVisibility() == View.VISIBLE) {
            return;
        }

        btnPublish.setVisibility(View.GONE);
        if (isVisibleSyncView) {
            llSyncChild.setVisibility(View.GONE);
        }
        editSelectionView.hideFinishButton();
        editSelectionAnim.startTranslationUpAnim();
        editSelectionView.setVisibility(View.VISIBLE);
        keyboardVisibleUtil.bindActivity(this);
    }

    /**
     * Restores the publish button and the sync row, then drops the keyboard listener. In auto-open
     * mode the colour arrays are re-applied on a post so the button re-measures, and the flag is
     * cleared so this happens only once.
     */
    private void hideEditDetailsView() {
        btnPublish.setVisibility(View.VISIBLE);
        if (isVisibleSyncView) {
            llSyncChild.setVisibility(View.VISIBLE);
        }
        if (isShowEditSelectionView) {
            LogUtil.i(TAG, "hideEditDetailsView but publish button,need measure again in this mode");
            // 当EditView的显示和隐藏在一个Activity的生命周期内发生时，若底部按钮不重新测量，高度会不对
            btnPublish.post(new Runnable() {
                @Override
                public void run() {
                    btnPublish.setLeftBgColorIdArray(new int[]{R.color.purple_btn_start, R.color.purple_btn_end});
                    btnPublish.setRightBgColorIdArray(new int[]{R.color.yellow_btn_start, R.color.yellow_btn_end});
                }
            });
            isShowEditSelectionView = false;
        }

        keyboardVisibleUtil.releaseKeyboardListener();
    }

    /**
     * Any dialog that is still showing is dismissed first, so at most one is shown at a time.
     */
    private void showUpdateVersionDialog() {
        dismissUpdateVersionDialog();
        mUpdateVersionDialog = SimpleHintDialog.builder(this)
                .setContent(getString(R.string.please_update_version))
                .build();
        mUpdateVersionDialog.show();
    }

    private void dismissUpdateVersionDialog() {
        if (mUpdateVersionDialog != null && mUpdateVersionDialog.isShowing()) {
            // The reference is cleared after dismissing, so a later call does not dismiss it
            // again.
            mUpdateVersionDialog.dismiss();
            mUpdateVersionDialog = null;
        }
    }

    @Override
    public void onPreLoadVideoComplete() {
        LogUtil.i(TAG, "onPreLoadVideoComplete");
    }

    @Override
    public void onFirstVideoFrame() {
        LogUtil.i(TAG, "onFirstVideoFrame.");
    }

    /**
     * Refreshed on every start so the storage check in dealClickPublishBtn sees the current free
     * space.
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.refreshSystemSpaceEnough();
    }

    @Override
    protected void onResume() {
        // Re-enables looping before resuming, so onPlaybackPosition stops pausing the preview.
        super.onResume();
        isLoopPlayPreview = true;
        resumeVideo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example to a dialog, pauses the preview; regaining it resumes through
        // the same guard as onResume.
        if (hasFocus) {
            resumeVideo();
        } else {
            mPreviewVideoWindow.pauseVideo();
        }
    }

    /**
     * Resumes only when the window has focus, the player is in its paused state and isNeedPlay is
     * set; onResume and focus changes both call this, and either may arrive first.
     */
    private void resumeVideo() {
        // 窗口没有焦点时不恢复播放
        if (!hasWindowFocus()) {
            return;
        }
        if (mPreviewVideoWindow.isPlayPauseState() && isNeedPlay) {
            mPreviewVideoWindow.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLoopPlayPreview = false;
        mPreviewVideoWindow.pauseVideo();
        // Also stops any audio the panel is playing, such as music previews.
        editSelectionView.releaseAudioPlayer();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    public void onStopped() {
        LogUtil.i(TAG, "onStopped");
    }

    /**
     * Seeking to 0 and playing again makes the preview loop.
     */
    @Override
    public void onPlayComplete() {
        LogUtil.i(TAG, "onPlayComplete");
        mPreviewVideoWindow.seekVideo(0L);
        mPreviewVideoWindow.playVideo();
    }

    @Override
    public void onPlaybackPosition(long position, long duration) {
        if (!isLoopPlayPreview) {
            LogUtil.w(TAG, "onPlaybackPosition but current state don't play video, pause video!");
            mPreviewVideoWindow.pauseVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // Release runs right after the back press and sets isRelease, so onDestroy skips a second
        // release.
        super.onBackPressed();
        releaseEditResource();
        LogUtil.i(TAG, "onBackPressed");
    }

    /**
     * Text is cleared first from both the presenter cache and the preview. The backed-up edit data
     * is then restored before the controller and presenter editing are released. Timeline data is
     * cleared only when isClearTimeLineData is set, and effects are disabled and the download
     * listener removed before the overlay is freed.
     */
    private void releaseEditResource() {
        // 清空文字内容信息
        clearTextEffectData();

        presenter.restoreBackUpEditData();
        mPreviewVideoWindow.releaseController();
        presenter.releaseEdieVideo();
        if (isClearTimeLineData) {
            presenter.clearTimeLineData();
        }

        if (effectHandle != null) {
            effectHandle.disableEditVideoEffect();
        }

        ResDownloadHelper.getInstance(this).unregisterDownloadListener(TAG, mOnDownloadListener);
        releasePreloadView();

        isRelease = true;
        LogUtil.i(TAG, "releaseEditResource");
    }

    private void clearTextEffectData() {
        presenter.clearEditTypeDataCache(MaterialType.EDIT_TEXT);
        resetRecordEffect(MaterialType.EDIT_TEXT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that do not go through onBackPressed, such as finish() from initData.
        if (!isRelease) {
            LogUtil.i(TAG, "onBackPressed don't callback , releaseEditResource");
            releaseEditResource();
        }
        keyboardVisibleUtil.releaseKeyboardListener();
        dismissUpdateVersionDialog();
    }

    /**
     * Returns null when there is no intent, the path is empty, the mode is EDIT_TYPE_TIME_LINE,
     * the clip JSON does not parse or the mode is unknown; initData then finishes the activity.
     * Clip lists are passed to the presenter as parsed, without a null check here.
     */
    private BaseVideoData getBaseVideoData(Intent intent) {
        if (intent == null) {
            return null;
        }

        // 针对不同的 Activity 的子类， 跳转到端这边都是统一的， 要区分是Vlog类型：正常 还是 时光点
        mVideoType = intent.getIntExtra(EXTRA_VIDEO_TYPE, 1000);

        mEditType = intent.getIntExtra(EDIT_TYPE, 0);
        switch (mEditType) {
            case EditVideoPresenter.EDIT_TYPE_PATH:
            case EditVideoPresenter.EDIT_TYPE_PATH_WITH_RECORD:
                mVideoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
                LogUtil.i(TAG, "getBaseVideoData: video path: " + mVideoPath);
                if (TextUtils.isEmpty(mVideoPath)) {
                    return null;
                }
                return presenter.createVeltaTixTimeLineData(mVideoPath);

            case EditVideoPresenter.EDIT_TYPE_TIME_LINE:
                // 不再支持，返回 null 后关闭本页
                return null;
            case EditVideoPresenter.EDIT_TYPE_CLIP_INFO: {
                String jsonClip = intent.getStringExtra(EXTRA_CLIP_INFO);
                ClipInfo clipInfo = JSONUtil.fromJSON(jsonClip, ClipInfo.class);
                LogUtil.i(TAG, "getBaseVideoData: clip info: " + clipInfo);
                if (clipInfo == null) {
                    return null;
                }
                // The clip's file path becomes mVideoPath, so reverse playback can convert it
                // directly.
                mVideoPath = clipInfo.getFilePath();
                return presenter.createVeltaTixTimeLineByClipInfo(clipInfo);
            }

            case EditVideoPresenter.EDIT_TYPE_PHOTO: {
                String clipsJson = intent.getStringExtra(EXTRA_CLIP_INFO);
                List<ClipInfo> clipInfos = (List<ClipInfo>) JSONUtil
                    .toCollection(clipsJson, List.class, ClipInfo.class);
                return presenter.createVeltaTixTimeLineByPhotoClipInfos(
                    clipInfos);
            }
            case EditVideoPresenter.EDIT_TYPE_VIDEO_CLIP_INFO: {
                String clipsJson = intent.getStringExtra(EXTRA_CLIP_INFO);
                List<ClipInfo> clipInfos = (List<ClipInfo>) JSONUtil
                    .toCollection(clipsJson, List.class, ClipInfo.class);
                return presenter.createVeltaTixTimeLineByVideoClipInfos(
                    clipInfos);
            }
            default:
                return null;
        }
    }

    /**
     * 显示进度
     */
    private void showGenerateProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度
     */
    private void hideGenerateProgressView() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 更新进度
     */
    private void updateProgress(int progress) {
        // Updates that arrive after the bar is hidden, on finish or failure, are ignored.
        if (progressBar.getVisibility() != View.VISIBLE) {
            return;
        }
        progressBar.updateProgress(progress);
    }

    @Override
    public void loadEditTypeFinish(List<ItemEditTypeBean> editTypeBeans) {
        // Presenter callback once edit types are loaded; from here the edit button is usable.
        initEditSelectionView(editTypeBeans);
    }

    @Override
    public void backRunVideo(boolean success, String handleVideoPath, MaterialBeanWrapper materialBean, boolean isCreateTimeLine) {
        BackRunBean bean = (BackRunBean) materialBean.getBaseMaterialBean();
        // 同步倒放状态到预览窗口
        mPreviewVideoWindow.setCurrentRunBackState(bean.isBackRun());

        // 如果是转绘，那么创建timeline
        if (isCreateTimeLine) {
            // 创建编辑数据
            mRunBackBaseVideoData = presenter.createVeltaTixTimeLineData(handleVideoPath);
            bean.setBackRunTimeline(mRunBackBaseVideoData);
            bean.setBackRunVideoPath(handleVideoPath);

            // 初始化视频播放窗口
            mPreviewVideoWindow.initRunBackPreviewVideo(mRunBackBaseVideoData.getMainVideoData());
            effectHandle.enableEditBackRunVideoEffect(mRunBackBaseVideoData);
        } else {
            // 如果是在编辑页已经转绘过
            mPreviewVideoWindow.connectTimelineWithLiveWindowExt();
        }

        // Applied after either branch, so the edit handle sees the bean with its timeline and path
        // already set.
        mPreviewVideoWindow.getEditHandle().setVideoBackRun(bean);

        // 切换倒放状态，要考虑倒放特效视频和原视频
        if (bean.isBackRun()) {
            hadCancelBackRun = false;
            isCurrentBackRun = true;
            effectHandle.enableEditBackRunVideoEffect(mRunBackBaseVideoData);
        } else {
            // 如果切换至正放，停用倒放特效
            hadCancelBackRun = true;
            isCurrentBackRun = false;
            effectHandle.enableEditVideoEffect(mBaseVideoData);
        }

        // 设置了倒放之后，复现当前特效，Tips：切换倒放视频，特效会被重置
        BaseMaterialBean currentBaseMaterialBean = effectHandle.getCurrentBaseMaterialBean();
        // With no current effect bean, the effect of the last active type is released instead of
        // being reloaded.
        if (currentBaseMaterialBean == null) {
            // 如果该功能未复现 那么就是取消该功能效果
            int currentBaseMaterialType = effectHandle.getCurrentBaseMaterialType();
            effectHandle.releaseEffectByType(currentBaseMaterialType);
        } else {
            // 恢复该功能效果
            effectHandle.loadEffect(currentBaseMaterialBean, new IEffectSdk.LoadEffectHasPromptListener() {
                @Override
                public void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String content) {
                    AnimationSetViewStateUtils.showNobodyHint(tvNobodyHint, content);
                }
            });
        }
        hidePreloadAnim();
        mPreviewVideoWindow.playVideo();
    }

    /**
     * 某个资源下载完成后，更新UI
     */
    @Override
    public void updateResourceAfterDownloadSuccess(MaterialBeanWrapper materialBean) {
        // After the panel is updated, the presenter's reload is reflected and the material is
        // selected again automatically.
        editSelectionView.updateResourceAfterDownloadSuccess(materialBean);
        // update UI 后，自动触发上层的数据切换
        editSelectionView.activeSelectEffect(materialBean);
    }

    @Override
    public void onGenerateVideoProgress(int progress) {
        // Forwards rendering progress, which is ignored once the bar is hidden.
        updateProgress(progress);
    }

    @Override
    public void onGenerateVideoFinished(String outputFilePath, boolean isCancel) {
        // A cancelled render deletes any partial output file and does not publish.
        if (isCancel) {
            LogUtil.i(TAG, "cancel generateVideo");
            if (FileUtils.isFileExists(outputFilePath)) {
                LogUtil.i(TAG, "onGenerateVideoFinished: delete video result: " +
                        FileUtils.deleteFile(outputFilePath) + ", path: " + outputFilePath);
            }
            return;
        }

        String videoTextContent = presenter.getVideoTextContent();
        LogUtil.i(TAG,
                "onGenerateVideoFinished outputFilePath:" + outputFilePath + " videoTextContent:" + videoTextContent);

        // 视频倒放 数据中心上报
        if (isCurrentBackRun) {
            ProduceBigDataSender.backRunVideoEvent(getApplicationContext(), false, true);
        } else if (hadCancelBackRun) {
            ProduceBigDataSender.backRunVideoEvent(getApplicationContext(), true, false);

        }

        startPublishVideo(outputFilePath, videoTextContent);

        hideGenerateProgressView();
    }

    /**
     * Picks the publish call from mVideoType and passes the sync choice as 1 or 0. For example,
     * type 1001 with the box checked calls startPublishPointVLog(path, text, 1).
     */
    protected void startPublishVideo(String outputFilePath, String videoTextContent) {
        IVlogContentService service = ServiceRouter.getService(IVlogContentService.class);
        switch (mVideoType) {
            case 1000:
                service.startPublishNormalVLog(outputFilePath,
                        videoTextContent, cbSync.isChecked() ? 1 : 0);
                break;
            case 1001:
                service.startPublishPointVLog(outputFilePath,
                        videoTextContent, cbSync.isChecked() ? 1 : 0);
                break;
            default:
                throw new RuntimeException("unknown video type: " + mVideoType);
        }
    }

    @Override
    public void onGenerateVideoFailed() {
        // Hides the progress view so the user can try publishing again.
        VLogToastUtil.showShortCover(this, "生成失败!");
        LogUtil.i(TAG, "onGenerateVideoFinished onGenerateVideoFailed:");
        hideGenerateProgressView();
    }

    /** 为逆向视频转绘完成 */
    @Override
    public void onGeneratePhotoVideoFinished() {
        // Second step of reverse playback for clip-list sessions: the rendered output file is
        // converted with the material held in currentMaterialBean.
        if (mBaseVideoData == null) {
            LogUtil.w(TAG, "onGeneratePhotoVideoFinished mBaseVideoData is null");
            return;
        }
        presenter.convertVideoFile(mBaseVideoData.getOutputVideoPath(),
                currentMaterialBean);
    }

    @Override
    public void onGeneratePhotoVideoFailed() {
        // Removes the overlay and resumes the preview; no reverse playback is applied.
        hidePreloadAnim();
    }

    /**
     * 输入法状态监听回调，输入法开启关闭都会被回调
     *
     * @param isShowing true 键盘打开，false 键盘关闭
     */
    @Override
    public void onKeyboardVisibilityChanged(boolean isShowing) {
        LogUtil.i(TAG, "输入法打开状态回调 ：" + isShowing);
        if (isShowing) {
            mPreviewVideoWindow.pauseVideo();
        } else {
            mPreviewVideoWindow.resumeVideo();
        }
    }

    /** 播放器使用资源模块 */
    @Override
    public boolean needUseProductionSdk() {
        return true;
    }
}
