/*
 * Callbacks the edit screen presenter uses to show the edit type menu, video and photo-video
 * generation progress and results, downloaded materials, and the back-run conversion outcome.
 */
package com.brirevan.production.module.initial.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;

import java.util.List;

public interface IEditVideoView extends MvpView {
    void loadEditTypeFinish(List<ItemEditTypeBean> itemEditTypeBeanList);

    void onGenerateVideoProgress(int progress);

    void onGenerateVideoFinished(String outputFile, boolean isToShare);

    void onGenerateVideoFailed();

    void onGeneratePhotoVideoFinished();

    void onGeneratePhotoVideoFailed();

    void updateResourceAfterDownloadSuccess(MaterialBeanWrapper beanWrapper);

    /**
     * isSuccess is true when the convertor's error code was zero; destFilePath is the path planned
     * before converting.
     */
    void backRunVideo(boolean isSuccess, String destFilePath, MaterialBeanWrapper beanWrapper, boolean isToShare);
}
