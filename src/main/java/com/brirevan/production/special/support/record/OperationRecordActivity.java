/*
 * Record screen for an operational topic. The topic is passed as JSON in the launch bundle, parsed
 * back in getSupportData and cached in mBaseTopic, which getAssignEffect reads to resolve each
 * topic effect to a local resource. An expand-function handler may replace that resource. After
 * recording, the jump methods pass the preset materials plus the topic's ids, type, effects and
 * title to OperationEditVideoActivity, or use the parent's jump when no topic was parsed. onPause
 * clears the loaded flag so assigned effects are applied again on the next preview.
 */
package com.brirevan.production.special.support.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.common.bean.BaseResBean;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.util.JumpManager;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.impl.AbsResHelper;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.special.support.ExpandFunctionManager;
import com.brirevan.production.special.support.edit.OperationEditVideoActivity;
import com.brirevan.production.special.support.edit.OperationEditVideoBean;
import com.brirevan.production.special.support.record.wrapper.RecordActivityWrapper;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营Record
 */
public class OperationRecordActivity extends RecordActivityWrapper<BaseTopic> {
    private static final String TAG = "OperationRecordActivity";
    /**
     * Bundle key shared by startOperationRecordActivity and getSupportData; both must use the same
     * string.
     */
    private static final String OPERATION_INFO = "operationInfo";
    /**
     * Written only by getSupportData; until then, or when no topic was parsed, getAssignEffect
     * returns an empty list and both jumps take the parent's path.
     */
    private BaseTopic mBaseTopic;

    public static void startOperationRecordActivity(Context mContext, BaseTopic workOperationalBean) {
        Bundle bundle = new Bundle();
        // The topic travels as a JSON string, so getSupportData must deserialize it back into a
        // BaseTopic.
        bundle.putString(OPERATION_INFO, JSONUtil.toJSON(workOperationalBean));
        JumpManager.startActivity(mContext, OperationRecordActivity.class, bundle);
    }

    @Override
    public BaseTopic getSupportData() {
        Intent intent = getIntent();
        if (intent == null) {
            // Returning null here leaves mBaseTopic untouched, so a topic parsed by an earlier
            // call stays in use.
            return null;
        }
        String operationInfo = intent.getStringExtra(OPERATION_INFO);
        if (TextUtils.isEmpty(operationInfo)) {
            return null;
        }
        // Every call parses the extra again and replaces the cached topic with the new object.
        mBaseTopic = JSONUtil.fromJSON(operationInfo, BaseTopic.class);
        return mBaseTopic;
    }

    @Override
    public List<MaterialBeanWrapper> getAssignEffect() {
        List<MaterialBeanWrapper> wrapperList = new ArrayList<>();
        // Returns an empty list, not null; RecordActivityWrapper.loadAssignEffect then keeps
        // whatever list it stored before.
        if (mBaseTopic == null) {
            return wrapperList;
        }
        List<BaseResBean> effects = mBaseTopic.getEffects();
        for (BaseResBean bean : effects) {
            int type = bean.getType();
            // The helper is chosen by the effect's type; types with no helper are skipped with a
            // warning instead of failing the whole list.
            AbsResHelper produceResHelper = (AbsResHelper) ProduceResManager.getInstance(
                    getApplicationContext())
                    .getResourceHelperProduceType(type);
            if (produceResHelper == null) {
                LogUtil.w(TAG, "getAssignEffect but produceResHelper is null produceType:" + type);
                continue;
            }

            // Looked up by the topic resource's name; names with no local match are skipped, so
            // the result can be shorter than the topic's effect list.
            MaterialBeanWrapper materialBeanWrapper = (MaterialBeanWrapper) produceResHelper.queryBusinessResource(bean.getName());
            if (materialBeanWrapper == null) {
                LogUtil.w(TAG, "getAssignEffect but effectBean is null name:" + bean.getName());
                continue;
            }
            MaterialBeanWrapper expandEffectBean = loadExpandFunction(bean, materialBeanWrapper,
                    mBaseTopic);
            wrapperList.add(expandEffectBean);
        }
        return wrapperList;
    }

