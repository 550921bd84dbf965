/*
 * Builds a helper that ties one timestamp tag to an IPhotoAlbumSdk from the veltatix SDK. It
 * forwards album creation from image strings, the replace-maximum query and release under that
 * tag. Builder gathers a context, SDK name, config string and listener, and throws
 * NullPointerException on the first null. build() then calls initSdk to make the tag, look up the
 * SDK and hand it the string and listener. Each public method logs a warning and does nothing, or
 * returns 0, while no SDK instance is bound.
 */
package com.brirevan.video.production.module.photoalbum.helper;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumHelper;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumListener;
import com.brirevan.video.production.module.photoalbum.interfaces.IPhotoAlbumSdk;

import java.util.List;

public class PhotoAlbumHelper implements IPhotoAlbumHelper {
    private static final String TAG = "PhotoAlbumHelper";
    /**
     * Key passed with every IPhotoAlbumSdk call, built in initSdk as PhotoAlbumHelper# plus the
     * current time in milliseconds.
     */
    private String mPhotoAlbumTag;
    /**
     * Null until build() finds an SDK; the public methods return early, or return 0, while it is
     * null.
     */
    private IPhotoAlbumSdk mPhotoAlbumSdk;

    public static class Builder {
        /**
         * Constructed up front, so build() configures and returns this same object; building twice
         * reruns initSdk on it with a new tag.
         */
        private PhotoAlbumHelper mPhotoAlbumHelper;
        private Context mContext;
        private String mSdkName;
        private String mPhotoAlbumStr;
        private IPhotoAlbumListener mPhotoAlbumListener;

        public Builder() {
            mPhotoAlbumHelper = new PhotoAlbumHelper();
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setSdkName(String sdkName) {
            mSdkName = sdkName;
            return this;
        }

        public Builder setPhotoAlbumStr(String photoAlbumStr) {
            mPhotoAlbumStr = photoAlbumStr;
            return this;
        }

        public Builder setPhotoAlbumListener(IPhotoAlbumListener photoAlbumListener) {
            mPhotoAlbumListener = photoAlbumListener;
            return this;
        }

        /**
         * Nulls are checked in setter order before any SDK work, so the exception message names
         * the first missing value.
         */
        public PhotoAlbumHelper build() throws NullPointerException {
            checkObjectNull(mContext, "context should not be null!");
            checkObjectNull(mSdkName, "sdk name should not be null!");
            checkObjectNull(mPhotoAlbumStr, "photo album string should not be null!");
            checkObjectNull(mPhotoAlbumListener, "photo album listener should not be null!");
            mPhotoAlbumHelper.initSdk(mContext, mSdkName, mPhotoAlbumStr, mPhotoAlbumListener);
            return mPhotoAlbumHelper;
        }

        private void checkObjectNull(Object o, String message)
                throws NullPointerException {
            if (o == null) {
                throw new NullPointerException(message);
            }
        }
    }

    @Override
    public void createPhotoAlbum(List<String> imageAddList) {
        if (mPhotoAlbumSdk == null) {
            LogUtil.w(TAG, "createPhotoAlbum: PhotoAlbumSdk is null!");
            return;
        }
        mPhotoAlbumSdk.createPhotoAlbum(mPhotoAlbumTag, imageAddList);
    }

    @Override
    public long getPhotosAlbumReplaceMax() {
        if (mPhotoAlbumSdk == null) {
            LogUtil.w(TAG, "getPhotosAlbumReplaceMax: PhotoAlbumSdk is null!");
            return 0;
        }
        return mPhotoAlbumSdk.getPhotosAlbumReplaceMax(mPhotoAlbumTag);
    }

    @Override
    public void release() {
        if (mPhotoAlbumSdk == null) {
            LogUtil.w(TAG, "release: PhotoAlbumSdk is null!");
            return;
        }
        // The tag and SDK reference are kept after release, so later calls still go to the SDK
        // under the same tag.
        mPhotoAlbumSdk.releasePhotoAlbum(mPhotoAlbumTag);
    }

    private void initSdk(Context context, String sdkName, String photoAlbumStr,
            IPhotoAlbumListener listener) {
        mPhotoAlbumTag = TAG + "#" + System.currentTimeMillis();
        LogUtil.i(TAG, "initSdk: PhotoAlbumTag: " + mPhotoAlbumTag);
        switch (sdkName) {
            case "veltatix":
                // function type 3: photo album
                mPhotoAlbumSdk = (IPhotoAlbumSdk) VeltatixSDK.getInstance(context)
                        .getFunctionInstance(3);
                break;
            default:
                // Only "veltatix" is accepted. Any other name makes build() throw.
                throw new RuntimeException("unknown sdk name: " + sdkName);
        }
        // When the lookup gives null, initPhotoAlbumData is skipped and build() still returns the
        // helper, unbound.
        if (mPhotoAlbumSdk == null) {
            LogUtil.w(TAG, "initSdk: PhotoAlbumSdk is null!");
            return;
        }

        mPhotoAlbumSdk.initPhotoAlbumData(mPhotoAlbumTag, photoAlbumStr, listener);
    }
}
