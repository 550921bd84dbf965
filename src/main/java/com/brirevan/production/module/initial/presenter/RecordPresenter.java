/*
 * Backs the recording screen: loads the edit-type cards and prop effects for the view, reloads
 * single materials after download, and starts human detection when the device supports the face
 * model. initEffectResource initialises four resource helpers on a background runnable and then
 * calls loadEditTypeData, which sets hasLoadEditTypeFinish and notifies the view. The presenter
 * also answers small queries for the recording flow: current material, whether to capture sound,
 * the recording path and a cached flag for system storage space.
 */
package com.brirevan.production.module.initial.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.initial.interfaces.IRecordView;
import com.brirevan.production.module.manager.resources.impl.FilterResHelper;
import com.brirevan.production.module.manager.resources.impl.ForegroundEffectResHelper;
import com.brirevan.production.module.manager.resources.impl.HumanEffectResHelper;
import com.brirevan.production.module.manager.resources.impl.MusicResHelper;
import com.brirevan.production.module.manager.resources.loader.EditResourceLoader;
import com.brirevan.production.special.support.record.wrapper.RecordActivityWrapper;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.effect.VeltaTixEffectSdk;
import com.brirevan.video.production.module.veltatix.effect.interfaces.InitHumanDetectionListener;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the human-detection listener so the effect SDK reports initialisation
 * success or failure back here, where both outcomes are only logged.
 */
public class RecordPresenter extends MvpBasePresenter<IRecordView> implements InitHumanDetectionListener {
    private static final String TAG = "RecordPresenter";
    public static final int MIN_RECORD_TIME = 2 * 1000;

    private Context mContext;
    private EditResourceLoader editResourceLoader;
    private IEffectSdk effectSdk;

    /**
     * 系统空间是否足够
     */
    private boolean mIsSystemSpaceEnough;
    /**
     * 编辑类型更新完成
     */
    private boolean hasLoadEditTypeFinish;
    /**
     * Optional hook that may adjust the card and prop lists before they reach the view; when null
     * the lists pass through unchanged.
     */
    protected RecordActivityWrapper.AssignEffectExpandFunction assignEffectExpandFunction;

    public RecordPresenter(Context context) {
        mContext = context;
        editResourceLoader = EditResourceLoader.getInstance(context);
        effectSdk = VeltaTixEffectSdk.getInstance(context);
    }

    public void setAssignEffectExpandFunction(RecordActivityWrapper.AssignEffectExpandFunction assignEffectExpandFunction) {
        this.assignEffectExpandFunction = assignEffectExpandFunction;
    }

    /**
     * Loads cards for music, foreground effect, filter and speed; on face-model devices the first
     * face card is inserted at position 1, so whatever was at index 1 and after moves one place
     * right.
     */
    public void loadEditTypeData() {
        List editWrappers = editResourceLoader.loadEditTypeData(
                EditResourceLoader.createLoadEditData(MaterialType.EDIT_MUSIC),
                EditResourceLoader.createLoadEditData(MaterialType.EFFECT_FOREGROUND),
                EditResourceLoader.createLoadEditData(MaterialType.EFFECT_FILTER),
                EditResourceLoader.createLoadEditData(MaterialType.EDIT_CHANG_SPEED));
        if (FuncUtil.supportFaceModel()) {
            List faceWrappers = editResourceLoader.loadEditTypeData(
                    EditResourceLoader.createLoadEditData(MaterialType.EFFECT_FACE));
            // If the face or base list is empty the method returns early: the view is not notified
            // and hasLoadEditTypeFinish stays unchanged.
            if (CollectionUtil.isEmpty(faceWrappers) || CollectionUtil.isEmpty(editWrappers) || editWrappers.size() < 1) {
                return;
            }
            // 要将该卡片放到第2个位置显示，所以首先拿到对应的卡片，放到对应的位置处
            editWrappers.add(1, faceWrappers.get(0));
        }
        // 确保View不为空
        if (getView() != null && isViewAttached()) {
            // 标识已经更新完成
            hasLoadEditTypeFinish = true;
            // Prop effects are read from the loader's cache manager, and the hook runs on both
            // lists before the view receives them.
            List<MaterialBeanWrapper> materialBeanWrappers = editResourceLoader.getResCacheManager().loadPropsEffectResource();
            if (assignEffectExpandFunction != null) {
                assignEffectExpandFunction.handleWrapperEffectData(editWrappers, materialBeanWrappers);
            }
            getView().loadEditTypeFinish(editWrappers, materialBeanWrappers);
        }
    }

