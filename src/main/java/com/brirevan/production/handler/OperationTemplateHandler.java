/*
 * Applies the base flow to template wrappers, with support decided by TemplateUtil. After
 * downloads, go2Target looks only at the first wrapper and branches on its template type. Type 1
 * opens SmartCut with the resource folder at once. Types 2 and 3 convert the template into album
 * or mimo data and show a MediaPickerHintDialog, whose confirm initializes the SDK and opens the
 * matching screen. At most one hint dialog is kept, in mMediaPickerHintDialog; it is closed before
 * a new one is built, on cancel or confirm, and in clearData.
 */
package com.brirevan.production.handler;

import android.content.Context;

import com.brirevan.common.bean.BaseTopic;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.production.module.manager.resources.util.TemplateUtil;
import com.brirevan.production.module.mimo.view.MimoActivity;
import com.brirevan.production.module.photoalbum.dialog.MediaPickerHintDialog;
import com.brirevan.production.module.photoalbum.view.PhotoAlbumActivity;
import com.brirevan.production.module.smartcut.view.SmartCutActivity;
import com.brirevan.video.production.module.veltatix.mimo.bean.MimoData;
import com.brirevan.video.production.module.veltatix.photoalbum.bean.PhotoAlbumData;
import com.brirevan.vlog.business.production.R;

import java.util.List;
import java.util.Locale;

/**
 * 作品使用 以模板为素材 处理 逻辑
 * 1.判断当前 手表是否支持，提示更新手表版本
 * 2.判断 资源是否都已经下载，如果没有下载 需要先进行下载 下载完成后 再行跳转
 * 3.资源下载成功后 使用模板方式 判断是否需要提示用户，如果需要 则提示，然后跳转
 * 4.没有用户提示，则直接跳转
 */
public class OperationTemplateHandler extends BaseOperationResHandler<TemplateWrapper> {

    private static final String TAG = "OperationTemplateHandler";

    /**
     * Holds the album or mimo hint dialog; replaced each time one is built.
     */
    private MediaPickerHintDialog mMediaPickerHintDialog;

    public OperationTemplateHandler(Context context, BaseTopic baseTopic, List<TemplateWrapper> absResourceWrapperList) {
        super(context, baseTopic, absResourceWrapperList);
    }

    /**
     * 判断当前手表是否支持该资源
     *
     * @return 当前版本是否支持
     */
    @Override
    public boolean isCurrentWatchSupportByRes(TemplateWrapper templateWrapper) {
        return TemplateUtil.isCurrentWatchSupport(templateWrapper.getDbResource());
    }

    @Override
    public void go2Target() {
        // Only the first wrapper decides the target; partakeOperation returns early on an empty
        // list, so that path never reaches here.
        TemplateWrapper templateWrapper = mAbsResourceWrapperList.get(0);
        if (templateWrapper == null) {
            LogUtil.d(TAG, "go2Target templateWrapper is null");
            return;
        }
        LogUtil.d(TAG, "go2Target");
        // Any type other than 1, 2 or 3 does nothing.
        switch (templateWrapper.getTemplateType()) {
            case 1:
                // 智能剪辑模板
                initVeltaTixSdk();
                SmartCutActivity.startSmartCutActivity(mContext,
                        ProduceFileUtil.getResourceFolderByData(templateWrapper.getDbResource()),
                        mBaseTopic);
                break;
            case 2:
                // 模板是相册
                dealClickPhotoAlbum(templateWrapper.getDbResource());
                break;
            case 3:
                // 模板是mimo
                dealClickMimo(templateWrapper.getDbResource());
                break;
            default:
                break;
        }
    }

    @Override
    public void clearData() {
        // The base cleanup removes the listener and the update dialog first; the hint dialog is
        // closed after it.
        super.clearData();
        dismissHintStrDialog();
    }

    private void dealClickPhotoAlbum(DbTemplate dbTemplate) {
        dismissHintStrDialog();
        // The album data supplies the min and max photo counts, formatted with the default locale
        // into photo_album_hint, min first and max second.
        final PhotoAlbumData data = TemplateUtil.covertPhotoAlbumData(mContext, dbTemplate);
        mMediaPickerHintDialog = MediaPickerHintDialog.builder(mContext)
            .setSelectTemplate(data)
            .setHintStr(String.format(Locale.getDefault(), mContext.getString(R.string.photo_album_hint),
                data.getPhotosAlbumReplaceMin(), data.getPhotosAlbumReplaceMax()))
            .setListener(new MediaPickerHintDialog.OnDialogClickListener<PhotoAlbumData>() {
                @Override
                public void onCancel() {
                    dismissHintStrDialog();
                }

                @Override
                public void onConfirm(PhotoAlbumData data) {
                    // The SDK is initialized only on confirm, so cancelling never initializes it.
                    initVeltaTixSdk();
                    // Here data is the callback argument, which shadows the one built above; the
                    // SDK and template names come from dbTemplate.
                    PhotoAlbumActivity.startPhotoAlbumActivity(mContext,
                        dbTemplate.getSdkName(), dbTemplate.getName(), data, mBaseTopic);
                    dismissHintStrDialog();
                }
            }).build();
        mMediaPickerHintDialog.show();
    }

    private void dealClickMimo(DbTemplate dbTemplate) {
        dismissHintStrDialog();
        final MimoData data = TemplateUtil.covertMimoData(mContext, dbTemplate);
        // A failed conversion only logs and returns, so no dialog is shown and nothing opens.
        if (data == null) {
            LogUtil.d(TAG, "dealClickMimo: mimo data is null!");
            return;
        }
        // The hint gets one format argument: the number of shot video infos in the mimo data.
        mMediaPickerHintDialog = MediaPickerHintDialog.builder(mContext)
            .setSelectTemplate(data)
            .setHintStr(String.format(Locale.getDefault(), mContext.getString(R.string.mimo_hint), data.getTotalShotVideoInfos().size()))
            .setListener(new MediaPickerHintDialog.OnDialogClickListener<MimoData>() {
                @Override
                public void onCancel() {
                    dismissHintStrDialog();
                }

                @Override
                public void onConfirm(MimoData data) {
                    initVeltaTixSdk();
                    // The name passed on comes from the mimo data, while the album path uses
                    // dbTemplate.getName().
                    MimoActivity.startMimoActivity(mContext, dbTemplate.getSdkName(), data.getName(),
                        data, mBaseTopic);
                    dismissHintStrDialog();
                }
            }).build();
        mMediaPickerHintDialog.show();
    }

    private void dismissHintStrDialog() {
        if (mMediaPickerHintDialog != null && mMediaPickerHintDialog.isShowing()) {
            mMediaPickerHintDialog.dismiss();
            mMediaPickerHintDialog = null;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
