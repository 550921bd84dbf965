/*
 * Runs the watch video-recording screen: a camera preview window, a record button with countdown,
 * a face-effect strip, an edit-selection panel, and a bottom navigation that switches between a
 * single-clip and a multi-clip record model. onCreate binds the views and starts the preview in
 * initView, then initData starts the presenter work, registers the resource-download and
 * phone-call listeners, and builds the record models. A tap runs startRecordPrepare, then the
 * countdown, then startRecord. The preview window's capture callbacks then drive the progress bar,
 * and the active record model decides whether a clip is kept and when to open the editor.
 * currentRecordState (preview or panel open), hasDealActionMove (whether the next slide gesture is
 * acted on) and mCurrentModuleIndex (which model is active) are shared by the gesture, animation
 * and capture handlers.
 */
package com.brirevan.production.module.initial.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.event.SimpleWatchEventListener;
import com.brirevan.common.event.WatchEventManager;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.BlockProgress;
import com.brirevan.common.weiget.CountdownView;
import com.brirevan.common.weiget.SimpleHintDialog;
import com.brirevan.common.weiget.navigation.NavigationBarView;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.base.BaseProductionActivity;
import com.brirevan.production.module.initial.adatper.EffectAdapter;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.initial.interfaces.IRecordView;
import com.brirevan.production.module.initial.presenter.RecordPresenter;
import com.brirevan.production.module.initial.recordmodel.BaseRecordModel;
import com.brirevan.production.module.initial.recordmodel.MulRecordModel;
import com.brirevan.production.module.initial.recordmodel.SingleRecordModel;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.DownloadState;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;
import com.brirevan.production.util.AnimationSetViewStateUtils;
import com.brirevan.production.util.HallUtil;
import com.brirevan.production.util.TranslationAnimUtil;
import com.brirevan.production.weiget.AnimatorListenAdapter;
import com.brirevan.production.weiget.EditSelectionView;
import com.brirevan.production.weiget.MoreEditView;
import com.brirevan.production.weiget.RippleCircleLayout;
import com.brirevan.production.weiget.StickerStickView;
import com.brirevan.production.weiget.SwitchCameraView;
import com.brirevan.production.weiget.TabTipBar;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.ui.DimenUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.video.production.module.preview.PreviewWindow;
import com.brirevan.video.production.module.preview.config.PreviewConfig;
import com.brirevan.video.production.module.preview.config.RecordConfig;
import com.brirevan.video.production.module.preview.interfaces.IPreviewController;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own preview-device callback and slide listener, so all camera, recording and swipe
 * events from mPreviewWindow land in the methods below.
 */
