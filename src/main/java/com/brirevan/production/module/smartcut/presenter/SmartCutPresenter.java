/*
 * Connects the smart cut screen to the manager. initData creates and initializes the manager, and
 * startSmartParse hands it the media paths with this presenter as listener. Progress, finish and
 * error callbacks are relayed to the attached view when one is present. The presenter also counts
 * the chosen videos and pictures for a reporting event, and release or cancelParse stops a running
 * parse.
 */
package com.brirevan.production.module.smartcut.presenter;

import android.content.Context;

import com.brirevan.common.bean.MediaData;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutListener;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutManager;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutView;
import com.brirevan.production.module.smartcut.manager.SmartCutManager;
import com.brirevan.production.module.template.presenter.AbsTemplatePresenter;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

public class SmartCutPresenter extends AbsTemplatePresenter<ISmartCutView> implements ISmartCutListener {

    private static final String TAG = "SmartCutPresenter";

    private ISmartCutManager mSmartCutManager;
    private Context mContext;

    public SmartCutPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public void initData(String sdkResourcePath) {
        mSmartCutManager = new SmartCutManager(mContext);
        mSmartCutManager.init(sdkResourcePath);
    }

    /**
     * 开始分析素材
     *
     * @param mediaDataPathList 素材的路径列表
     */
    public void startSmartParse(List<String> mediaDataPathList) {
        // initData must run first, since the manager field is only assigned there; before that
        // this call throws a NullPointerException.
        mSmartCutManager.startSmartParse(mediaDataPathList, this);
    }

    /**
     * 素材选择事件上报
     *
     * @param mediaDataList 素材列表
     * @param templatePath  模板名称
     */
    public void uploadResourceChoiceEvent(List<MediaData> mediaDataList, String templatePath) {
        if (CollectionUtil.isEmpty(mediaDataList)) {
            return;
        }
        int picNum = 0;
        int videoNum = 0;
        // Type 1 counts as a video and type 2 as a picture, and other types are ignored. For
        // example, two type-1 items and one type-3 item report 0 pictures and 2 videos.
        for (MediaData mediaData : mediaDataList) {
            if (mediaData.getType() == 1) {
                videoNum += 1;
            } else if (mediaData.getType() == 2) {
                picNum += 1;
            }
        }
        ProduceBigDataSender.uploadAiCutResChoiceEvent(mContext, picNum, videoNum, templatePath);
    }

    @Override
    public void release() {
        super.release();
        cancelParse();
    }

    public void cancelParse() {
        // Covers release running before initData has created the manager.
        if (mSmartCutManager == null) return;
        mSmartCutManager.cancelParse();
    }

    @Override
    public void onSmartCutProgress(float progress) {
        if (getView() != null) {
            getView().updateSmartCutProgress(progress);
        }
    }

    @Override
    public void onSmartCutFinish(String templateInfoInfoJson) {
        if (getView() != null) {
            getView().onSmartCutFinish(templateInfoInfoJson);
        }
    }

    @Override
    public void onSmartCutError(int errorCode) {
        if (getView() != null) {
            getView().onSmartCutError(errorCode);
        }
    }
}