    /**
     * Wraps the effect the SDK reports as in use for this material type, or returns null when none
     * is active.
     */
    public MaterialBeanWrapper loadUseMaterial(int materialType) {
        BaseMaterialBean veltaTixMaterialBean = effectSdk.queryCurrentUseEffect(materialType);
        if (veltaTixMaterialBean == null) {
            return null;
        }
        return new MaterialBeanWrapper(veltaTixMaterialBean);
    }

    /**
     * Reloads one downloaded material of the given type on the io scheduler and updates the view
     * on the main thread; a null result or detached view skips the update.
     */
    public void reloadMaterialAfterDownloadSuccess(final int materialType, final String name) {
        LogUtil.d(TAG, "reloadMaterialAfterDownloadSuccess: materialType = [" + materialType + "], name = [" + name + "]");
        Observable.just(name).map(new Func1<String, MaterialBeanWrapper>() {
            @Override
            public MaterialBeanWrapper call(String workName) {
                return editResourceLoader.loadPropsEffectResource(materialType, workName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MaterialBeanWrapper>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, "reloadMaterialAfterDownloadSuccess#onError: ", ex);
            }

            @Override
            public void onNext(MaterialBeanWrapper materialBeanWrapper) {
                LogUtil.i(TAG, "reloadMaterialAfterDownloadSuccess#onNext: " + materialBeanWrapper);
                if (getView() != null && materialBeanWrapper != null) {
                    //更新下载不同素材之后的UI
                    getView().updateResourceAfterDownloadSuccess(materialBeanWrapper);
                }
            }
        });
    }

    /**
     * 是否拍摄时收集音频
     *
     * @return true:需要收集音频, false:不需要
     */
    public boolean isCollectSound() {
        // Sound is captured only when no music has been chosen in the current edit data, so
        // recorded audio does not compete with the selected track.
        return EditVideoHelper.getInstance().getEditData().getMusicInfoBean() == null;
    }

    /**
     * Devices without face-model support skip detection entirely; otherwise the result arrives
     * later through the listener callbacks below.
     */
    public void initHumanDetection() {
        if(!FuncUtil.supportFaceModel()){
            LogUtil.i(TAG,"not support face model");
            return;
        }

        effectSdk.initHumanDetection(mContext,this);
    }

    /**
     * The edit-type selection cache is cleared before the SDK releases effects.
     */
    public void releaseAllEffect() {
        editResourceLoader.clearAllEditTypeSelectDataCache();
        effectSdk.releaseAllEffect();
    }

    public boolean isHasLoadEditTypeFinish() {
        return hasLoadEditTypeFinish;
    }

    /**
     * The four helpers are initialised in sequence before loadEditTypeData, so card loading runs
     * after every initResources call has returned, all on the same background runnable.
     */
    public void initEffectResource() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                HumanEffectResHelper.getInstance(mContext).initResources();
                ForegroundEffectResHelper.getInstance(mContext).initResources();
                FilterResHelper.getInstance(mContext).initResources();
                MusicResHelper.getInstance(mContext).initResources();
                loadEditTypeData();
            }
        });
    }

    @Override
    public void onInitHumanDetectionFinish() {
        LogUtil.i(TAG, "人体检测初始化完成");
    }

    @Override
    public void onInitHumanDetectionFail(String message) {
        LogUtil.i(TAG, "人体检测初始化失败");
    }

    /**
     * 获取视频录制存放的源路径
     *
     * @return 源路径
     */
    public String getVideoRecordPath() {
        // Without a logged-in account there is no user id, so null is returned instead of a path.
        DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
        if (accountInfo == null) {
            return null;
        }
        return VLogVideoFileUtil.getSourceVideoFilePath(
                accountInfo.getVlogerId());
    }

    /**
     * 刷新系统空间
     */
    public void refreshSystemSpaceEnough() {
        // The check runs on a background runnable, so the flag updates only after it finishes;
        // until the first refresh completes isSystemSpaceEnough returns false.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mIsSystemSpaceEnough = StorageUtil.isSystemSpaceEnough();
            }
        });
    }

    /**
     * 系统空间是否足够
     *
     * @return true:足够, false:不足
     */
    public boolean isSystemSpaceEnough() {
        // Returns the last cached result and does not itself check storage.
        return mIsSystemSpaceEnough;
    }
}
