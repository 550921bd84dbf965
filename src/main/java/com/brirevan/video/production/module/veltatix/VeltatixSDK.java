package com.brirevan.video.production.module.veltatix;

import android.content.Context;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.veltatix.effect.VeltaTixEffectSdk;
import com.brirevan.video.production.module.veltatix.interfaces.IFunctionInstanceStrategy;
import com.brirevan.video.production.module.veltatix.mimo.manager.VeltatixMimoManager;
import com.brirevan.video.production.module.veltatix.photoalbum.VeltatixPhotoAlbumManager;
import com.brirevan.video.production.module.veltatix.smartcut.VeltatixSmartCutManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *    Function:针对美摄SDK进行管理
 * </pre>
 */

public class VeltatixSDK {
    private static final String TAG = "VeltatixSDK";

    private static SoftReference<VeltatixSDK> softReference;

    /**
     * 存放编辑视频 相关类 持有对象
     * key:类型
     * value:对应的功能实例策略
     */
    private HashMap<Integer, IFunctionInstanceStrategy> veltaTixFunctionMapping;
    private volatile boolean mHasInitVeltatixSDK;

    private volatile boolean mInitVeltatixSDKing;
    private Context mContext;

    private AtomicInteger mSdkUsePageCount;


    /**
     * The instance is held softly. If the GC clears it, a new VeltatixSDK is built with fresh flags
     * and an empty map, even if the SDK was initialised before.
     */
    public static synchronized VeltatixSDK getInstance(Context context) {
        if (null == softReference) {
            softReference = new SoftReference<>(new VeltatixSDK(context));
        }
        VeltatixSDK veltatixSDK = softReference.get();
        if (null == veltatixSDK) {
            veltatixSDK = new VeltatixSDK(context);
            softReference = new SoftReference<>(veltatixSDK);
        }
        return veltatixSDK;
    }

    private VeltatixSDK(Context context) {
        // The application context is kept so that the long-lived holder does not retain an
        // Activity.
        mContext = context.getApplicationContext();
        veltaTixFunctionMapping = new HashMap<>();
        mSdkUsePageCount = new AtomicInteger();
    }


    /**
     * 获取对应的实例
     * @param type 类型
     * @param <T> 实例类型
     * @return 对象
     */
    public <T> T getFunctionInstance(int type) {
        IFunctionInstanceStrategy iFunctionInstanceStrategy = veltaTixFunctionMapping.get(type);
        if (null == iFunctionInstanceStrategy) return null;
        // This is an unchecked cast to whatever type the caller expects.
        return (T) iFunctionInstanceStrategy.getFunctionInstance();
    }


