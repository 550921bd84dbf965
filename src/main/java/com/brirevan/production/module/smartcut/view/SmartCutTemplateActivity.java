/*
 * Drives a screen that previews a smart-cut video and lets the user restyle it with templates.
 * Static starters pack the resource path, an optional topic and an optional template wrapper into
 * an Intent. initTemplateData reads the path back, and initData builds or reuses the presenter's
 * timeline, plays it, then asks the presenter to load the resource and the template list. Picking
 * a theme, or pressing recommend, sends a template path to presenter.switchTemplate, which reports
 * back through updateSmartCutProgress, onSmartCutFinish or onSmartCutError. While the progress
 * overlay is showing, album playback is blocked.
 */
package com.brirevan.production.module.smartcut.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meicam.aihelper.NvsAiHelper;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.bean.ThemeEntity;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.initial.adatper.TemplateStyleAdapter;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutTemplate;
import com.brirevan.production.module.smartcut.presenter.SmartCutTemplatePresenter;
import com.brirevan.production.module.template.view.AbsTemplateActivity;
import com.brirevan.production.weiget.StyleEditView;
import com.brirevan.production.weiget.mediapicker.helper.MediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.strategy.AllTypePickerStrategy;
import com.brirevan.production.weiget.parse.interfaces.ISmartCutAnimView;
import com.brirevan.video.production.module.veltatix.util.TimeLineUtil;
import com.brirevan.vlog.business.production.R;

import java.util.List;
import java.util.Random;

public class SmartCutTemplateActivity extends AbsTemplateActivity<ISmartCutTemplate, SmartCutTemplatePresenter> implements TemplateStyleAdapter.OnThemeClickListener, ISmartCutTemplate, StyleEditView.OnRecommendThemeClickListener {
    private static final String TAG = "SmartCutTemplateActivity";
    private static final String EXTRA_SDK_RESOURCE_PATH = "extra_sdk_resource_path";
    private static final String EXTRA_SDK_TEMPLATE_WRAPPER = "extra_sdk_template_wrapper";

    private String mSdkResourcePath;
    private ISmartCutAnimView mSmartCutAnimView; // 智能剪辑进度视图

    private StyleEditView styleView;
    private TemplateStyleAdapter adapter;
    private List<MediaData> mediaDatas;

    /**
     * Delegates with a null topic, so neither a topic extra nor a wrapper extra is added.
     */
    public static void startSmartCutPlayActivity(Context context, String sdkResourcePath) {
        startSmartCutPlayActivity(context, sdkResourcePath, null);
    }

    public static void startSmartCutPlayActivity(Context context, String sdkResourcePath, BaseTopic baseTopic) {
        LogUtil.d(TAG, "startSmartCutActivity: context = [" + context + "], sdkResourcePath = [" + sdkResourcePath + "]");
        Intent intent = new Intent(context, SmartCutTemplateActivity.class);
        intent.putExtra(EXTRA_SDK_RESOURCE_PATH, sdkResourcePath);
        // The topic extra is added only when a topic is given, whereas the wrapper overload below
        // stores the wrapper even when it is null.
        if (baseTopic != null) {
            intent.putExtra("extra_base_topic", baseTopic);
        }
        context.startActivity(intent);
    }

    public static void startSmartCutPlayActivity(Context context, String sdkResourcePath, BaseTopic baseTopic, String wrapper) {
        LogUtil.d(TAG, "startSmartCutActivity: context = [" + context + "], sdkResourcePath = [" + sdkResourcePath + "]");
        Intent intent = new Intent(context, SmartCutTemplateActivity.class);
        intent.putExtra(EXTRA_SDK_RESOURCE_PATH, sdkResourcePath);
        intent.putExtra(EXTRA_SDK_TEMPLATE_WRAPPER, wrapper);
        if (baseTopic != null) {
            intent.putExtra("extra_base_topic", baseTopic);
        }
        context.startActivity(intent);
    }

    @Override
    protected int createLayoutId() {
        return R.layout.activity_smart_cut_play;
    }

