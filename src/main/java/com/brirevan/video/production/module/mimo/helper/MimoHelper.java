/*
 * Builds a helper that ties one generated tag to an IMimoSdk taken from the veltatix SDK. It
 * forwards creation from a media list, the replace-maximum query and release under that tag.
 * Builder collects a context, SDK name, config string and listener, and throws
 * NullPointerException on the first null. build() then runs initSdk, which makes the tag, looks up
 * the SDK and hands it the string and listener. Later calls do nothing, or return 0, when no SDK
 * instance was obtained.
 */
package com.brirevan.video.production.module.mimo.helper;

import android.content.Context;

import com.brirevan.common.bean.MediaData;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.video.production.module.mimo.interfaces.IMimoHelper;
import com.brirevan.video.production.module.mimo.interfaces.IMimoListener;
import com.brirevan.video.production.module.mimo.interfaces.IMimoSdk;

import java.util.List;

public class MimoHelper implements IMimoHelper {
    private static final String TAG = "MimoHelper";
    /**
     * Key sent with every IMimoSdk call; initSdk sets it to the class tag, a hash sign and the
     * current time in milliseconds, for example MimoHelper#123456.
     */
    private String mMimoTag;
    /**
     * Stays null if build() never ran or the veltatix lookup returned null, which is why each
     * public method checks it first.
     */
    private IMimoSdk mMimoSdk;

    public static class Builder {
        /**
         * Created in the constructor, so build() configures and returns this one instance; a
         * second build() reruns initSdk on it with a fresh tag and lookup.
         */
        private MimoHelper mMimoHelper;
        private Context mContext;
        private String mSdkName;
        private String mMimoStr;
        private IMimoListener mMimoListener;

        public Builder() {
            mMimoHelper = new MimoHelper();
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setSdkName(String sdkName) {
            mSdkName = sdkName;
            return this;
        }

        public Builder setMimoStr(String mimoStr) {
            mMimoStr = mimoStr;
            return this;
        }

        public Builder setMimoListener(IMimoListener mimoListener) {
            mMimoListener = mimoListener;
            return this;
        }

        public MimoHelper build() throws NullPointerException {
            checkObjectNull(mContext, "context should not be null!");
            checkObjectNull(mSdkName, "sdk name should not be null!");
            checkObjectNull(mMimoStr, "mimo string should not be null!");
            checkObjectNull(mMimoListener, "mimo listener should not be null!");
            mMimoHelper.initSdk(mContext, mSdkName, mMimoStr, mMimoListener);
            return mMimoHelper;
        }

        private void checkObjectNull(Object o, String message)
                throws NullPointerException {
            if (o == null) {
                throw new NullPointerException(message);
            }
        }
    }

    @Override
    public void createMimo(List<MediaData> mediaDataList) {
        if (mMimoSdk == null) {
            LogUtil.w(TAG, "createMimo: MimoSDK is null!");
            return;
        }
        mMimoSdk.createMimo(mMimoTag, mediaDataList);
    }

    @Override
    public long getMimoReplaceMax() {
        if (mMimoSdk == null) {
            LogUtil.w(TAG, "getMimoReplaceMax: MimoSDK is null!");
            return 0;
        }
        return mMimoSdk.getMimoReplaceMax(mMimoTag);
    }

    @Override
    public void release() {
        // Unlike the other calls, an unbound helper returns here without logging.
        if (mMimoSdk == null) {
            return;
        }
        // mMimoSdk and mMimoTag are kept afterwards, so calls after release still reach the SDK
        // with the same tag.
        mMimoSdk.releaseMimo(mMimoTag);
    }

    private void initSdk(Context context, String sdkName, String mimoStr, IMimoListener listener) {
        // Set before the lookup, so the tag is logged even when the name is rejected or no SDK is
        // found.
        mMimoTag = TAG + "#" + System.currentTimeMillis();
        LogUtil.i(TAG, "initSdk: MimoTag: " + mMimoTag);
        switch (sdkName) {
            case "veltatix":
                // function type 4: mimo
                mMimoSdk = (IMimoSdk) VeltatixSDK.getInstance(context).getFunctionInstance(4);
                break;
            default:
                // Only "veltatix" is accepted. Any other name fails the build instead of returning a
                // helper.
                throw new RuntimeException("unknown sdk name: " + sdkName);
        }
        // A null lookup result skips initMimoData, and build() still returns the helper unbound
        // instead of throwing.
        if (mMimoSdk == null) {
            LogUtil.w(TAG, "initSdk: MimoSDK is null!");
            return;
        }
        mMimoSdk.initMimoData(mMimoTag, mimoStr, listener);
    }
}