    /**
     * 安装素材包入口
     */
    public String installAssetPackage(String assetPackageAbsoluteFilePath, int type, boolean isUpdate) {
        int installAssetPackageHint = 0;
        StringBuilder assetPackageId = new StringBuilder();
        // Everything after the last "/" is taken as the file name. A path with no "/" gives index
        // -1, so the whole string becomes the name.
        String assetFileName = assetPackageAbsoluteFilePath.substring(assetPackageAbsoluteFilePath.lastIndexOf("/") + 1);
        String[] nameStrings = assetFileName.split("\\.");
        // The part before the first dot is used both as the package id for status and version
        // queries and as the base name of the lic file. For "abc.videofx" that is "abc".
        String assetUUID = nameStrings[0];

        String assetLicFileFullPath = getLicPath(assetPackageAbsoluteFilePath, assetUUID);

        final NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        /*
         * 获取已经从asset安装的资源的安装状态
         * @param packageId 资源的唯一标识
         * @param packageType 资源的包类型
         * @return 资源的安装状态
         */
        int assetPackageStatus = assetPackageManager.getAssetPackageStatus(assetUUID, type);

        // Only status 0 (install) and status 2 (upgrade check) lead to any action. Every other
        // status falls through with the hint left at 0 and assetPackageId left empty.
        switch (assetPackageStatus) {
            case 0:
                // 未安装
                /**
                 * 安装素材包
                 * 注意：在安装/升级素材包时，assetPackageFilePath 和 assetLicFilePath 这两个参数所指代的文件在安装完成后会被删除
                 * @param assetPackageFilePath 需安装的素材包所在的绝对路径
                 * @param assetLicFilePath 素材包对应的后缀名为"lic"的证书文件所在的绝对路径
                 * @param packageType 素材包所属的类型，该参数与"Constants.h"文件中对应的宏定义保持一致
                 * @param isServer 是否是服务器素材包
                 * @param assetPackageId 解压后的素材包的唯一标识
                 * @return 返回安装结果值，如果是已安装的返回"NvsAssetPackageManager_PackageAlreadyInstalled"
                 */
                installAssetPackageHint = assetPackageManager.installAssetPackage(
                        assetPackageAbsoluteFilePath, assetLicFileFullPath, type, true, assetPackageId);
                // The install call always passes true for isServer, whatever isUpdate says. Per
                // the SDK note above, the package and lic files are deleted once installation
                // completes.
                break;
            case 2:
                // 已安装
                /**
                 * 获取已经从asset安装的资源的版本号
                 * @param packageId 资源的唯一标识
                 * @param packageType 资源的包类型
                 * @return 资源的版本号
                 */
                int localCachedVersion = assetPackageManager.getAssetPackageVersion(assetUUID, type);

                /*
                 * 获取素材包的版本号
                 * @param assetPackageFilePath 需要获取版本号的本地FX资源包绝对路径
                 * @return 返回对应的资源包版本号，如果没有获取到则返回0
                 */
                int latestVersion = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(assetPackageAbsoluteFilePath);

                // 发现新版本,就直接覆盖
                if (latestVersion > localCachedVersion) {
                    /**
                     * 升级素材包
                     * 注意：在安装/升级素材包时，assetPackageFilePath 和 assetLicFilePath 这两个参数所指代的文件在安装完成后会被删除
                     * @param assetPackageFilePath 需安装的素材包所在的绝对路径
                     * @param assetLicFilePath 素材包对应的后缀名为"lic"的证书文件所在的绝对路径
                     * @param packageType 素材包所属的类型，该参数与"Constants.h"文件中对应的宏定义保持一致
                     * @param isServer 是否是服务器素材包
                     * @param assetPackageId 解压后的素材包的唯一标识
                     * @return  返回安装结果值，如果是已安装的返回"NvsAssetPackageManager_PackageAlreadyInstalled"
                     */
                    installAssetPackageHint = assetPackageManager.upgradeAssetPackage(
                            assetPackageAbsoluteFilePath, null, type, isUpdate, assetPackageId);
                } else {
                    assetPackageId.append(assetUUID);
                }
                // When latestVersion is not greater than the cached version, nothing is installed
                // and the id of the installed package is returned. For example, cached 3 and file 3
                // gives assetUUID.
                break;
            default:
                break;
        }

        LogUtil.i(TAG, "installAssetPackage: result: " + installAssetPackageHint + ", filePath: " +
                assetPackageAbsoluteFilePath);
        // This is the id the SDK filled in, or the installed package id. It is an empty string for
        // any status other than 0 and 2, or when the install or upgrade fails.
        return assetPackageId.toString();
    }

    /**
     * 将页面关联到美摄sdk 当前使用次数上
     * @param pageName 页面名
     */
    public void linkPageUseSdkCount(String pageName) {
        // Every link raises the count by one. Each page should unlink exactly once so the count
        // can return to 0.
        LogUtil.i(TAG, "linkPageUseSdkCount pageName ["+pageName+"] linked count [" + mSdkUsePageCount.incrementAndGet() + "]");
    }

    /**
     * 将页面对美摄sdk 当前使用次数解除关联
     * @param pageName 页面名
     */
    public void unLinkPageUseSdkCount(String pageName) {
        // If the count is already 0, the SDK is released here without decrementing, so the count
        // never goes below 0.
        if (mSdkUsePageCount.get() == 0) {
            releaseVeltaTixSDK();
            LogUtil.i(TAG, "unLinkPageUseSdkCount pageName ["+pageName+"] no more references,can release sdk");
        } else {
            LogUtil.i(TAG, "unLinkPageUseSdkCount pageName ["+pageName+"] unLinked count [" + mSdkUsePageCount.decrementAndGet() + "]");
        }
        // This runs after the decrement, so the last page to unlink (count 1 → 0) triggers the
        // release.
        checkNeedReleaseVeltaTixSDK();
    }

    /**
     * 使用结束 时 需要释放美摄SDK
     */
    private void checkNeedReleaseVeltaTixSDK() {
        // While any linked page remains, the SDK is kept alive.
        if (mSdkUsePageCount.get() > 0) {
            LogUtil.i(TAG, "checkNeedReleaseVeltaTixSDK but existence of references,don't deal");
            return;
        }
        releaseVeltaTixSDK();
    }

