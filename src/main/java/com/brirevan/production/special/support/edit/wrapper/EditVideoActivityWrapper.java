/*
 * Makes the publish button check preset effects before publishing. Each effect the subclass says
 * must be used is compared with what the preview's effect handle reports as applied for that
 * material type, falling back to the edit handle. If any differs, the mismatch goes to
 * unusedAssignEffect and the parent's publish handling does not run. Subclasses supply
 * getSupportData, getAssignEffect and unusedAssignEffect.
 */
package com.brirevan.production.special.support.edit.wrapper;

import android.util.Pair;

import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.view.EditVideoActivity;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Edit页面外Wrapper
 */
public abstract class EditVideoActivityWrapper<T> extends EditVideoActivity {
    private static final String TAG = "EditVideoActivityWrapper";

    /**
     * When false, publishing skips the assigned-effect comparison entirely; it is protected so
     * subclasses can switch the check off.
     */
    protected boolean mNeedCheckUseAssign = true;

    @Override
    protected void dealClickPublishBtn() {
        if (!mNeedCheckUseAssign) {
            super.dealClickPublishBtn();
            return;
        }
        // A null pair or a true second value both lead to normal publishing; only a false second
        // value diverts to unusedAssignEffect.
        Pair<List<String>, Boolean> checkIsUseAssignEffectPair = checkIsUseAssignEffect();
        if ((checkIsUseAssignEffectPair != null) && !checkIsUseAssignEffectPair.second) {
            LogUtil.i(TAG, "unusedAssignEffect");
            unusedAssignEffect(checkIsUseAssignEffectPair);
        } else {
            super.dealClickPublishBtn();
        }
    }

    /**
     * 检查当前的特效是否使用了指定的道具和贴纸
     * 当指定的道具和贴纸与实际上不一致时，返回false
     *
     * @return Pair<List < String>, Boolean>  List<String>为没有使用指定特效的特效名称，Boolean存在指定的特效没有使用返回false，没有指定特效或存在使用特效返回true
     */
    private Pair<List<String>, Boolean> checkIsUseAssignEffect() {
        LogUtil.i(TAG, "checkIsUseAssignEffect");
        // The return value is discarded; the call is made only so an implementation can prepare
        // state that getAssignEffect then reads.
        getSupportData();
        IEffectSdk effectHandle = mPreviewVideoWindow.getEffectHandle();
        IEditVideoController editHandle = mPreviewVideoWindow.getEditHandle();
        boolean isEffectSame = true;
        // Without both handles nothing can be compared, so the check passes instead of blocking
        // publishing.
        if ((effectHandle == null) || (editHandle == null)) {
            return new Pair<>(null, true);
        }

        List<BaseMaterialBean> assignEffect = getAssignEffect();
        // A null or empty assigned list means nothing is required; a null first element signals
        // that no names were collected.
        if (CollectionUtil.isEmpty(assignEffect)) {
            return new Pair<>(null, true);
        }

        List<String> noUsedAssignEffectName = new ArrayList<>();
        for (BaseMaterialBean assign : assignEffect) {
            int materialType = assign.getMaterialType();
            // The effect handle is asked first and the edit handle only as a fallback for the same
            // type, so an effect applied through either one counts as in use.
            BaseMaterialBean currentUseEffect = effectHandle.queryCurrentUseEffect(materialType);
            if (currentUseEffect == null) {
                currentUseEffect = editHandle.queryCurrentUseEditData(materialType);
            }
            // No effect at all for this type: the title is recorded, the result turns false and
            // the title comparison is skipped.
            if (null == currentUseEffect) {
                LogUtil.i(TAG, "checkIsUseAssignEffect not use assignEffect materialType [" + materialType + "] need use " + assign.getAssetTitle());
                noUsedAssignEffectName.add(assign.getAssetTitle());
                isEffectSame = false;
                continue;
            }

            String assignEffectName = assign.getAssetTitle();
            String actualEffectName = currentUseEffect.getAssetTitle();
            // Matching is by asset title, not id, and two null titles count as equal. Example:
            // assigned "A" against current "B" for one type adds "A" to the list and makes the
            // result false.
            boolean isUseSameEffect = Objects.equals(assignEffectName, actualEffectName);
            LogUtil.i(TAG, "checkIsUseAssignEffect isUseSameEffect:" + isEffectSame + " assignEffect name [" + assignEffectName + "] actualEffect name [" + actualEffectName + "]");
            // The AND keeps the result false once any entry has mismatched, whatever later entries
            // report.
            isEffectSame &= isUseSameEffect;

            if (!isUseSameEffect) {
                noUsedAssignEffectName.add(assign.getAssetTitle());
            }
        }
        return new Pair<>(noUsedAssignEffectName, isEffectSame);
    }

    /**
     * 获取页面的支持数据
     *
     * @return 额外的数据信息
     */
    public abstract T getSupportData();

    /**
     * 获取当前Edit页面指定的特效
     *
     * @return 指定的特效信息
     */
    public abstract List<BaseMaterialBean> getAssignEffect();

    /**
     * 点击发布/分享时的提示
     *
     * @param checkIsUseAssignEffectPair 未选择和选择道具信息
     */
    public abstract void unusedAssignEffect(Pair<List<String>, Boolean> checkIsUseAssignEffectPair);
}