    @Override
    protected void jumpEditActivity(String cachePath) {
        if (mBaseTopic == null) {
            super.jumpEditActivity(cachePath);
            return;
        }
        // Uses the list kept by RecordActivityWrapper.loadAssignEffect, unwrapped to bare beans;
        // if none was stored, the conversion yields an empty list.
        OperationEditVideoBean operationEditVideoBean = new OperationEditVideoBean(
                convertWrapperToMaterialBean(getInitialMaterialBeanList()));
        operationEditVideoBean.setActivityId(mBaseTopic.getActivityId());
        operationEditVideoBean.setTopicId(mBaseTopic.getTopicId());
        operationEditVideoBean.setVideoType(mBaseTopic.getVideoType());
        operationEditVideoBean.setEffects(mBaseTopic.getEffects());
        operationEditVideoBean.setTitle(mBaseTopic.getTitle());
        OperationEditVideoActivity.startEditVideoActivityByPath(this, cachePath, false,
                1000, true,
                operationEditVideoBean);
    }

    @Override
    protected void jumpMulEditActivity(List<ClipInfo> cachePath) {
        if (mBaseTopic == null) {
            super.jumpMulEditActivity(cachePath);
            return;
        }
        OperationEditVideoBean operationEditVideoBean = new OperationEditVideoBean(
                convertWrapperToMaterialBean(getInitialMaterialBeanList()));
        operationEditVideoBean.setActivityId(mBaseTopic.getActivityId());
        operationEditVideoBean.setTopicId(mBaseTopic.getTopicId());
        operationEditVideoBean.setVideoType(mBaseTopic.getVideoType());
        operationEditVideoBean.setEffects(mBaseTopic.getEffects());
        operationEditVideoBean.setTitle(mBaseTopic.getTitle());
        OperationEditVideoActivity.startEditVideoActivityByPathS(this, cachePath, false,
                1000, true,
                operationEditVideoBean);
    }

    /**
     * 扩展运营预设特效的操作
     *
     * @param resBean             运营的资源
     * @param materialBeanWrapper 本地对应的资源
     * @param bean                实体
     * @return 最终使用的特效 如果处理失败返回原始特效
     */
    private MaterialBeanWrapper loadExpandFunction(BaseResBean resBean,
                                                   MaterialBeanWrapper materialBeanWrapper,
                                                   BaseTopic bean) {
        ExpandFunctionManager expandFunctionManager = ExpandFunctionManager.getInstance();
        // Each of the three early returns hands back the original wrapper unchanged: the type is
        // not supported, no handler exists for the name, or the handler returns null.
        if (!expandFunctionManager.isSupportExpandFunction(materialBeanWrapper.getMaterialType())) {
            return materialBeanWrapper;
        }

        ExpandFunctionManager.IExpandFunctionHandle expandFunction =
                expandFunctionManager.findExpandFunction(resBean.getName());
        if (expandFunction == null) {
            return materialBeanWrapper;
        }

        // The handler gets the unwrapped local bean plus the whole topic and may return a
        // different bean to use in its place.
        BaseMaterialBean baseMaterialBean = expandFunction.handle(getApplicationContext(),
                materialBeanWrapper.getBaseMaterialBean(), bean);
        if (baseMaterialBean == null) {
            return materialBeanWrapper;
        }

        // The handler's bean is re-wrapped and the original's database resource, download state
        // and progress are copied over, so isSupportLoadEffect in RecordActivityWrapper judges it
        // exactly as it would the original.
        MaterialBeanWrapper newMaterialBeanWrapper = new MaterialBeanWrapper(baseMaterialBean);
        newMaterialBeanWrapper.setDbResource(materialBeanWrapper.getDbResource());
        newMaterialBeanWrapper.setDownloadState(materialBeanWrapper.getDownloadState());
        newMaterialBeanWrapper.setProgress(materialBeanWrapper.getProgress());
        return newMaterialBeanWrapper;
    }

    private List<BaseMaterialBean> convertWrapperToMaterialBean(
            List<MaterialBeanWrapper> materialBeanWrappers) {
        List<BaseMaterialBean> beans = new ArrayList<>();
        // A null input gives an empty list rather than null, so the edit bean always gets a list.
        if (materialBeanWrappers == null) {
            return beans;
        }
        for (MaterialBeanWrapper wrapper : materialBeanWrappers) {
            // One bean per wrapper, in the same order as the input list.
            beans.add(wrapper.getBaseMaterialBean());
        }
        return beans;
    }

    @Override
    protected void onPause() {
        // The parent's pause handling runs first; the flag reset below follows it.
        super.onPause();
        // 重置状态，以便再次预览时重新加载指定特效
        hasLoadInitialEffect = false;
    }
}