    /**
     * 释放美摄sdk
     */
    public void releaseVeltaTixSDK() {
        // 未初始化就什么都不做
        if (!mHasInitVeltatixSDK) {
            // This guard makes repeated releases harmless, since the first release clears
            // mHasInitVeltatixSDK.
            return;
        }
        // 清理引用
        LogUtil.i(TAG, " releaseVeltaTixSDK mSdkUsePageCount:" + mSdkUsePageCount.get());
        // Instances are cleared before NvsStreamingContext is closed, so they let go of SDK
        // objects while the context still exists.
        clearFunctionInstance();
        // 清理标志
        mHasInitVeltatixSDK = false;
        mInitVeltatixSDKing = false;
        // 清理资源
        NvsStreamingContext.getInstance().clearCachedResources(false);
        // After close, tryInitSDK must run init again before anything uses
        // NvsStreamingContext.getInstance().
        NvsStreamingContext.close();
    }

    /**
     * 检测当前 SDK 是否已经加载 否则进行加载
     */
    public void tryInitSDK() {
        // 正在初始化时不重复处理
        if (mInitVeltatixSDKing) {
            LogUtil.i(TAG, "sdk initing don't deal");
            return;
        }
        // The flag is set before checkSDKInit. When the SDK is already initialised, the early
        // return leaves mInitVeltatixSDKing true until releaseVeltaTixSDK resets it.
        mInitVeltatixSDKing = true;
        // Being already initialised is the normal path after the first call. The function map is
        // not rebuilt.
        if (checkSDKInit())
            return;
        // 加载lic
        initLicense();
        // initFunction must run after initLicense, because the instances it fetches may use the
        // streaming context.
        initFunction();
        // This flag is set only after the license and the functions are in place, so
        // getFunctionInstance returns null before that.
        mHasInitVeltatixSDK = true;
        mInitVeltatixSDKing = false;
    }

    /**
     * 注册各功能实例: 0编辑视频 1特效 2智能剪辑 3相册 4MIMO
     */
    private void initFunction() {
        // These integer keys are what getFunctionInstance callers must pass. The caller's target
        // type must match the class registered under that key, or the cast fails at the
        // assignment.
        veltaTixFunctionMapping.put(0, EditVideoHelper.getInstance());
        veltaTixFunctionMapping.put(1, VeltaTixEffectSdk.getInstance(mContext));
        veltaTixFunctionMapping.put(2, VeltatixSmartCutManager.getInstance(mContext));
        veltaTixFunctionMapping.put(3, VeltatixPhotoAlbumManager.getInstance(mContext));
        veltaTixFunctionMapping.put(4, VeltatixMimoManager.getInstance(mContext));
    }


    private void clearFunctionInstance() {
        LogUtil.i(TAG, "clearFunctionInstance");
        for (Integer key : veltaTixFunctionMapping.keySet()) {
            IFunctionInstanceStrategy iFunctionInstanceStrategy = veltaTixFunctionMapping.get(key);
            // A null entry ends the loop early, so strategies that come after it are not cleared.
            if (null == iFunctionInstanceStrategy) return;
            iFunctionInstanceStrategy.clearInstance();
        }
    }

    /***
     * 检测SDK是否使用
     * @return true 已使用 false 未使用
     */
    private boolean checkSDKInit() {
        return mHasInitVeltatixSDK;
    }

    /**
     * Function: 初始化美摄
     */
    private void initLicense() {
        LogUtil.i(TAG, "initVeltaTixLicense");
        // The reader count must be set before init for it to take effect on the new context.
        NvsStreamingContext.setMaxReaderCount(VeltaTixConstants.MEDIA_MAX_READER_COUNT);
        NvsStreamingContext.init(mContext, VeltaTixConstants.LICENSE_PATH, 2);
    }

    /**
     * The lic file is expected next to the package as "<uuid>.lic". For "/a/b/abc.zip" the path is
     * "/a/b/abc.lic".
     */
    private String getLicPath(String assetPackageAbsoluteFilePath, String assetUUID) {
        // 素材包同目录下的 assetUUID.lic
        String assetFilePath = assetPackageAbsoluteFilePath.substring(0, assetPackageAbsoluteFilePath.lastIndexOf("/")) +
                File.separator + assetUUID + ".lic";
        return assetFilePath;
    }

}
