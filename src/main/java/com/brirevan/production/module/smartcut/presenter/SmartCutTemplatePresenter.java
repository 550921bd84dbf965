/*
 * Drives the template selection screen. It owns a smart cut manager built in the constructor and
 * starts an empty parse once initialized. It lets the caller switch templates or cancel, and it
 * relays progress, finish and error callbacks to the view. It also loads the template list from a
 * JSON descriptor on an IO thread and hands non-empty results to the view on the main thread. The
 * resource path stored by initData is read by that loader, so initData should come before
 * getTemplateList.
 */
package com.brirevan.production.module.smartcut.presenter;

import android.content.Context;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.bean.ThemeEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.ProduceBigDataSender;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.production.module.manager.resources.util.TemplateUtil;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutListener;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutManager;
import com.brirevan.production.module.smartcut.interfaces.ISmartCutTemplate;
import com.brirevan.production.module.smartcut.manager.SmartCutManager;
import com.brirevan.production.module.template.presenter.AbsTemplatePresenter;
import com.brirevan.utils.common.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmartCutTemplatePresenter extends AbsTemplatePresenter<ISmartCutTemplate>
        implements ISmartCutListener{

    private static final String TAG = "SmartCutTemplatePresenter";

    private ISmartCutManager mSmartCutManager;
    private Context mContext;
    /**
     * Set by initData and read by getTemplateList; it stays null until initData runs.
     */
    private String sdkResourcePath;

    public SmartCutTemplatePresenter(Context context) {
        super(context);
        mContext = context;
        mSmartCutManager = new SmartCutManager(mContext);
    }

    public void initData(String sdkResourcePath){
        this.sdkResourcePath = sdkResourcePath;
        mSmartCutManager.init(sdkResourcePath);
        // Starts a parse with an empty path list right after init, with this presenter registered
        // as the listener for the callbacks that follow.
        startSmartParse(new ArrayList<>());
    }

    /**
     * 开始分析素材
     *
     * @param mediaDataPathList 素材的路径列表
     */
    public void startSmartParse(List<String> mediaDataPathList) {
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
        for (MediaData mediaData : mediaDataList) {
            // Type 1 is counted as video and type 2 as picture; other types add to neither count.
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
        if (mSmartCutManager == null) return;
        mSmartCutManager.cancelParse();
    }

    /**
     * The argument is passed unchanged to the manager as its template JSON.
     */
    public void switchTemplate(String sdkTemplatePath) {
        if (mSmartCutManager == null) return;
        mSmartCutManager.switchTemplate(sdkTemplatePath);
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

    public void getTemplateList(String value) {
        // The map step runs on an IO thread and the result is delivered on the main thread. File
        // access stays off the UI thread, while the view update happens on it.
        Observable.just(value)
                .map(new Func1<String, List<ThemeEntity>>() {
                    @Override
                    public List<ThemeEntity> call(String value) {
                        TemplateWrapper templateWrapper = JSONUtil.fromJSON(value,TemplateWrapper.class);
                        LogUtil.d(TAG, "getTemplateList call: templateWrapper = "+ templateWrapper);
                        // Resolves the template list folder from the wrapper's resource data. A
                        // null wrapper makes this throw, and the exception reaches the error
                        // action below.
                        String templateListPath = ProduceFileUtil.getResourceTemplateListFolderByData(templateWrapper.getDbResource());
                        LogUtil.d(TAG, "getTemplateList call: mSdkResourcePath = "+ templateListPath);
                        // Stripping the prefix together with the separator turns "assets:/themes"
                        // into "themes" where the separator is "/". If no separator follows the
                        // prefix, the string is left unchanged.
                        if(templateListPath.startsWith("assets:")){
                            templateListPath = templateListPath.replace("assets:" + File.separator, "");
                        }
                        // Uses the resource path stored by initData; it is null if initData has
                        // not run.
                        return TemplateUtil.getTemplateList(mContext, sdkResourcePath, templateListPath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ThemeEntity>>() {
                    @Override
                    public void call(List<ThemeEntity> themeInfoEntities) {
                        // An empty or null list is only logged, so the view gets no callback in
                        // that case.
                        if (CollectionUtil.isEmpty(themeInfoEntities)) {
                            LogUtil.d(TAG, "getTemplateList: themeEntities == null");
                            return;
                        }
                        if(getView() != null){
                            getView().loadListSuccess(themeInfoEntities);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged, and the view gets no callback.
                        LogUtil.e(TAG, "getTemplateList call: ", throwable);
                    }
                });
    }
}
