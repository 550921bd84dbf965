/*
 * Shows the smart cut media picker and runs the parse for the chosen items. Intent extras carry
 * the SDK resource path and an optional template wrapper string; initTemplateData reads them and
 * initData passes the path to the presenter. Confirming a selection shows the parsing animation,
 * attaches a preview timeline and starts the parse, and progress drives the animation. On finish,
 * the screen checks free space before opening SmartCutTemplateActivity, hides the animation after
 * a delay and reports statistics. An error logs the code and hides the animation.
 */
package com.brirevan.production.module.smartcut.view;

import android.content.Context;
import android.content.Intent;

import com.meicam.aihelper.NvsAiHelper;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.smartcut.data.Constants;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutView;
import com.brirevan.production.module.smartcut.presenter.SmartCutPresenter;
import com.brirevan.production.module.template.view.AbsTemplateActivity;
import com.brirevan.production.weiget.mediapicker.helper.MediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.strategy.AllTypePickerStrategy;
import com.brirevan.production.weiget.parse.interfaces.ISmartCutAnimView;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;
import com.brirevan.vlog.business.production.R;

import java.util.List;

/**
 * 智能剪辑-素材选择页面
 */
public class SmartCutActivity extends AbsTemplateActivity<ISmartCutView, SmartCutPresenter>
        implements ISmartCutView{

    private static final String TAG = "SmartCutActivity";
    /**
     * Parsing progress view, found in initView and used by the selection and parse callbacks, so
     * it must be set before a selection is confirmed.
     */
    private ISmartCutAnimView mSmartCutAnimView;
    private static final String EXTRA_SDK_RESOURCE_PATH = "extra_sdk_resource_path";
    private static final String EXTRA_SDK_TEMPLATE_WRAPPER = "extra_sdk_template_wrapper";
    //生成完成后延时隐藏解析动画
    private static final int HIDE_PARSING_ANIM_DELAY_TIME = 600;
    private String mSdkResourcePath;
    /**
     * Raw template wrapper string from the intent, forwarded to the template screen. It is null
     * when a launcher without that argument was used.
     */
    private String mTemplateWrapper;

    /**
     * 启动智能剪辑页面
     * @param context : context
     */
    public static void startSmartCutActivity(Context context, String mSdkResourcePath) {
        // Delegates with no topic, so no topic extra is added.
        startSmartCutActivity(context, mSdkResourcePath, null);
    }

    public static void startSmartCutActivity(Context context, String sdkResourcePath, BaseTopic baseTopic) {
        LogUtil.d(TAG, "startSmartCutActivity: context = [" + context + "], sdkResourcePath = ["
                + sdkResourcePath + "]");
        Intent intent = new Intent(context, SmartCutActivity.class);
        intent.putExtra(EXTRA_SDK_RESOURCE_PATH, sdkResourcePath);
        if (baseTopic != null) {
            intent.putExtra("extra_base_topic", baseTopic);
        }
        context.startActivity(intent);
    }

    public static void startSmartCutActivity(Context context, String sdkResourcePath, BaseTopic baseTopic, String templateWrapper) {
        LogUtil.d(TAG, "startSmartCutActivity: context = [" + context + "], sdkResourcePath = ["
                + sdkResourcePath + "]");
        Intent intent = new Intent(context, SmartCutActivity.class);
        intent.putExtra(EXTRA_SDK_RESOURCE_PATH, sdkResourcePath);
        // Only this launcher stores the template wrapper string, which is later forwarded to the
        // template screen.
        intent.putExtra(EXTRA_SDK_TEMPLATE_WRAPPER, templateWrapper);
        if (baseTopic != null) {
            intent.putExtra("extra_base_topic", baseTopic);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getVideoType() {
        return 1002;
    }

    @Override
    protected int createLayoutId() {
        return R.layout.activity_smart_cut;
    }

    @Override
    public SmartCutPresenter createPresenter() {
        return new SmartCutPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mSmartCutAnimView = (ISmartCutAnimView) findViewById(R.id.view_smart_cut_activity_pb);
    }

    @Override
    public void initData() {
        super.initData();
        // Passes mSdkResourcePath, which initTemplateData reads from the intent.
        presenter.initData(mSdkResourcePath);
    }

    @Override
    protected boolean initTemplateData() {
        mSdkResourcePath = getIntent().getStringExtra(EXTRA_SDK_RESOURCE_PATH);
        mTemplateWrapper = getIntent().getStringExtra(EXTRA_SDK_TEMPLATE_WRAPPER);
        LogUtil.i(TAG, "initTemplateData: mSdkResourcePath: "+mSdkResourcePath);
        // Always reports success, even when the resource path extra is missing.
        return true;
    }

    /**
     * 初始化素材选择器
     */
    @Override
    protected IMediaPickerHelper initMediaPickerHelper() {
        return MediaPickerHelper.builder()
                .setContext(this)
                .setStrategy(new AllTypePickerStrategy(this, mMediaPickerListener, getViewMediaPicker(),
                        Constants.SelectNumLimit.TOTAL_NUM))
                .build();
    }

    /**
     * 确认按钮点击事件
     *
     * @param mediaList 选择的素材列表
     */
    @Override
    public void onGetSelectedBtn(List<MediaData> mediaList) {
        List<String> mediaDataPaths = presenter.convertMediaData2String(mediaList);
        LogUtil.d(TAG, "dealClickConfirmSelectedBtn: mediaDataPaths: "+mediaDataPaths);
        // The animation is shown before the parse starts, so progress updates have a view to
        // drive. While it is showing, isCouldPlayAlbumVideo returns false.
        mSmartCutAnimView.showParsingView();
        // Attaches the preview window to the presenter's timeline if one exists, otherwise to a
        // newly built default one.
        attachPreviewWindow(createTimeLine());
        presenter.startSmartParse(mediaDataPaths);
        WakeLockUtil.makeScreenOn(this, "SmartCutActivity#StartParse");
    }

    @Override
    public void updateSmartCutProgress(float progress) {
        // Progress arrives as a fraction from 0 to 1 and is scaled to a whole percentage,
        // truncated by the cast: 0.456 becomes 45.
        mSmartCutAnimView.progressUpdate((int) (progress * 100));
    }

    /**
     * 视频生成完成的回调
     * @param templateName : 模板名称
     */
    @Override
    public void onSmartCutFinish(String templateName) {
        // With too little free space the user is sent to the space manager instead of the template
        // screen. The delayed animation hide and the reports below run in both cases.
        boolean spaceEnough = presenter.isSystemSpaceEnough();
        LogUtil.i(TAG, "onSmartCutFinish. templateName: " + templateName
                + ", isSystemSpaceEnough: " + spaceEnough);
        if (!spaceEnough) {
            StorageUtil.jumpToSpaceManagerActivity(this);
        } else {
            // Opens the template screen with the same resource path, no topic and the wrapper
            // string received at launch.
            SmartCutTemplateActivity.startSmartCutPlayActivity(SmartCutActivity.this, mSdkResourcePath, null, mTemplateWrapper);
        }
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                mSmartCutAnimView.hideParsingAnim();
            }
        }, HIDE_PARSING_ANIM_DELAY_TIME);

        // The finish string is reported as the template path, along with the counts of selected
        // videos and pictures.
        presenter.uploadResourceChoiceEvent(getSelectedMediaList(), templateName);
        ProduceBigDataSender.uploadGenerateTemplateVideoEvent(getApplicationContext(),
                1, "\u667a\u80fd\u526a\u8f91");
    }

    @Override
    public void onSmartCutError(int errorCode) {
        // The parse ended without a video, so the picker shows again.
        LogUtil.w(TAG, "onSmartCutError: " + errorCode);
        mSmartCutAnimView.hideParsingAnim();
    }

    @Override
    public boolean isReleasePreviewVideoWindow() {
        return false;
    }

    @Override
    public boolean isCouldPlayAlbumVideo() {
        // Album video playback is blocked while the parsing animation is visible; otherwise the
        // base class rule decides.
        return !mSmartCutAnimView.isShowing() && super.isCouldPlayAlbumVideo();
    }

    private NvsTimeline createTimeLine() {
        // Reuses the presenter's timeline when it exists; only otherwise is a default one built.
        if (presenter.getNvsTimeline() != null) {
            return presenter.getNvsTimeline();
        }
        NvsTimeline nvsTimeline = TimeLineUtil.createDefaultTimeLine().getMainVideoData();
        // A default timeline with zero video tracks gets one appended, so a newly built timeline
        // always has at least one video track.
        if (nvsTimeline.videoTrackCount() == 0) {
            nvsTimeline.appendVideoTrack();
        }
        return nvsTimeline;
    }

    private void showSmartCutVideo() {
        LogUtil.i(TAG, "showSmartCutVideo.");
        NvsAiHelper.getAiHelper().buildTimeline(presenter.getNvsTimeline(), this);
        startPlayVideo();
    }
}
