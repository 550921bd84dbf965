/*
 * Adapts ISmartCutHelper onto an ISmartCutSDK fetched once, in the constructor, from the
 * VeltatixSDK instance for the given Context. Every method passes its arguments straight through
 * without checks and adds no state of its own.
 */
package com.brirevan.video.production.module.smartcut.impl;

import android.content.Context;

import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.video.production.module.smartcut.interfaces.ISmartCutHelper;
import com.brirevan.video.production.module.smartcut.interfaces.ISmartCutListener;
import com.brirevan.video.production.module.smartcut.interfaces.ISmartCutSDK;

import java.util.List;

/**
 * Thin wrapper that forwards every call to the smart-cut function of the Veltatix SDK.
 */
public class SmartCutHelper implements ISmartCutHelper {
    private static final String TAG = "SmartCutHelper";
    /**
     * Assigned only in the constructor; the cast there throws ClassCastException if the function
     * object returned does not implement ISmartCutSDK.
     */
    private ISmartCutSDK mSmartCutSDK;
    public SmartCutHelper(Context context) {
        // 2 selects the smart cut function of the SDK
        mSmartCutSDK = (ISmartCutSDK) VeltatixSDK.getInstance(context).getFunctionInstance(2);
    }

    @Override
    public void init(String assetsPath) {
        mSmartCutSDK.initSmartCutSdk(assetsPath);
    }

    @Override
    public void startSmartParse(List<String> fileList, ISmartCutListener smartCutListener) {
        mSmartCutSDK.startSmartParse(fileList, smartCutListener);
    }

    @Override
    public void cancelParse() {
        mSmartCutSDK.cancelParse();
    }

    @Override
    public void switchTemplate(String template) {
        mSmartCutSDK.switchTemplate(template);
    }
}
