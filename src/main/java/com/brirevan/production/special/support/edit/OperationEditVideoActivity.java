/*
 * An edit screen for activity videos. Static starters place the video or clip list and an
 * OperationEditVideoBean, serialized as JSON, into the launch bundle. getSupportData parses that
 * bean back and caches it in operationInfo. getAssignEffect and startPublishVideo both read this
 * cache. When the base class reports unused assigned effects, a dialog lists them and offers to
 * remake or to publish anyway.
 */
package com.brirevan.production.special.support.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.util.JumpManager;
import com.brirevan.common.util.TextViewUtil;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.log.LogUtil;
import com.brirevan.production.special.support.edit.wrapper.EditVideoActivityWrapper;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.vlog.business.production.R;

import java.util.List;

public class OperationEditVideoActivity extends EditVideoActivityWrapper<OperationEditVideoBean> {
    private static final String TAG = "OperationEditVideoActivity";
    /**
     * Set only by getSupportData; stays null until that runs or when the intent carries no bean.
     */
    private OperationEditVideoBean operationInfo;
    private static final String OPERATION_EDIT_VIDEO_INFO = "operationEditVideoBean";

    private DoubleFlatBtnWithTitleDialog mNoUseAssignEffectTipDialog;

    /**
     * 通过视频地址启动编辑界面
     *
     * @param context
     * @param videoPath           视频地址
     * @param isClearTimeLineData 是否清除时间线数据
     * @param videoType           发布视频的类型
     * @param isCompiler          是否是编辑进入编辑页面
     * @param operationEditVideoBean 活动视频信息
     */
    public static void startEditVideoActivityByPath(Context context, String videoPath, boolean isClearTimeLineData, int videoType, boolean isCompiler, OperationEditVideoBean operationEditVideoBean) {
        Bundle bundle = new Bundle();
        // The edit type is 2 when entering from the editor and 1 otherwise.
        bundle.putInt("EDIT_TYPE", isCompiler ? 2 : 1);
        bundle.putString("extra_video_path", videoPath);
        bundle.putBoolean("clear_time_line_data", isClearTimeLineData);
        bundle.putInt("extra_video_type", videoType);
        bundle.putString(OPERATION_EDIT_VIDEO_INFO, JSONUtil.toJSON(operationEditVideoBean));
        JumpManager.startActivity(context, OperationEditVideoActivity.class, bundle);
    }
    
    /**
     * 通过视频地址启动编辑界面
     *
     * @param context
     * @param sourceClipInfoList  视频地址
     * @param isClearTimeLineData 是否清除时间线数据
     * @param videoType           发布视频的类型
     * @param isCompiler          是否是编辑进入编辑页面
     */
    public static void startEditVideoActivityByPathS(Context context, List<ClipInfo> sourceClipInfoList, boolean isClearTimeLineData, int videoType, boolean isCompiler, OperationEditVideoBean operationEditVideoBean) {
        Bundle bundle = new Bundle();
        // Always sends edit type 6, whatever isCompiler holds.
        bundle.putInt("EDIT_TYPE", 6);
        bundle.putString("extra_clip_info", JSONUtil.toJSON(sourceClipInfoList));
        bundle.putBoolean("clear_time_line_data", isClearTimeLineData);
        bundle.putInt("extra_video_type", videoType);
        bundle.putString(OPERATION_EDIT_VIDEO_INFO, JSONUtil.toJSON(operationEditVideoBean));
        JumpManager.startActivity(context, OperationEditVideoActivity.class, bundle);
    }
    
    @Override
    public OperationEditVideoBean getSupportData() {
        OperationEditVideoBean operationEditVideoBean = null;
        Intent intent = getIntent();
        if (intent == null) {
            return operationEditVideoBean;
        }
        String operationInfoStr = intent.getStringExtra(OPERATION_EDIT_VIDEO_INFO);
        if (TextUtils.isEmpty(operationInfoStr)) {
            return operationEditVideoBean;
        }
        // The result is cached so later calls can reuse it without parsing the intent again.
        operationEditVideoBean = JSONUtil.fromJSON(operationInfoStr, OperationEditVideoBean.class);
        this.operationInfo = operationEditVideoBean;
        LogUtil.i(TAG, "getSupportData operationInfo:" + operationInfo);
        return operationEditVideoBean;
    }