    @Override
    public SmartCutTemplatePresenter createPresenter() {
        return new SmartCutTemplatePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mSmartCutAnimView = findViewById(R.id.view_smart_cut_activity_pb);

        mBtnPublish.setLeftBgColorIdArray(new int[]{R.color.purple_btn_start, R.color.purple_btn_end});
        mBtnPublish.getLeftButton().setText(getResources().getString(R.string.edit_style));//编辑风格
        // The left button opens the style picker and the right one closes that list before
        // publishing. Both read styleView only when pressed, so assigning it further down still
        // works.
        mBtnPublish.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "mBtnPublish onClick() returned: ");
                styleView.showEffectSelectionWithAnim();
            }
        });
        mBtnPublish.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                styleView.hideListToPublish();
                dealClickPublishBtn();
            }
        });

        styleView = findViewById(R.id.view_template_style);
        // The adapter belongs to the style view, so clicks on its theme list arrive at
        // onThemeClick here.
        adapter = styleView.getAdapter();
        adapter.setmOnThemeClickListener(this);
        styleView.setOnRecommendThemeClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // The timeline is attached and playback starts before the presenter loads the resource at
        // mSdkResourcePath.
        NvsTimeline timeline = createTimeLine();
        attachPreviewWindow(timeline);
        showSmartCutVideo();
        WakeLockUtil.makeScreenOn(this, "SmartCutTemplateActivity#TemplatePlay");
        presenter.initData(mSdkResourcePath);
        // getStringExtra gives null when the activity was started through an overload that adds no
        // wrapper.
        String wrapper = getIntent().getStringExtra(EXTRA_SDK_TEMPLATE_WRAPPER);
        presenter.getTemplateList(wrapper);
    }

    @Override
    protected boolean initTemplateData() {
        mSdkResourcePath = getIntent().getStringExtra(EXTRA_SDK_RESOURCE_PATH);
        LogUtil.d(TAG, "initTemplateData: mSdkResourcePath = " + mSdkResourcePath);
        // Reports success every time, even when no path extra was supplied and the path is null.
        return true;
    }

    @Override
    protected IMediaPickerHelper initMediaPickerHelper() {
        return MediaPickerHelper.builder()
                .setContext(this)
                .setStrategy(new AllTypePickerStrategy(SmartCutTemplateActivity.this, mMediaPickerListener, getViewMediaPicker(), 9L))
                .build();
    }

    @Override
    public void onGetSelectedBtn(List<MediaData> mediaDataList) {
        LogUtil.d(TAG, "dealClickConfirmSelectedBtn: mediaDataPaths: " + presenter.convertMediaData2String(mediaDataList));
    }

    @Override
    public void updateSmartCutProgress(float progress) {
        // The presenter reports a fraction that is scaled to a whole percent, so 0.375 becomes
        // 37.5 and the int cast drops the .5, giving 37.
        mSmartCutAnimView.progressUpdate((int) (progress * 100));
    }

    @Override
    public void onSmartCutFinish(String selectThemeId) {
        // Reads the flag cached by the presenter's background refresh instead of checking storage
        // again.
        boolean isSpaceEnough = presenter.isSystemSpaceEnough();
        LogUtil.i(TAG, "onSmartCutFinish. templateName: " + selectThemeId + ", isSystemSpaceEnough: " + isSpaceEnough);
        if (!isSpaceEnough) {
            StorageUtil.jumpToSpaceManagerActivity(SmartCutTemplateActivity.this);
        } else {
            showSmartCutVideo();
        }
        // The overlay is hidden 50 ms later in both branches, whether or not the storage screen
        // was opened.
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                mSmartCutAnimView.hideParsingAnim();
            }
        }, 50);
        // The choice and generation events are sent even when storage ran short.
        presenter.uploadResourceChoiceEvent(getSelectedMediaList(), selectThemeId);
        ProduceBigDataSender.uploadGenerateTemplateVideoEvent(getApplicationContext(), 1, "智能剪辑");
    }

    @Override
    public void onSmartCutError(int errorCode) {
        // The switch ended without a new video, so the current one stays.
        LogUtil.w(TAG, "onSmartCutError: " + errorCode);
        mSmartCutAnimView.hideParsingAnim();
    }

    @Override
    protected int getVideoType() {
        return 1002;
    }

    @Override
    public boolean isCouldPlayAlbumVideo() {
        // Album playback stays blocked while the progress overlay is visible.
        return !mSmartCutAnimView.isShowing() && super.isCouldPlayAlbumVideo();
    }

    private NvsTimeline createTimeLine() {
        // Reuses the presenter's timeline when one exists. Otherwise it creates a default one and
        // appends a video track if it has none.
        if (presenter.getNvsTimeline() != null) {
            return presenter.getNvsTimeline();
        }
        NvsTimeline nvsTimeline = TimeLineUtil.createDefaultTimeLine().getMainVideoData();
        if (nvsTimeline.videoTrackCount() == 0) {
            nvsTimeline.appendVideoTrack();
        }
        return nvsTimeline;
    }

    private void showSmartCutVideo() {
        LogUtil.i(TAG, "showSmartCutVideo.");
        // Builds from the presenter's timeline, which attachPreviewWindow set to the one from
        // createTimeLine.
        NvsTimeline nvsTimeline = presenter.getNvsTimeline();
        // Builds from the timeline and restarts playback. onSmartCutFinish calls this again to
        // show the switched result.
        NvsAiHelper.getAiHelper().buildTimeline(nvsTimeline, this);
        startPlayVideo();
    }

    @Override
    public void loadListSuccess(List<ThemeEntity> themeList) {
        LogUtil.d(TAG, "loadListSuccess() called with: list = [" + themeList + "]");
        // Replaces the list shown by the style picker.
        adapter.setmDataList(themeList);
    }

    @Override
    public void onThemeClick(int position, ThemeEntity entity) {
        List<ThemeEntity> themeEntities = adapter.getmDataList();
        // Clears the flag on every entry except the clicked position, leaving that entry's flag as
        // it is.
        for (int j = 0; j < themeEntities.size(); j++) {
            if (j != position) {
                themeEntities.get(j).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
        styleView.getIvEdiSelection().setVisibility(View.GONE);

        presenter.switchTemplate(entity.getTemplatePath());
        // Keeps the screen on while the new template is parsed.
        WakeLockUtil.makeScreenOn(this, "SmartCutTemplateActivity#StartParse-onThemeClick");
    }

    @Override
    public void onClickRecommend() {
        // Draws an index from 0 to 9. With three themes, a draw of 7 matches no entry, so path
        // keeps its initial empty value and switchTemplate gets that.
        int rand = new Random().nextInt(10);
        List<ThemeEntity> themeEntities = adapter.getmDataList();
        String path = "";
        for (int j = 0; j < themeEntities.size(); j++) {
            // Every entry is deselected, the chosen one included.
            themeEntities.get(j).setSelect(false);
            if (rand == j) {
                path = themeEntities.get(j).getTemplatePath();
            }
        }
        adapter.notifyDataSetChanged();
        presenter.switchTemplate(path);
        WakeLockUtil.makeScreenOn(this, "SmartCutTemplateActivity#StartParse-onClickRecommend");
    }
}
