/*
 * Adapts the engine-side smart cut helper to this package's manager and listener interfaces. Init,
 * start, cancel and template-switch commands are forwarded to a helper created in the constructor.
 * The manager registers itself as the helper's listener, so progress, error and finish callbacks
 * come back here and are relayed to one stored listener. Setting a listener, directly or through
 * startSmartParse, replaces the previous one.
 */
package com.brirevan.production.module.smartcut.manager;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutListener;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutManager;
import com.brirevan.video.production.module.smartcut.impl.SmartCutHelper;
import com.brirevan.video.production.module.smartcut.interfaces.ISmartCutHelper;

import java.util.List;

public class SmartCutManager implements ISmartCutManager, com.brirevan.video.production.module.smartcut.interfaces.ISmartCutListener {

    private static final String TAG = "SmartCutManager";

    private ISmartCutHelper mSmartCutHelper;
    private ISmartCutListener mSmartCutListener;

    public SmartCutManager(Context context) {
        mSmartCutHelper = new SmartCutHelper(context);
    }

    @Override
    public void init(String sdkResourcePath) {
        mSmartCutHelper.init(sdkResourcePath);
    }

    @Override
    public void setSmartCutListener(ISmartCutListener listener) {
        mSmartCutListener = listener;
    }

    @Override
    public void startSmartParse(List<String> paths, ISmartCutListener smartCutListener) {
        // The listener is stored before the helper is started, so callbacks from this parse go to
        // the listener passed here.
        setSmartCutListener(smartCutListener);
        mSmartCutHelper.startSmartParse(paths, this);
    }

    @Override
    public void cancelParse() {
        mSmartCutHelper.cancelParse();
    }

    @Override
    public void switchTemplate(String templateJson) {
        mSmartCutHelper.switchTemplate(templateJson);
    }

    @Override
    public void onSmartCutProgress(float progress) {
        LogUtil.d(TAG, "onSmartCutProgress: progress = [" + progress + "]");
        // With no listener set, the callback is dropped without error, as in the two methods
        // below.
        if (mSmartCutListener != null) {
            mSmartCutListener.onSmartCutProgress(progress);
        }
    }

    @Override
    public void onSmartCutError(int errorCode) {
        if (mSmartCutListener != null) {
            mSmartCutListener.onSmartCutError(errorCode);
        }
    }

    @Override
    public void onSmartCutFinish(String videoPath) {
        if (mSmartCutListener != null) {
            mSmartCutListener.onSmartCutFinish(videoPath);
        }
    }
}
