/*
 * Wraps the static human-detection calls of NvsStreamingContext. It covers base face-detection
 * init, extra models chosen by an int data type, and detection data files chosen the same way. One
 * flag records that base init was attempted. The extension models refuse to load until it is set,
 * and release closes detection only when it is set, then clears it. A single shared instance
 * serves all callers.
 */
package com.brirevan.video.production.module.veltatix.effect;

import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.effect.interfaces.IHumanDetectionHandle;

public class VeltaTixHumanDetectionHandle implements IHumanDetectionHandle {
    private static final String TAG = "VeltaTixHumanDetectionHandle";
    //人体模型是否初始化完成
    private boolean isInitFinishHumanDetection;

    private static VeltaTixHumanDetectionHandle mInstance;

    public static VeltaTixHumanDetectionHandle getInstance() {
        if (mInstance == null) {
            // Locks on VeltaTixEffectSdk's class object, the same lock
            // VeltaTixEffectSdk.getInstance uses.
            synchronized (VeltaTixEffectSdk.class) {
                mInstance = new VeltaTixHumanDetectionHandle();
            }
        }
        return mInstance;
    }

    private VeltaTixHumanDetectionHandle() {

    }

    /**
     * 初始化人脸检测
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    @Override
    public boolean initHumanDetection(Context context) {
        // After the first attempt this returns true without calling the streaming context again,
        // even if that attempt returned false.
        if (isInitFinishHumanDetection) {
            LogUtil.i(TAG, "initHumanDetection is init finish");
            return true;
        }
        boolean result = NvsStreamingContext.initHumanDetection(
                context.getApplicationContext(),
                "assets:/facemode/ms/ms_face_v1.2.2.model", "", 3);
        LogUtil.i(TAG, "人脸检测初始化结果：" + result);
        // Set whatever the result, so the extension guards and releaseHumanDetection treat any
        // attempt as finished.
        isInitFinishHumanDetection = true;
        return result;
    }

    @Override
    public boolean initHumanDetectionExt(Context context, int dataType) {
        boolean result = false;
        // Data type 1 loads the segmentation model and 2 loads the expression model; any other
        // value is logged and returns false.
        switch (dataType) {
            case 1:
                result = initSegmentationDetectionExtData(context, "assets:/facemode/ms/ms_humanseg_v1.0.0.model",
                        256);
                break;
            case 2:
                result = initAvatarExpressionDetectionExtData(context);
                break;
            default:
                LogUtil.w(TAG, "dataType:" + dataType + " don't support initHumanDetectionExt");
                break;
        }

        return result;
    }

    @Override
    public boolean setupHumanDetectionData(Context context, int dataType) {
        boolean result = false;
        // The caller's numbering differs from the streaming context's:
        // setupHumanDetectionData(context, 1) passes data type 0 with the fake-face file, and 2
        // passes type 1 with the makeup file; other values return false.
        switch (dataType) {
            case 1:
                result = setupFakeFaceData("assets:/facemode/common/fakeface.dat", 0);
                break;
            case 2:
                result = setupMakeUpData("assets:/facemode/common/makeup106_v1.0.2.dat", 1);
                break;
            default:
                LogUtil.w(TAG, "dataType:" + dataType + " don't support setupHumanDetectionData");
                break;
        }

        return result;
    }

    private boolean setupFakeFaceData(String dataPath, int dataType) {
        // Not guarded by the init flag, so it calls the streaming context even before base
        // detection has been attempted.
        boolean result = NvsStreamingContext.setupHumanDetectionData(dataType, dataPath);
        LogUtil.i(TAG, "假脸检测数据加载结果:" + result);
        return result;
    }

    private boolean setupMakeUpData(String dataPath, int dataType) {
        boolean result = NvsStreamingContext.setupHumanDetectionData(dataType, dataPath);
        LogUtil.i(TAG, "美妆检测数据加载结果:" + result);
        return result;
    }

    /**
     * 初始化人体分割
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    private boolean initSegmentationDetectionExtData(Context context, String modelDir, int humanAction) {
        // Returns false without calling the streaming context until initHumanDetection has been
        // attempted.
        if (!isInitFinishHumanDetection) {
            LogUtil.i(TAG, "initSegmentationDetectionExtData must finish HumanDetection");
            return false;
        }
        boolean result = NvsStreamingContext.initHumanDetectionExt(context.getApplicationContext(),
                modelDir, null, humanAction);
        LogUtil.i(TAG, "背景分割模型加载结果:" + result);
        return result;
    }

    /**
     * 初始化人脸头像检测
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    private boolean initAvatarExpressionDetectionExtData(Context context) {
        if (!isInitFinishHumanDetection) {
            LogUtil.i(TAG, "initSegmentationDetectionExtData must finish HumanDetection");
            return false;
        }
        boolean result = NvsStreamingContext.initHumanDetectionExt(context.getApplicationContext(),
                "assets:/facemode/common/ms_expression_v1.0.2.model", null, 4);
        LogUtil.i(TAG, "人脸头像检测模型加载结果:" + result);
        return result;
    }

    /**
     * 人体模型是否初始化完成
     */
    @Override
    public boolean isInitFinishHumanDetection() {
        // True from the first initHumanDetection attempt until releaseHumanDetection succeeds.
        return isInitFinishHumanDetection;
    }

    /**
     * 销毁人脸检测
     */
    @Override
    public boolean releaseHumanDetection() {
        // Without a prior init attempt, returns false and skips the close. After closing, the flag
        // is cleared so the next initHumanDetection calls the streaming context again.
        if (!isInitFinishHumanDetection) {
            LogUtil.i(TAG, "releaseHumanDetection must finish HumanDetection");
            return false;
        }
        NvsStreamingContext.closeHumanDetection();
        LogUtil.i(TAG, "销毁人体检测机制");
        isInitFinishHumanDetection = false;
        return true;
    }
}
