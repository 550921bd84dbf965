/*
 * Base for a record screen that applies preset ("assigned") effects from a subclass. When
 * edit-type data has loaded, through the presenter callback registered in initData or the
 * loadEditTypeFinish override, it asks the subclass for its data and effects and stores the list.
 * When the camera preview starts, or when data arrives while the preview state is not 0, it posts
 * loadInitialEffect through a background hop back to the UI thread. That step marks matching panel
 * items as selected and activates each supported, downloaded effect, once until
 * hasLoadInitialEffect is cleared.
 */
package com.brirevan.production.special.support.record.wrapper;

import android.util.ArrayMap;

import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.initial.view.RecordActivity;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class RecordActivityWrapper<T> extends RecordActivity {
    private static final String TAG = "RecordActivityWrapper";
    /**
     * Created in initData as an anonymous class that routes the presenter's callback into
     * initAssignEffect.
     */
    protected AssignEffectExpandFunction assignEffectExpandFunction;
    /**
     * Replaced only by a non-empty list in loadAssignEffect; null until then, which makes
     * loadInitialEffect return early.
     */
    private List<MaterialBeanWrapper> initialMaterialBeanList;
    /**
     * Set true by the first loadInitialEffect run that has a list; subclasses clear it to allow
     * another run.
     */
    protected volatile boolean hasLoadInitialEffect = false;

    @Override
    public void initData() {
        assignEffectExpandFunction = new AssignEffectExpandFunction() {
            @Override
            public void handleWrapperEffectData(List<ItemEditTypeBean> allMaterialTypeData,
                                                List<MaterialBeanWrapper> recommendEffectBeans) {
                LogUtil.i(TAG, "handleWrapperEffectData");
                initAssignEffect(allMaterialTypeData, recommendEffectBeans);
            }
        };
        // Registered before super.initData, so the callback is in place before any of the parent's
        // initialisation runs.
        presenter.setAssignEffectExpandFunction(assignEffectExpandFunction);
        super.initData();
    }

    @Override
    public void loadEditTypeFinish(List<ItemEditTypeBean> allMaterialTypeData,
                                   List<MaterialBeanWrapper> recommendEffectBeans) {
        // Stored before the parent handles the data, so the list is already in place when the load
        // is scheduled below.
        initAssignEffect(allMaterialTypeData, recommendEffectBeans);
        super.loadEditTypeFinish(allMaterialTypeData, recommendEffectBeans);
        // When the preview state is not 0, the load is scheduled here as well;
        // hasLoadInitialEffect keeps this path and onCaptureDevicePreviewStarted from applying
        // effects twice.
        if (mPreviewWindow.getCurrentPreviewState() != 0) {
            LogUtil.i(TAG, "loadEditTypeFinish but device is not stop state so loadInitialEffect");
            loadInitialEffectAfterEditData();
        }
    }

    public List<MaterialBeanWrapper> getInitialMaterialBeanList() {
        return initialMaterialBeanList;
    }

    private void initAssignEffect(List<ItemEditTypeBean> allMaterialTypeData,
                                  List<MaterialBeanWrapper> recommendEffectBeans) {
        // The return value is discarded; the call lets the subclass refresh state that
        // getAssignEffect reads, such as the topic in OperationRecordActivity.
        getSupportData();
        List<MaterialBeanWrapper> assignEffect = getAssignEffect();
        loadAssignEffect(assignEffect);
    }

    public void loadAssignEffect(
            List<MaterialBeanWrapper> initialMaterialBeanList) {
        // A null or empty list leaves the previously stored list in place rather than clearing it.
        if (CollectionUtil.isEmpty(initialMaterialBeanList)) {
            LogUtil.w(TAG, "loadAssignEffect initialMaterialBeanList is null");
            return;
        }
        this.initialMaterialBeanList = initialMaterialBeanList;
    }

    /**
     * 将已经下载且可用的特效在列表中显示选中状态
     */
    private void handleMakeAssignEffectSelect(List<ItemEditTypeBean> allMaterialTypeData,
                                              List<MaterialBeanWrapper> recommendEffectBeans) {
        if (CollectionUtil.isEmpty(initialMaterialBeanList)) {
            LogUtil.w(TAG, "handleMakeAssignEffectSelect initialMaterialBeanList is null");
            return;
        }
        // Keyed by material type, so when two usable assigned effects share a type the later one
        // wins. Example: filter X and then filter Y of one type leave only Y in the map.
        Map<Integer, MaterialBeanWrapper> initialEffectMap = new ArrayMap<>();
        for (MaterialBeanWrapper wrapper : initialMaterialBeanList) {
            // Only effects that are supported and not downloading enter the map, so the rest never
            // show as selected.
            if (!isSupportLoadEffect(wrapper)) {
                LogUtil.w(TAG, "handleMakeAssignEffectSelect this effect maybe un download continue data: " + wrapper);
                continue;
            }
            initialEffectMap.put(wrapper.getMaterialType(), wrapper);
        }

        for (ItemEditTypeBean itemEditTypeBean : allMaterialTypeData) {
            int materialType = itemEditTypeBean.getMaterialType();
            List<MaterialBeanWrapper> materialList = itemEditTypeBean.getMaterialList();
            if (CollectionUtil.isEmpty(materialList)) {
                LogUtil.i(TAG, "handleMakeAssignEffectSelect editTypeBean data is null");
                continue;
            }
            // Types with no usable assigned effect keep the selection the panel already had.
            MaterialBeanWrapper makerEffectData = initialEffectMap.get(materialType);
            if (makerEffectData == null) {
                continue;
            }
            LogUtil.i(TAG, "make effect select data:" + makerEffectData);

            itemEditTypeBean.setSelectMaterialBean(makerEffectData);

            for (int i = 0; i < materialList.size(); i++) {
                MaterialBeanWrapper wrapper = materialList.get(i);
                if (Objects.equals(makerEffectData.getMaterialId(),
                        wrapper.getMaterialId())) {
                    // The panel's first item with the same material id is replaced by the assigned
                    // wrapper itself, so the list and the selection refer to the same object.
                    materialList.set(i, makerEffectData);
                    break;
                }
            }
        }

        if (CollectionUtil.isEmpty(recommendEffectBeans)) {
            LogUtil.i(TAG, "handleMakeAssignEffectSelect recommendEffectBeans is null ");
            return;
        }

        // The adapter's selection is set for each recommended item whose id equals the usable
        // assigned effect of its type.
        for (MaterialBeanWrapper wrapper : recommendEffectBeans) {
            MaterialBeanWrapper initialEffectData =
                    initialEffectMap.get(wrapper.getMaterialType());
            if (initialEffectData == null) {
                continue;
            }

            if (Objects.equals(initialEffectData.getMaterialId(), wrapper.getMaterialId())) {
                LogUtil.i(TAG, "make effect select with recommendEffectBeans data:" + initialEffectData);
                mPropsEffectAdapter.setCurrentSelectMaterial(initialEffectData);
            }
        }
    }

    /**
     * @param wrapper 材料包装类
     * @return true: 已经同步且可用, false: 不可用，可能已经在下载过程中
     */
    private boolean isSupportLoadEffect(MaterialBeanWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }

        ProduceResManager produceResManager = (ProduceResManager) ProduceResManager.getInstance(
                this);
        boolean isCurrentWatchSupport =
                produceResManager.isCurrentWatchSupportByMaterial(wrapper.getMaterialType(),
                        wrapper.getDbResource());

        // Both the downloading and the waiting-to-download states count as not ready; any other
        // state passes this half of the check.
        boolean notDownloading =
                wrapper.getDownloadState() != ViewDownloadState.DOWNLOADING && wrapper
                        .getDownloadState() != ViewDownloadState.WAITING_DOWNLOAD;
        // Both conditions must hold; support is judged from the wrapper's material type and
        // database resource.
        return isCurrentWatchSupport && notDownloading;
    }

    @Override
    public void onCaptureDevicePreviewStarted(int previewSize) {
        super.onCaptureDevicePreviewStarted(previewSize);
        // The parent finishes its own preview-start handling before the assigned effects are
        // scheduled.
        loadInitialEffectAfterEditData();
    }

    /**
     * 编辑数据在后台线程加载，再由UI线程交给编辑面板；排在其后加载指定特效，面板才有数据可选
     */
    private void loadInitialEffectAfterEditData() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The hop back to the UI thread is needed because loadInitialEffect changes the
                // edit panel and adapter.
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInitialEffect();
                    }
                });
            }
        });
    }

    protected void loadInitialEffect() {
        LogUtil.i(TAG, "loadInitialEffect");
        // No list has been stored yet; the flag stays false, so a later call can still apply the
        // effects.
        if (initialMaterialBeanList == null) {
            LogUtil.d(TAG, "initialMaterialBeanList is null");
            return;
        }

        if (hasLoadInitialEffect) {
            LogUtil.d(TAG, "loadInitialEffect hasLoadInitialEffect");
            return;
        }

        // Set before any effect is applied, so effects skipped below are not retried until a
        // subclass clears the flag.
        hasLoadInitialEffect = true;

        // The stored list doubles as the recommendation list, so the adapter ends up selecting
        // each usable assigned effect.
        handleMakeAssignEffectSelect(editSelectionView.getEditData(), initialMaterialBeanList);

        for (MaterialBeanWrapper wrapper : initialMaterialBeanList) {
            // Effects that are unsupported or still downloading are skipped for this run, and the
            // flag set above stops an automatic retry.
            if (!isSupportLoadEffect(wrapper)) {
                LogUtil.w(TAG, "handleRecordEffect is not supportLoadEffect data: " + wrapper);
                continue;
            }

            if (wrapper.getName().contains("时间")) {
                // 名称含“时间”的特效不直接激活，交由handleRecordEffect处理
                handleRecordEffect(wrapper);
            } else {
                editSelectionView.activeSelectEffect(wrapper);
            }
        }
    }

    /**
     * Callback handed to the presenter through setAssignEffectExpandFunction; the implementation
     * in initData forwards to initAssignEffect.
     */
    public interface AssignEffectExpandFunction {
        /**
         * 处理Record页面默认指定的特效
         */
        void handleWrapperEffectData(List<ItemEditTypeBean> allMaterialTypeData,
                List<MaterialBeanWrapper> recommendEffectBeans);

    }

    /**
     * 获取页面的支持数据
     *
     * @return 额外的数据信息
     */
    public abstract T getSupportData();

    /**
     * 获取当前Record页面指定的特效
     *
     * @return 特效信息
     */
    public abstract List<MaterialBeanWrapper> getAssignEffect();
}