    @Override
    public List<BaseMaterialBean> getAssignEffect() {
        // Returns null, not an empty list, when no bean was parsed.
        if(operationInfo == null){
            return null;
        }
        return operationInfo.getMaterialBeanList();
    }

    @Override
    public void unusedAssignEffect(Pair<List<String>, Boolean> data) {
        if (data == null) {
            return;
        }
        showNoUseAssignEffectTipDialog(data.first);
    }

    @Override
    protected void startPublishVideo(String title, String describe) {
        if (operationInfo == null) {
            LogUtil.i(TAG, "startPublishVideo but operationInfo is null");
            return;
        }
        // Once the flag is cleared, for example by the dialog's publish button, the base-class
        // publish path is taken.
        if (!mNeedCheckUseAssign) {
            super.startPublishVideo(title, describe);
            return;
        }
        IVlogContentService iVlogContentService = ServiceRouter.getService(IVlogContentService.class);
        // Only types 1000 and 1001 are handled; any other type throws, so the activity and topic
        // IDs go only to these two publish calls.
        switch (mVideoType) {
            case 1000: // 普通视频
                iVlogContentService.startPublishNormalVLog(title, describe, cbSync.isChecked() ? 1 : 0, operationInfo.getActivityId(), operationInfo.getTopicId());
                break;
            case 1001: // 积分视频
                iVlogContentService.startPublishPointVLog(title, describe, cbSync.isChecked() ? 1 : 0, operationInfo.getActivityId(), operationInfo.getTopicId());
                break;
            default:
                throw new RuntimeException("unknown video type: " + mVideoType);
        }
    }

    private void showNoUseAssignEffectTipDialog(List<String> vlogMaterialBeanList) {
        // Playback is paused and isNeedPlay cleared so the video stays still while the dialog is
        // showing.
        if (mPreviewVideoWindow != null) {
            mPreviewVideoWindow.pauseVideo();
        }
        isNeedPlay = false;
        StringBuilder effectName = new StringBuilder();
        if (vlogMaterialBeanList != null) {
            // Joins the names with "、", placing no separator after the last one; for example, A, B
            // and C become "A、B、C".
            for (int i = 0; i < vlogMaterialBeanList.size(); i++) {
                effectName.append(vlogMaterialBeanList.get(i));
                if (i != vlogMaterialBeanList.size() - 1) {
                    effectName.append("、");
                }
            }
        }
        LogUtil.d(TAG, "showNoUseAssignEffectTipDialog");
        mNoUseAssignEffectTipDialog = DialogUtil.makeDoubleFlatBtnWithTitleDialog(this, new DoubleFlatBtnWithTitleBean(this, true, getString(R.string.reminder_title),
                getString(R.string.no_use_assign_effect_tip_format, effectName.toString()), R.string.remake, R.string.publish));
        DoubleFlatButton bottomBtn = mNoUseAssignEffectTipDialog.getBottomBtn();
        TextView leftButton = bottomBtn.getLeftButton();
        TextView tvContent = mNoUseAssignEffectTipDialog.getTvContent();
        tvContent.setGravity(Gravity.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvContent.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        // Colours the span that starts at index 4 and is as long as the joined names, so it covers
        // the names only if they begin at that offset in the formatted tip.
        TextViewUtil.setTextPartColor(this, 4, 4 + effectName.length(), R.color.color_ff9500, tvContent);
        bottomBtn.setRightBgColorIdArray(new int[] {R.color.color_ffbb16, R.color.color_e28500});
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(mNoUseAssignEffectTipDialog);
                // The remake button leaves the screen as if Back were pressed.
                OperationEditVideoActivity.this.onBackPressed();
            }
        });
        bottomBtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(mNoUseAssignEffectTipDialog);
                // The flag is cleared before publishing, so the check is not raised again.
                mNeedCheckUseAssign = false;
                dealClickPublishBtn();
            }
        });
        DialogUtil.showDialog(mNoUseAssignEffectTipDialog);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still open when the activity ends.
        DialogUtil.dismissDialog(mNoUseAssignEffectTipDialog);
    }
}