public class RecordActivity extends BaseProductionActivity<IRecordView, RecordPresenter>
    implements IRecordView, PreviewWindow.SlideWindowListener, IPreviewController.PreviewDeviceCallback {
    /**
     * Also serves as the key under which mOnDownloadListener is registered in initData and
     * unregistered in onDestroy, so both calls must keep using the same value.
     */
    private static final String TAG = "RecordActivity";

    // 开始录制动作请求唤醒屏幕时长
    public static final int RECORD_START_WAKE_TIME = 40 * 1000;

    /**
     * Delay handed to HandlerUtil.runOnUIThreadDelay before the preview is shown again and the
     * switch-camera view is hidden.
     */
    public static final int HIDE_SWITCH_CAMERA_VIEW_DELAY_TIME = 150;

    /**
     * Owns recording, preview, effect and edit handles; its callbacks come back into the
     * onCapture... methods of this activity.
     */
    protected PreviewWindow mPreviewWindow;

    /**
     * Stays null until the first slide gesture looks it up in onSlideWindow, which is why
     * dismissWindowViews checks it before use.
     */
    private ViewStub tipLayout;

    private TabTipBar tabTipBar;

    /**
     * Entry button for the effect strip; made visible only when FuncUtil.supportFaceModel() is
     * true, both in initRvEffect and in showEffectView.
     */
    private StickerStickView svEffects;

    private Button btnRecord;

    //录制按钮波纹效果封装控件
    private RippleCircleLayout rippleLayout;

    //录制进度条
    private BlockProgress videoRecordProgressBar;

    //录制编辑按钮
    private MoreEditView ibEdit;

    //镜头切换动画View
    private SwitchCameraView switchCameraView;

    //编辑选中View
    protected EditSelectionView editSelectionView;
    /**
     * Remains null until loadEditTypeFinish delivers a non-empty list of edit types;
     * showEditDetailsView refuses to open the panel while it is null.
     */
    private TranslationAnimUtil editSelectionAnim;

    //nobody hint
    private TextView tvNobodyHint;

    /**
     * Created unconditionally in initRvEffect, even when face effects are unsupported, because the
     * download listener and updateResourceAfterDownloadSuccess call it regardless.
     */
    protected EffectAdapter mPropsEffectAdapter;

    private RecyclerView mRvPropsEffect;

    private FrameLayout rootView;

    // 布局底部导航栏
    private NavigationBarView mViewNavigation;

    /**
     * Anonymous subclass that blocks horizontal scrolling until currentRecordState is
     * RECORD_STATE_EDIT, which is set only when the strip's up animation ends.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Created in initRvEffect only after the face-model check passes.
     */
    private TranslationAnimUtil propsEffectAnim;

    // 当前录制模式
    protected BaseRecordModel baseRecordModel;
    /**
     * Filled in initRecordModel with the single-clip model at index 0 and the multi-clip model at
     * index 1.
     */
    private List<BaseRecordModel> baseRecordModelList;
    /**
     * Starts at the int default 0, so the single-clip model is active when the screen opens.
     */
    private int mCurrentModuleIndex;

    //倒计时View
    private CountdownView countdownView;

    //素材不被当前版本支持时的升级提示dialog
    private SimpleHintDialog mUpdateVersionDialog;

    /**
     * Built in startRecord; onCaptureRecordingDuration reads its record time, so duration
     * callbacks depend on startRecord having run first.
     */
    private RecordConfig mConfig;
    // 当前录制状态(0: 预览; 1: 编辑面板已展开)
    private int currentRecordState;

    //每次滑动时调用一次，第一次为true
    private boolean hasDealActionMove = true;
    //是否因为滑动打来了前后置切换的Tip
    private boolean hasInflate = false;
    // 提示前后置切换的Tip的内容View
    private View innerView;

    /**
     * Each callback first maps the task's produce type to a material type and drops the event when
     * the result is UN_KNOW_TYPE. The effect strip is notified only when its loaded type matches,
     * while the edit panel is notified for every known type.
     */
    private final ResDownloadHelper.OnDownloadListener mOnDownloadListener = new ResDownloadHelper.OnDownloadListener() {

        @Override
        public void onStartDownload(DownloadTask task) {
            int materialType = ProduceResManager.getInstance(RecordActivity.this)
                .covertProduceType2MaterialType(task.getProduceType());

            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }

            // The adapter shows one material type at a time, so events for other types would refer
            // to items it does not hold.
            if (mPropsEffectAdapter.getLoadMaterialType() == materialType) {
                mPropsEffectAdapter.notifyDownloadStatus(task.getProduceResourceName(), DownloadState.START);
            }
            editSelectionView.notifyDownloadStatus(materialType, task.getProduceResourceName(), DownloadState.START);
        }

        @Override
        public void onDownloadProgressUpdate(DownloadTask task) {
            int materialType = ProduceResManager.getInstance(RecordActivity.this)
                .covertProduceType2MaterialType(task.getProduceType());

            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }

            if (mPropsEffectAdapter.getLoadMaterialType() == materialType) {
                mPropsEffectAdapter.notifyDownloadProgress(task.getProduceResourceName(), task.getProgress());
            }
            editSelectionView.notifyDownloadProgress(materialType, task.getProduceResourceName(), task.getProgress());
        }

        @Override
        public void onDownloadSuccess(DownloadTask task) {
            int materialType = ProduceResManager.getInstance(RecordActivity.this)
                .covertProduceType2MaterialType(task.getProduceType());

            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }

            // On success no view is updated here; the presenter is given the type and resource
            // name to reload the material.
            presenter.reloadMaterialAfterDownloadSuccess(materialType, task.getProduceResourceName());
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            int materialType = ProduceResManager.getInstance(RecordActivity.this)
                .covertProduceType2MaterialType(task.getProduceType());

            if (materialType == MaterialType.UN_KNOW_TYPE) {
                return;
            }

            if (mPropsEffectAdapter.getLoadMaterialType() == materialType) {
                mPropsEffectAdapter.notifyDownloadStatus(task.getProduceResourceName(), DownloadState.FAIL);
            }
            editSelectionView.notifyDownloadStatus(materialType, task.getProduceResourceName(), DownloadState.FAIL);
        }
    };

    /**
     * 来电时取消录制
     */
    private SimpleWatchEventListener simpleWatchEventListener = new SimpleWatchEventListener() {
        @Override
        public void onPhoneCall() {
            // The listener is added in initData and removed in onDestroy, so a call only cancels
            // recording while the activity exists.
            mPreviewWindow.cancelRecording();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData: initRecordModel uses rootView and mViewNavigation,
        // and the download listener registered there uses mPropsEffectAdapter and
        // editSelectionView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
        initData();
    }

    @Override
    public RecordPresenter createPresenter() {
        return new RecordPresenter(this);
    }

    @Override
    public void initData() {
        // Presenter set-up happens before the download listener is registered, and the record
        // models are built after it; the phone-call listener is added last.
        presenter.initHumanDetection();
        presenter.initEffectResource();
        // Only ZIP resources are watched, and the registration is keyed by TAG so onDestroy can
        // remove exactly this listener.
        ResDownloadHelper.getInstance(RecordActivity.this).registerDownloadListener(
            TAG, mOnDownloadListener, ResourceType.RESOURCE_ZIP);
        initRecordModel();
        WatchEventManager.getInstance().addWatchEventListeners(simpleWatchEventListener);
    }

    /**
     * Binds every view, gives the countdown and progress bar the activity lifecycle, and wires the
     * three buttons. It then builds the effect strip, configures and starts the preview, and
     * attaches the switch-camera animation listener.
     */
    @Override
    public void initView() {
        mPreviewWindow = (PreviewWindow) findViewById(R.id.preview_window);
        tabTipBar = (TabTipBar) findViewById(R.id.view_tip);
        svEffects = (StickerStickView) findViewById(R.id.sv_special_effects);
        btnRecord = (Button) findViewById(R.id.btn_start_record);
        rippleLayout = (RippleCircleLayout) findViewById(R.id.rc_layout);
        videoRecordProgressBar = (BlockProgress) findViewById(R.id.ns_progress_bar);
        ibEdit = (MoreEditView) findViewById(R.id.ib_video_edit);
        switchCameraView = (SwitchCameraView) findViewById(R.id.view_switch_camera_anim);
        editSelectionView = (EditSelectionView) findViewById(R.id.edit_selection_view);
        tvNobodyHint = (TextView) findViewById(R.id.tv_nobody_hint);
        rootView = (FrameLayout) findViewById(R.id.rootView);

        mPreviewWindow = (PreviewWindow) findViewById(R.id.preview_window);
        tabTipBar = (TabTipBar) findViewById(R.id.view_tip);
        svEffects = (StickerStickView) findViewById(R.id.sv_special_effects);
        btnRecord = (Button) findViewById(R.id.btn_start_record);
        rippleLayout = (RippleCircleLayout) findViewById(R.id.rc_layout);
        countdownView = (CountdownView) findViewById(R.id.countdownView);
        mViewNavigation = (NavigationBarView) findViewById(R.id.view_camera_activity_tab);

        countdownView.setLifecycle(getLifecycle());

        videoRecordProgressBar = (BlockProgress) findViewById(R.id.ns_progress_bar);
        ibEdit = (MoreEditView) findViewById(R.id.ib_video_edit);
        switchCameraView = (SwitchCameraView) findViewById(R.id.view_switch_camera_anim);
        editSelectionView = (EditSelectionView) findViewById(R.id.edit_selection_view);
        tvNobodyHint = (TextView) findViewById(R.id.tv_nobody_hint);

        videoRecordProgressBar.setLifecycle(getLifecycle());

        // The checks run in a fixed order: a running countdown is cancelled first, so a tap during
        // the countdown never starts or stops a recording; otherwise the tap stops an active
        // recording or begins a new one.
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean isRecording = mPreviewWindow.isRecording();
                if (countdownView.isCountdown()) {
                    countdownView.cancelCountdown();
                } else if (isRecording) {
                    stopRecord();
                } else {
                    startRecordPrepare();
                }
            }
        });
        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both panels depend on data delivered by loadEditTypeFinish; until the presenter
                // reports it loaded, taps are ignored.
                if (!presenter.isHasLoadEditTypeFinish()) {
                    return;
                }
                showEditDetailsView();
            }
        });
        svEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!presenter.isHasLoadEditTypeFinish()) {
                    return;
                }
                showEffectDetailsView();
            }
        });
        initRvEffect();
        initPreView();
        initSwitchCameraView();
    }

    /**
     * 初始化录制模式
     */
    private void initRecordModel() {
        // Each model reports back through a listener: resetRecord clears the progress UI via
        // resetUpdateRecord, and jumpActivity opens the editor with one path or a clip list. The
        // multi-clip model can also ask to drop its last clip; it receives the value returned by
        // videoRecordProgressBar.removeProgress().
        baseRecordModelList = new ArrayList<>();
        SingleRecordModel recordModel = new SingleRecordModel(rootView, this);
        recordModel.setDealRecordLister(new BaseRecordModel.dealRecordLister<String>() {
            @Override
            public void resetRecord() {
                resetUpdateRecord();
            }

            @Override
            public void jumpActivity(String recordPath) {
                jumpEditActivity(recordPath);
            }
        });
        MulRecordModel mulRecordModel = new MulRecordModel(rootView, this);
        mulRecordModel.setMulDealRecordLister(new MulRecordModel.MulDealRecordLister<List<ClipInfo>>() {
            @Override
            public int deletePath() {
                return videoRecordProgressBar.removeProgress();
            }

            @Override
            public void resetRecord() {
                resetUpdateRecord();
            }

            @Override
            public void jumpActivity(List<ClipInfo> clipInfoList) {
                jumpMulEditActivity(clipInfoList);
            }
        });
        baseRecordModelList.add(recordModel);
        baseRecordModelList.add(mulRecordModel);
        baseRecordModel = baseRecordModelList.get(mCurrentModuleIndex);
        // The navigation bar gets one item per model and marks the active index, so the list size
        // and the bar's item count stay in step.
        mViewNavigation.initItemSize(baseRecordModelList.size());
        mViewNavigation.setCurrentIndex(mCurrentModuleIndex);
    }

    private void initPreView() {
        // The integer arguments are passed to the preview window as given; their meaning lives in
        // PreviewWindow.
        mPreviewWindow.setRecordController(this, 1);
        mPreviewWindow.setEffectController(1);
        mPreviewWindow.setEditController(1);
        // Mirror flip, face preview and preview size all come from FuncUtil device checks, so the
        // preview adapts to the watch's capabilities.
        PreviewConfig previewConfig = new PreviewConfig.Builder()
            .setFrontMirrorFlip(FuncUtil.supportFrontMirrorFlip())
            .setSupportFacePreview(FuncUtil.supportFaceModel())
            .setPreviewSize(FuncUtil.supportPreviewSize(1, 2))
            .build();
        mPreviewWindow.initPreview(previewConfig);
        mPreviewWindow.setPreviewDeviceCallback(this);
        // Tapping the preview while a panel is open closes the effect strip; in preview state the
        // tap does nothing here.
        mPreviewWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentRecordState == RECORD_STATE_EDIT) {
                    hideEffectDetailsView();
                }
            }
        });
        mPreviewWindow.setSlideWindowListener(this);
        // The preview starts here on creation and again in every onResume, after onPause has
        // released the controller.
        startPreview();
        mPreviewWindow.getEditHandle().clearTimeLineData();
    }

    /**
     *  初始化摄像头切换动画
     */
    private void initSwitchCameraView() {
        // When the animation ends, the preview is restored unless the preview state is 2, the
        // state the log message treats as stopped. In that case onCaptureDevicePreviewStarted
        // restores it later, since it calls hideSwitchCameraAnim once the animation is no longer
        // running.
        switchCameraView.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            @Override
            public void onAnimEnd() {
                int currentPreviewState = mPreviewWindow.getCurrentPreviewState();
                LogUtil.i(TAG, "currentPreviewState :" + currentPreviewState);
                if (currentPreviewState == 2) {
                    LogUtil.w(TAG, "switchCameraView animEnd but current preview state is stop, wait start preview gone view");
                    return;
                }
                hideSwitchCameraAnim();
                LogUtil.i(TAG, "finish change device anim");
            }
        });
    }

    /**
     * The animation helper is created after the empty check. When no edit types arrive it stays
     * null, and the edit panel does not open.
     */
    private void initEditSelectionView(List<ItemEditTypeBean> editTypeBeans) {
        if (CollectionUtil.isEmpty(editTypeBeans)) {
            LogUtil.w(TAG, "initEditSelectionView but editTypeBeans is null");
            return;
        }
        editSelectionAnim = new TranslationAnimUtil();
        editSelectionView.setEditData(editTypeBeans);
        // onEditViewNeedDismiss hides the finish button and plays the down animation, returning
        // true in both branches; onEditViewDismiss restores the record screen and sets state back
        // to preview.
        editSelectionView.setDismissViewListener(new EditSelectionView.DismissViewListener() {
            @Override
            public boolean onEditViewNeedDismiss() {
                editSelectionView.hideFinishButton();
                if (editSelectionAnim == null) {
                    return true;
                }
                editSelectionAnim.startTranslationDownAnim();
                return true;
            }

            @Override
            public void onEditViewDismiss() {
                showAllRecordView();
            }
        });
        // Selections and resets in the panel go through the same handleRecordEffect and
        // handleResetRecordEffect paths as the effect strip.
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
        LinearLayout rootSelectionLayout = editSelectionView.getRootSelectionLayout();
        // The first listener runs when the panel finishes sliding up: it enters edit state and
        // only then shows the finish button. The second runs when it finishes sliding down and
        // dismisses the panel.
        editSelectionAnim.bindView(rootSelectionLayout, new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                setCurrentRecordState(RECORD_STATE_EDIT);
                editSelectionView.showFinishButton();
            }
        }, new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                editSelectionView.dismiss();
            }
        });
    }

    /**
     * 初始化特效RecyclerView
     */
    private void initRvEffect() {
        // The adapter is built before the face-support check, so it exists for the download
        // callbacks even when the strip itself is never set up.
        mRvPropsEffect = (RecyclerView) findViewById(R.id.rv_effect);
        mPropsEffectAdapter = new EffectAdapter(this, MaterialType.EFFECT_FACE);
        // On devices without face support the method stops here: no layout manager, adapter,
        // listener or animation helper is attached to the list.
        if (!FuncUtil.supportFaceModel()) {
            LogUtil.i(TAG, "now device don't support face effect");
            return;
        }
        svEffects.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                if (currentRecordState != RECORD_STATE_EDIT) {
                    return false;
                }
                return super.canScrollHorizontally();
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvPropsEffect.setLayoutManager(layoutManager);
        mRvPropsEffect.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                       final RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 2 dp gap to the right of each item; it is converted to pixels for this
                // context on every layout pass.
                outRect.right = DimenUtil.dp2px(RecordActivity.this, 2.0F);
            }
        });

        mRvPropsEffect.setAdapter(mPropsEffectAdapter);
        mPropsEffectAdapter.setHeaderView();
        // Strip selections share handleRecordEffect and handleResetRecordEffect with the edit
        // panel, so both UIs apply effects the same way.
        mPropsEffectAdapter.setSelectEffectListener(new EffectAdapter.SelectEffectListener() {
            @Override
            public void onSelectEffect(MaterialBeanWrapper materialBean) {
                handleRecordEffect(materialBean);
            }

            @Override
            public void onResetEffect(int materialType) {
                handleResetRecordEffect(materialType);
            }
        });

        propsEffectAnim = new TranslationAnimUtil();
        // The up animation ends by entering edit state, which also unlocks scrolling. The down
        // animation ends by hiding the list and restoring the record screen, which returns the
        // state to preview.
        propsEffectAnim.bindView(mRvPropsEffect, new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                setCurrentRecordState(RECORD_STATE_EDIT);
            }
        }, new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                mRvPropsEffect.setVisibility(View.GONE);
                showAllRecordView();
            }
        });
    }

    /**
     * Presenter callback: the effect strip gets its material list first, then the edit panel is
     * initialised. An empty type list leaves editSelectionAnim null, which keeps the panel closed.
     */
    @Override
    public void loadEditTypeFinish(List<ItemEditTypeBean> editTypeBeans,
                                   List<MaterialBeanWrapper> finalMatchMaterial) {
        mPropsEffectAdapter.setDataList(finalMatchMaterial);
        initEditSelectionView(editTypeBeans);
    }

    /**
     * Key codes 1003 and 1004 both close the open overlays, then set the capture device on a
     * background thread: 1003 selects device index 0 and 1004 index 1. The switch animation, on
     * the UI thread, plays only if the index actually changed. Every key event is still passed to
     * super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown : keyCode = [" + keyCode + "], event = [" + event + "]");
        if (1003 == keyCode) {
            dismissWindowViews();
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    if (mPreviewWindow.getCurrentDeviceIndex() != 0) {
                        mPreviewWindow.setCurrentDeviceIndex(0);
                        HandlerUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Device index 0 plays the animation with true, matching the flag
                                // changePreviewDevice passes for a slide toward the first camera.
                                startSwitchCameraAnim(true);
                            }
                        });
                    }
                }
            });
        } else if (1004 == keyCode) {
            dismissWindowViews();
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    if (mPreviewWindow.getCurrentDeviceIndex() == 1) {
                        return;
                    }
                    mPreviewWindow.setCurrentDeviceIndex(1);
                    HandlerUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            startSwitchCameraAnim(false);
                        }
                    });
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the slide tip if it was ever looked up, then closes the effect strip and the edit
     * panel.
     */
    private void dismissWindowViews() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
        hideEffectDetailsView();
        editSelectionView.dismiss();
    }

    /**
     * Acts only when the gesture gate is armed and no countdown runs, and disarms the gate at once
     * so one swipe is handled once. When HallUtil reports the hall closed, the tip is shown and
     * the gate re-armed. Otherwise the tip is hidden, and the camera is switched only in preview
     * state. In that case the gate stays closed until onCaptureDevicePreviewStarted re-arms it.
     */
    @Override
    public void onSlideWindow(boolean shouldSlideToFirst) {
        //对于滑动push的优化，如果已经切换好了前后置摄像头，移开手指之前，只处理一次移动事件
        if (hasDealActionMove && !countdownView.isCountdown()) {
            hasDealActionMove = false;
            if (tipLayout == null) {
                tipLayout = (ViewStub) findViewById(R.id.switch_camera_tip_layout_stub);
            }
            if (!HallUtil.isHallOpenByProp()) { // 休眠状态，不能switchCamera
                // A ViewStub can be inflated only once because it removes itself from the
                // hierarchy, so hasInflate guards the call and innerView keeps the inflated
                // content.
                if (!hasInflate) {
                    hasInflate = true;
                    innerView = tipLayout.inflate();
                }
                tipLayout.setVisibility(View.VISIBLE);
                if (innerView != null) {
                    // 左右滑可切换摄像头
                    final LottieAnimationView switchCameraAnimV =
                        (LottieAnimationView) innerView.findViewById(R.id.tip_lav);
                    TextView switchToFrontView =
                        (TextView) innerView.findViewById(R.id.switch_to_front_camera);
                    // The click listener is set again on every slide; each new one replaces the
                    // previous one and both hides the tip and stops its animation.
                    innerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipLayout.setVisibility(View.GONE);
                            if (switchCameraAnimV.isAnimating()) {
                                switchCameraAnimV.cancelAnimation();
                            }
                        }
                    });
                    if (!switchCameraAnimV.isAnimating()) {
                        switchCameraAnimV.playAnimation();
                    }
                }
                // Re-armed so a later swipe can show the tip again, since no camera switch will
                // arrive to re-arm it.
                hasDealActionMove = true;
            } else {
                tipLayout.setVisibility(View.GONE);
                if (currentRecordState == RECORD_STATE_PREVIEW) {
                    changePreviewDevice(shouldSlideToFirst);
                } else {
                    hasDealActionMove = true;
                }
            }
        }
    }

    /**
     * Switching record modes is allowed only in preview state, with no countdown running, no
     * recorded progress blocks, and the gesture gate armed. This keeps a multi-clip session from
     * changing mode halfway. The model and tab tip change only when the navigation bar accepts the
     * new index.
     */
    @Override
    public void onSlideHorizontally(boolean shouldSlideRight) {
        if (hasDealActionMove && !countdownView.isCountdown()
            && !videoRecordProgressBar.haveProgress()
            && currentRecordState == RECORD_STATE_PREVIEW) {
            getModuleIndex(shouldSlideRight);
            if (mViewNavigation.setCurrentIndex(mCurrentModuleIndex)) {
                baseRecordModel = baseRecordModelList.get(mCurrentModuleIndex);
                tabTipBar.refreshSwitchTips(baseRecordModel.getTabTipString());
            }
        }
    }

    /**
     * With one model the index is unchanged. Otherwise it advances by one and wraps: with two
     * models, index 1 becomes 2, which is not less than the size, so it resets to 0.
     */
    private int getModuleIndex(boolean shouldSlideRight) {
        if (baseRecordModelList.size() == 1) {
            return mCurrentModuleIndex;
        }
        mCurrentModuleIndex++;
        if (mCurrentModuleIndex >= baseRecordModelList.size()) {
            mCurrentModuleIndex = 0;
        }
        if (mCurrentModuleIndex < 0) {
            mCurrentModuleIndex = baseRecordModelList.size() - 1;
        }
        return mCurrentModuleIndex;
    }


    /**
     * The edit panel is updated first. activeSelectEffect's result then decides whether this
     * method also applies the effect. It does so only when the strip holds that material type, the
     * downloaded material is the strip's selected one, and activeSelectEffect returned false.
     */
    @Override
    public void updateResourceAfterDownloadSuccess(MaterialBeanWrapper modelWrapper) {
        editSelectionView.updateResourceAfterDownloadSuccess(modelWrapper);
        boolean isEditDetailUI = editSelectionView.activeSelectEffect(modelWrapper);
        if (mPropsEffectAdapter.getLoadMaterialType() == modelWrapper.getMaterialType()) {
            mPropsEffectAdapter.updateResourceAfterDownloadSuccess(modelWrapper);
            if (mPropsEffectAdapter.isSelectMaterial(modelWrapper) && !isEditDetailUI) {
                handleRecordEffect(modelWrapper);
            }
        }
    }

    /**
     * 开始点击录制按钮
     */
    private void startRecordPrepare() {
        if (!presenter.isSystemSpaceEnough()) {
            // 系统空间不足
            LogUtil.i(TAG, "startRecord: system space is not enough.");
            StorageUtil.jumpToSpaceManagerActivity(this);
            return;
        }
        // 判断是否还可以录制
        if (baseRecordModel.getSurplusRecordTime() <= 0) {
            ToastUtil.showLongCover(this, getResources().getString(R.string.video_full));
            return;
        }
        hideRecordEditView();
        startRecordButtonTheme();
        countdownView.setVisibility(View.VISIBLE);
        baseRecordModel.onStartRecord();
        countdownView.startCountdown(new CountdownView.CountdownLister() {
            @Override
            public void countdownCancel() {
                // Countdown callbacks can arrive after the activity starts closing; the checks
                // keep them from touching views that are being torn down.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // showRecordEditView also resets the button to its start look, undoing
                // startRecordButtonTheme from above.
                showRecordEditView();
                countdownView.setVisibility(View.GONE);
            }

            @Override
            public void countdownFinish() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                countdownView.setVisibility(View.GONE);
                startRecord();
            }
        });
    }

    private void startRecord() {
        // The preview is positioned at the time already recorded, and a new progress block is
        // added before recording starts, so later duration updates fill that new block.
        mPreviewWindow.seekTo(baseRecordModel.getTotalRecordTime());
        videoRecordProgressBar.addNewBlock();
        mConfig = new RecordConfig.Builder()
            .setOutputFilePath(presenter.getVideoRecordPath())
            .setCollectSound(presenter.isCollectSound())
            .setRecordTime(baseRecordModel.getSurplusRecordTime())
            .build();
        boolean result = mPreviewWindow.startRecording(mConfig);
        // The result is only logged; UI changes happen in the onCaptureRecording... callbacks.
        LogUtil.i(TAG, "startRecord result :" + result);
    }

    private void startRecordButtonTheme() {
        btnRecord.setBackground(ResourceUtil.getDrawable(R.drawable.ic_video_stop));
        rippleLayout.startRipple();
    }

    private void stopRecordButtonTheme() {
        btnRecord.setBackground(ResourceUtil.getDrawable(R.drawable.ic_video_start));
        rippleLayout.stopRipple();
    }

    private void stopRecord() {
        // Only logged here; the record screen is restored when onCaptureRecordingFinished arrives.
        boolean result = mPreviewWindow.stopRecording();
        LogUtil.i(TAG, "stopRecord result :" + result);
    }

    /**
     * Shared entry for strip and panel selections. A null material is ignored; a material
     * unsupported on this watch opens the update dialog. Otherwise the download state decides the
     * action: ready materials load, waiting ones start a ZIP download when online, downloading
     * ones only reset. The screen wake call is reached only when one of the listed states was
     * handled.
     */
    protected void handleRecordEffect(MaterialBeanWrapper materialBean) {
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
            case ViewDownloadState.NOT_NEED_DOWNLOAD: {
                loadRecordEffect(materialBean);
                break;
            }
            case ViewDownloadState.WAITING_DOWNLOAD: {
                // With no network a toast is shown and the method returns before the screen wake
                // call.
                if (!NetworkUtils.isConnected(this)) {
                    VLogToastUtil.showShortCover(this, getString(R.string.load_net_error));
                    return;
                }
                DownloadTask task = ResDownloadHelper.getInstance(RecordActivity.this)
                    .createDownloadingTask(ProduceResManager.getInstance(this)
                        .getProduceTypeByDbData(materialBean.getDbResource()),
                        materialBean.getDbResource(),
                        ResourceType.RESOURCE_ZIP);
                ResDownloadHelper.getInstance(RecordActivity.this).addDownloadTask(task);
                // Any effect of the same type is released while the new one downloads; the
                // download-success path applies it later.
                resetRecordEffect(materialBean.getMaterialType());
                break;
            }
            case ViewDownloadState.DOWNLOADING: {
                resetRecordEffect(materialBean.getMaterialType());
                break;
            }
            case ViewDownloadState.DOWNLOADED: {
                loadRecordEffect(materialBean);
                break;
            }
            default: {
                // Any download state outside the four handled ones is treated as a programming
                // error and crashes with the state value.
                throw new RuntimeException("Unknown download state: " + materialBean.getDownloadState());
            }
        }
        WakeLockUtil.makeScreenOn(this, "handleRecordEffect");
    }

    /**
     * Both the effect and the edit handle must be present, or nothing happens. The three visual
     * effect types go to the effect SDK, whose prompt text is shown as the nobody hint. Each edit
     * type first checks that the material has the expected bean class and returns silently when it
     * does not; unlisted types are ignored.
     */
    private void loadRecordEffect(MaterialBeanWrapper materialBean) {
        IEffectSdk effectHandle = mPreviewWindow.getEffectHandle();
        if (effectHandle == null) {
            return;
        }
        IEditVideoController editHandle = mPreviewWindow.getEditHandle();
        if (editHandle == null) {
            return;
        }
        switch (materialBean.getMaterialType()) {
            case MaterialType.EFFECT_FOREGROUND:
            case MaterialType.EFFECT_FACE:
            case MaterialType.EFFECT_FILTER: {
                effectHandle.loadEffect(materialBean.getBaseMaterialBean(), new IEffectSdk.LoadEffectHasPromptListener() {
                    @Override
                    public void onLoadEffectPrompt(BaseMaterialBean baseMaterialBean, String tip) {
                        AnimationSetViewStateUtils.showNobodyHint(tvNobodyHint, tip);
                    }
                });
                break;
            }
            case MaterialType.EDIT_MUSIC: {
                if (!(materialBean.getBaseMaterialBean() instanceof MusicInfoBean)) {
                    return;
                }
                editHandle.appendMusic((MusicInfoBean)materialBean.getBaseMaterialBean());
                break;
            }
            case MaterialType.EDIT_CHANG_SPEED: {
                if (!(materialBean.getBaseMaterialBean() instanceof ChangeSpeedBean)) {
                    return;
                }
                editHandle.setVideoChangeSpeed((ChangeSpeedBean)materialBean.getBaseMaterialBean());
                break;

            }
            case MaterialType.EDIT_TEXT: {
                if (!(materialBean.getBaseMaterialBean() instanceof EditTextBean)) {
                    return;
                }
                editHandle.setVideoTextContent((EditTextBean)materialBean.getBaseMaterialBean());
                break;
            }
            case MaterialType.CAPTION_EFFECT: {
                if (!(materialBean.getBaseMaterialBean() instanceof CompoundCaptionTextBean)) {
                    return;
                }
                // The caption's asset package is installed before the caption is set on the edit
                // handle, which then draws on that installed package.
                VeltatixSDK.getInstance(getApplicationContext())
                    .installAssetPackage(materialBean.getAssetPath(), materialBean.getAssetType(), true);
                editHandle.setCompoundCaption((CompoundCaptionTextBean) materialBean.getBaseMaterialBean());
                break;
            }
            default: {
                break;
            }
        }
    }

    private void handleResetRecordEffect(int materialType) {
        resetRecordEffect(materialType);
    }

    /**
     * Releases only what loadRecordEffect can undo here: the three visual types by type, music,
     * and text content. Speed change, captions and unlisted types fall to the default and nothing
     * is reset.
     */
    private void resetRecordEffect(int materialType) {
        IEffectSdk effectHandle = mPreviewWindow.getEffectHandle();
        if (effectHandle == null) {
            return;
        }
        IEditVideoController editHandle = mPreviewWindow.getEditHandle();
        if (editHandle == null) {
            return;
        }
        switch (materialType) {
            case MaterialType.EFFECT_FOREGROUND:
            case MaterialType.EFFECT_FACE:
            case MaterialType.EFFECT_FILTER: {
                effectHandle.releaseEffectByType(materialType);
                break;
            }
            case MaterialType.EDIT_MUSIC: {
                editHandle.removeMusic();
                break;
            }
            case MaterialType.EDIT_TEXT: {
                editHandle.removeVideoTextContent();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Any visible dialog is closed first, so repeated unsupported selections never stack dialogs.
     */
    private void showUpdateVersionDialog() {
        dismissUpdateVersionDialog();
        mUpdateVersionDialog = SimpleHintDialog.builder(this)
            .setContent(getString(R.string.please_update_version))
            .build();
        mUpdateVersionDialog.show();
    }

    private void dismissUpdateVersionDialog() {
        // The reference is cleared only when the dialog was showing; a dialog the user already
        // closed keeps its reference until the next call.
        if (mUpdateVersionDialog != null && mUpdateVersionDialog.isShowing()) {
            mUpdateVersionDialog.dismiss();
            mUpdateVersionDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //刷新系统空间未满
        presenter.refreshSystemSpaceEnough();
    }

    @Override
    protected void onResume() {
        // Restarts the preview that onPause released, including the first resume after initPreView
        // has already started it.
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always cancels an active recording before the preview controller is
        // released, so no recording continues in the background.
        mPreviewWindow.cancelRecording();
        mPreviewWindow.releaseController();
        editSelectionView.releaseAudioPlayer();
    }

    @Override
    protected void onDestroy() {
        // Undoes what initData and the panels set up: effects are released, the edit timeline is
        // cleared if the handle still exists, and both listeners are removed.
        super.onDestroy();
        hideTipView();
        editSelectionView.dismiss();
        presenter.releaseAllEffect();
        IEditVideoController editHandle = mPreviewWindow.getEditHandle();
        if (editHandle != null) {
            editHandle.clearTimeLineData();
        }
        dismissUpdateVersionDialog();
        ResDownloadHelper.getInstance(this).unregisterDownloadListener(TAG, mOnDownloadListener);
        WatchEventManager.getInstance().removeWatchEventListeners(simpleWatchEventListener);
    }

    @Override
    public void onCaptureDeviceCapsReady(final int deviceId) {
        LogUtil.i(TAG, "采集设备预览准备完成 :" + deviceId);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(final int deviceId) {
        LogUtil.i(TAG, "采集设备预览解析度准备完成 :" + deviceId);
    }

    /**
     * Once a preview is running, the tip shows and the screen is kept on. The switch-camera view
     * is hidden here only when its animation has finished; otherwise the animation-end listener
     * does it. The slide gate is re-armed for the next swipe.
     */
    @Override
    public void onCaptureDevicePreviewStarted(final int deviceId) {
        LogUtil.i(TAG, "采集设备预览开始 :" + deviceId);
        showTipView();
        WakeLockUtil.makeScreenOn(this, "onCaptureDevicePreviewStarted");
        if (!switchCameraView.isRunning()) {
            hideSwitchCameraAnim();
        }
        hasDealActionMove = true;
    }

    @Override
    public void onCaptureDeviceError(final int deviceId, final int errorCode) {
        LogUtil.i(TAG, "采集设备错误 :" + deviceId + " errorCode:" + errorCode);
    }

    @Override
    public void onCaptureDeviceStopped(final int deviceId) {
        LogUtil.i(TAG, "采集设备停止 :" + deviceId);
        hideTipView();
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(final int deviceId, final boolean result) {
        LogUtil.i(TAG, "采集设备自动对焦完成 :" + deviceId + " 结果：" + result);
    }

    /**
     * Recording disarms the slide gate, so swipes cannot switch cameras or modes mid-clip until
     * onCaptureRecordingFinished re-arms it.
     */
    @Override
    public void onCaptureRecordingStarted(final int deviceId) {
        LogUtil.i(TAG, "开始采集录制 :" + deviceId);
        hideRecordEditView();
        hasDealActionMove = false;
        WakeLockUtil.makeScreenOn(this, RECORD_START_WAKE_TIME, "onCaptureRecordingStarted");
    }

    private void hideRecordEditView() {
        hideEffectView();
        hideEditView();
        hideTipView();
        hideViewNavigation();
    }

    /**
     * A top block with no progress means the clip was cancelled right away, so it is handled as an
     * abnormal stop. If the model keeps the clip, music and speed choices are enabled in the
     * panel. Otherwise the last progress block is removed and the navigation shown again. The
     * slide gate is re-armed in both cases.
     */
    @Override
    public void onCaptureRecordingFinished(final String filePath, boolean isAbnormalStop,
                                           final int deviceId) {
        LogUtil.i(TAG, "采集录制完成 :" + filePath);
        showRecordEditView();
        if (videoRecordProgressBar.getTopProgress() <= 0) { // 直接取消录制
            isAbnormalStop = true;
        }
        if (baseRecordModel.onCaptureRecordingFinished(filePath, videoRecordProgressBar.getTotalProgress(), isAbnormalStop)) {
            editSelectionView.setMusicSpeedSelect(true);
        } else {
            videoRecordProgressBar.directRemoveProgress();
            showViewNavigation();
        }
        editSelectionView.releaseAudioPlayer();
        hasDealActionMove = true;
    }

    /**
     * 结束录制后，显示录制页面
     */
    private void showRecordEditView() {
        showEffectView();
        showEditView();
        showTipView();
        showViewNavigation();
        stopRecordButtonTheme();
    }

    /**
     * Converts the elapsed duration into a percentage of the record time from mConfig, so it needs
     * startRecord to have built mConfig for this clip.
     */
    @Override
    public void onCaptureRecordingDuration(final int deviceId, final long duration) {
        int progress = (int) (duration / mConfig.getRecordTime() * 100.0F);
        LogUtil.i(TAG, "录制时长进度:" + progress);
        startUpdateRecordProgress(progress);
    }

    /**
     * RECORD_STATE_PREVIEW and RECORD_STATE_EDIT are the only values stored in currentRecordState.
     */
    private static final int RECORD_STATE_PREVIEW = 0;
    private static final int RECORD_STATE_EDIT = 1;


    /**
     * The bar is shown on the first progress update, since resetUpdateRecord hides it.
     */
    private void startUpdateRecordProgress(int progress) {
        if (videoRecordProgressBar.getVisibility() != View.VISIBLE) {
            videoRecordProgressBar.setVisibility(View.VISIBLE);
        }
        videoRecordProgressBar.setSelectProgress(progress);
    }

    /**
     * Called when a model resets: the bar is hidden and cleared, music and speed choices are
     * disabled, music playback stops, and the navigation is offered again.
     */
    private void resetUpdateRecord() {
        videoRecordProgressBar.setVisibility(View.GONE);
        videoRecordProgressBar.releaseProgress();
        editSelectionView.setMusicSpeedSelect(false);
        mPreviewWindow.stopPlayerMusic();
        showViewNavigation();
    }

    @Override
    public void onCaptureRecordingError(final int errorCode) {
        LogUtil.i(TAG, "采集录制失败 :" + errorCode);
        VLogToastUtil.showShortCover(this, "录制失败");
    }

    /**
     * Skipped while the edit panel is visible so the tip never shows over the panel.
     */
    private void showTipView() {
        if (editSelectionView.getVisibility() == View.VISIBLE) {
            return;
        }
        tabTipBar.refreshSwitchTips(baseRecordModel.getTabTipString());
        tabTipBar.setVisibility(View.VISIBLE);
    }

    private void hideTipView() {
        tabTipBar.hideTipsShow();
        tabTipBar.setVisibility(View.VISIBLE);
    }

    private void showEffectView() {
        if (svEffects.getVisibility() == View.VISIBLE) {
            return;
        }
        // Keeps the effect button hidden on devices without face support, matching the check in
        // initRvEffect.
        if (!FuncUtil.supportFaceModel()) {
            return;
        }
        svEffects.setVisibility(View.VISIBLE);
    }

    private void hideEffectView() {
        if (svEffects.getVisibility() == View.GONE) {
            return;
        }
        svEffects.setVisibility(View.GONE);
    }

    private void showEditView() {
        if (ibEdit.getVisibility() == View.VISIBLE) {
            return;
        }
        ibEdit.setVisibility(View.VISIBLE);
    }

    private void hideEditView() {
        if (ibEdit.getVisibility() == View.GONE) {
            return;
        }
        ibEdit.setVisibility(View.GONE);
    }

    private void showViewNavigation() {
        // The mode navigation stays hidden while any recorded progress exists, the same condition
        // that blocks mode swipes in onSlideHorizontally.
        if (videoRecordProgressBar.haveProgress()) {
            return;
        }
        if (mViewNavigation.getVisibility() == View.VISIBLE) {
            return;
        }
        mViewNavigation.setVisibility(View.VISIBLE);
    }

    private void hideViewNavigation() {
        if (mViewNavigation.getVisibility() == View.GONE) {
            return;
        }
        mViewNavigation.setVisibility(View.GONE);
    }

    private void hideRecordView() {
        if (btnRecord.getVisibility() == View.GONE) {
            return;
        }
        // The record button and its ripple layout are always shown and hidden together.
        btnRecord.setVisibility(View.GONE);
        rippleLayout.setVisibility(View.GONE);
    }

    private void showRecordView() {
        if (btnRecord.getVisibility() == View.VISIBLE) {
            return;
        }
        btnRecord.setVisibility(View.VISIBLE);
        rippleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the screen before a panel opens or the camera switches. It also hides the active
     * model's views and cancels any pending delete on the progress bar.
     */
    private void hideAllRecordView() {
        hideTipView();
        hideEffectView();
        hideEditView();
        hideRecordView();
        hideViewNavigation();
        baseRecordModel.hideView();
        videoRecordProgressBar.cancelDelete();
    }

    /**
     * The only place that returns currentRecordState to preview; closing either panel and ending
     * the switch-camera animation all go through here.
     */
    private void showAllRecordView() {
        showTipView();
        showEffectView();
        showEditView();
        showRecordView();
        showViewNavigation();
        setCurrentRecordState(RECORD_STATE_PREVIEW);
        baseRecordModel.showView();
    }

    /**
     * 进入编辑Activity
     */
    protected void jumpEditActivity(String filePath) {
        EditVideoActivity.startEditVideoActivityByPath(this, filePath, false, 1000, true);
    }
    /**
     * 进入相册编辑Activity
     */
    protected void jumpMulEditActivity(List<ClipInfo> clipInfoList) {
        EditVideoActivity.startEditVideoActivityByPathS(this, clipInfoList, false, 1000, true);
    }

    /**
     * Needs editSelectionAnim, which exists only after edit types loaded. The panel opens
     * preloaded with the face material currently in use, and its finish button stays hidden until
     * the up animation ends.
     */
    private void showEditDetailsView() {
        if (editSelectionView.getVisibility() == View.VISIBLE || editSelectionAnim == null) {
            return;
        }
        hideAllRecordView();
        MaterialBeanWrapper matchMaterial = presenter.loadUseMaterial(MaterialType.EFFECT_FACE);
        editSelectionView.updateEditMaterialData(matchMaterial, MaterialType.EFFECT_FACE);
        editSelectionView.hideFinishButton();
        editSelectionView.setVisibility(View.VISIBLE);
        editSelectionAnim.startTranslationUpAnim();
    }

    /**
     * The strip is preselected with the face material currently in use and scrolled to it.
     * getCurrentSelectPosition returns -1 when nothing is selected, and out-of-range positions are
     * skipped too. The list is made visible as the up animation starts.
     */
    private void showEffectDetailsView() {
        if (mRvPropsEffect.getVisibility() == View.VISIBLE) {
            return;
        }
        hideAllRecordView();
        MaterialBeanWrapper matchMaterial = presenter.loadUseMaterial(MaterialType.EFFECT_FACE);
        mPropsEffectAdapter.setCurrentSelectMaterial(matchMaterial);
        int currentSelectPosition = mPropsEffectAdapter.getCurrentSelectPosition();
        if (currentSelectPosition != -1 && currentSelectPosition < mPropsEffectAdapter.getItemCount()) {
            mRvPropsEffect.scrollToPosition(currentSelectPosition);
        }
        mPropsEffectAdapter.notifyDataSetChanged();
        propsEffectAnim.startTranslationUpAnim();
        mRvPropsEffect.setVisibility(View.VISIBLE);
    }

    /**
     * Only the down animation starts here; its end listener hides the list and restores the record
     * screen.
     */
    private void hideEffectDetailsView() {
        if (mRvPropsEffect.getVisibility() == View.GONE) {
            return;
        }
        propsEffectAnim.startTranslationDownAnim();
    }

    /**
     * 摄像头切换动画逻辑
     * @param shouldSlideToFirst 是否滑动到前置摄像头
     */
    private void startSwitchCameraAnim(final boolean shouldSlideToFirst) {
        LogUtil.d(TAG, "startSwitchCameraAnim :" + shouldSlideToFirst);
        hideAllRecordView();
        mPreviewWindow.setVisibility(View.GONE);
        switchCameraView.setVisibility(View.VISIBLE);
        switchCameraView.showSwitchCameraAnim(shouldSlideToFirst, mPreviewWindow.getCurrentPreviewFrame());
    }

    private void hideSwitchCameraAnim() {
        // Nothing to do when the preview is already visible and the animation view gone; this
        // keeps repeated calls from posting extra restores.
        if (mPreviewWindow.getVisibility() == View.VISIBLE && switchCameraView.getVisibility() == View.GONE) {
            return;
        }
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "hideSwitchCameraAnim");
                mPreviewWindow.setVisibility(View.VISIBLE);
                switchCameraView.setVisibility(View.GONE);
                showAllRecordView();
            }
        }, HIDE_SWITCH_CAMERA_VIEW_DELAY_TIME);
    }

    private void setCurrentRecordState(final int recordState) {
        this.currentRecordState = recordState;
    }

    private boolean startPreview() {
        boolean result = mPreviewWindow.startPreview(false);
        LogUtil.i(TAG, "startPreview result :" + result);
        return result;
    }

    /**
     * The device index toggles on a background thread: 0 becomes 1, any other index becomes 0, and
     * -1 leaves the device as it is. The animation starts at once on the calling thread, without
     * waiting for the switch to finish.
     */
    private void changePreviewDevice(final boolean shouldSlideToFirst) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                int currentDeviceIndex = mPreviewWindow.getCurrentDeviceIndex();
                if (currentDeviceIndex == -1) {
                    return;
                }
                if (currentDeviceIndex == 0) {
                    mPreviewWindow.setCurrentDeviceIndex(1);
                } else {
                    mPreviewWindow.setCurrentDeviceIndex(0);
                }
            }
        });
        startSwitchCameraAnim(shouldSlideToFirst);
    }

    /**
     * Always true for this screen.
     */
    @Override
    public boolean needUseProductionSdk() {
        return true;
    }


}
