/*
 * Applies the base download-and-check flow to material wrappers. Support is decided by
 * ProduceResManager, and once every material is supported and downloaded the SDK is initialized
 * and the record screen opens with the topic.
 */
package com.brirevan.production.handler;

import android.content.Context;

import com.brirevan.common.bean.BaseTopic;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.special.support.record.OperationRecordActivity;

import java.util.List;

public class OperationMaterialListHandler extends BaseOperationResHandler<MaterialBeanWrapper> {

    private static final String TAG = "OperationMaterialListHandler";

    public OperationMaterialListHandler(Context context, BaseTopic baseTopic, List<MaterialBeanWrapper> absResourceWrapperList) {
        super(context, baseTopic, absResourceWrapperList);
    }

    @Override
    public boolean isCurrentWatchSupportByRes(MaterialBeanWrapper materialBeanWrapper) {
        // Both the material type and the db resource are passed to the support check.
        return ProduceResManager.getInstance(mContext).isCurrentWatchSupportByMaterial(
                materialBeanWrapper.getMaterialType(), materialBeanWrapper.getDbResource());
    }

    @Override
    public void go2Target() {
        LogUtil.d(TAG, "go2Target");
        // The SDK is initialized before the record screen is started.
        initVeltaTixSdk();
        OperationRecordActivity.startOperationRecordActivity(mContext, mBaseTopic);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
