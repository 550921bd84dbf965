/*
 * Serves IProductionService for other modules. It opens the production, countdown and record
 * screens through ProductionJumpServe, and refreshes server resources when ProduceSpUtil reports
 * enough elapsed time. It renders a tail-leader video with the shared EditVideoHelper and turns a
 * topic's effect list into a material or template operation handler. onCreate must run before
 * generateTailLeaderVideo, since only onCreate fills the sdk field. Each generation links the
 * VeltatixSDK use count under TAG, and the finished, cancelled and failed callbacks all schedule
 * the matching unlink through releaseSdk.
 */
package com.brirevan.production.component;

import android.content.Context;

import com.brirevan.common.bean.BaseResBean;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.discovery.service.production.IOperationResHandler;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.log.LogUtil;
import com.brirevan.production.handler.OperationMaterialListHandler;
import com.brirevan.production.handler.OperationTemplateHandler;
import com.brirevan.production.jump.ProductionJumpServe;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.manager.resources.impl.AbsResHelper;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
import com.brirevan.production.module.manager.resources.util.ProduceSpUtil;
import com.brirevan.production.special.CreateTailLeaderTimeLineHelper;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;

import java.util.ArrayList;
import java.util.List;

public class ProductionService implements IProductionService {

    private static final String TAG = "ProductionService";

    /**
     * Delay handed to HandlerUtil.runOnUIThreadDelay by releaseSdk before the SDK use count is
     * unlinked.
     */
    public static final int DELAY_UN_LINK_SDK = 100;
    /**
     * Set only in onCreate, from the application context. It is null until then, so
     * generateTailLeaderVideo would throw if called earlier.
     */
    private VeltatixSDK sdk;

    @Override
    public void startProductionActivity(Context context) {
        // Passes null as the second argument; the countdown and record launchers below do the
        // same.
        ProductionJumpServe.startProductionActivity(context, null);
    }

    @Override
    public void startSelectCountdownActivityForResult(Context context, int requestCode) {
        ProductionJumpServe.startSelectCountdownActivity(context, null, requestCode);
    }

    @Override
    public void startRecordActivity(Context context) {
        ProductionJumpServe.startRecordActivity(context, null);
    }

    @Override
    public void prepareRequestServerResource(Context context) {
        // 判断是否应该去请求资源
        boolean shouldRequestResource = ProduceSpUtil.shouldRequestMoreThanLongTime(context);
        LogUtil.i(TAG, "prepareRequestServerResource: shouldRequestResource: " + shouldRequestResource);

        // When the check is false nothing is requested, and only the log line above records the
        // decision.
        if (shouldRequestResource) {
            ProduceResManager.getInstance(context).startUpdateBusiness();
        }
    }

    @Override
    public void generateTailLeaderVideo(Context context, String fiestText, String brandText, String versionText,
            final GenerateTailLeaderVideoListener generateTailLeaderVideoListener) {
        // Init and link come first, so the SDK stays linked for the whole render. The link under
        // TAG is balanced only by releaseSdk in the finished and failed callbacks, not by progress
        // updates.
        sdk.tryInitSDK();
        sdk.linkPageUseSdkCount(TAG);
        final EditVideoHelper editVideoHelper = EditVideoHelper.getInstance();
        editVideoHelper.setEditVideoController(1);
        // Builds the timeline from the three texts; its output path is later the target given to
        // generateVideo.
        BaseVideoData baseVideoData = CreateTailLeaderTimeLineHelper.create(fiestText, brandText, versionText);
        editVideoHelper.setVideoData(baseVideoData);
        editVideoHelper.setGenerateVideoCallback(new IEditVideoController.GenerateVideoCallback() {
            @Override
            public void onGenerateVideoProgress(int progress) {
                LogUtil.i(TAG, "onGenerateVideoProgress progress:" + progress);
                // The listener may be null; progress is then only logged.
                if (generateTailLeaderVideoListener != null) {
                    generateTailLeaderVideoListener.onGenerateVideoProgress(progress);
                }
            }

            @Override
            public void onGenerateVideoFinished(String videoFile, boolean isCancel) {
                LogUtil.i(TAG, "onGenerateVideoFinished outputFilePath:" + videoFile);
                if (generateTailLeaderVideoListener != null) {
                    // A cancelled render reports onGenerateVideoCancel instead of a result, and a
                    // normal finish always passes false for the cancel flag.
                    if (isCancel) {
                        generateTailLeaderVideoListener.onGenerateVideoCancel();
                    } else {
                        generateTailLeaderVideoListener.onGenerateVideoFinished(videoFile, false);
                    }
                }
                // Reached whether or not a listener exists, so the SDK link from this call is
                // released on finish and on cancel alike.
                releaseSdk();
            }

            @Override
            public void onGenerateVideoFailed() {
                LogUtil.i(TAG, "onGenerateVideoFailed");
                if (generateTailLeaderVideoListener != null) {
                    generateTailLeaderVideoListener.onGenerateVideoFailed();
                }
                // Failure also releases the link; without this call the use count taken above
                // would stay linked.
                releaseSdk();
            }
        });
        // Generation starts only once the callback is in place, so a very fast finish reaches it.
        editVideoHelper.generateVideo(baseVideoData.getOutputVideoPath());
    }

    @Override
    public boolean stopGenerateVideo() {
        // Acts on the same EditVideoHelper singleton that generateTailLeaderVideo configures and
        // returns its result unchanged.
        return EditVideoHelper.getInstance()
                .stopGenerateVideo();
    }

    @Override
    public IOperationResHandler createOperationResHandlerByTopic(Context context, BaseTopic baseTopic) {
        // Each guard returns null, so callers must treat null as no handler. A missing context, a
        // missing topic or an empty effects list all end here.
        if (context == null) {
            LogUtil.d(TAG, "createOperationResHandlerByTopic: context is null");
            return null;
        }

        if (baseTopic == null) {
            LogUtil.d(TAG, "createOperationResHandlerByTopic: baseTopic is null");
            return null;
        }

        if (CollectionUtil.isEmpty(baseTopic.getEffects())) {
            LogUtil.d(TAG, "createOperationResHandlerByTopic: Effects is empty");
            return null;
        }

        int videoType = baseTopic.getVideoType();
        LogUtil.d(TAG, "createOperationResHandlerByTopic: baseTopic = " + baseTopic);
        // 0：素材，1：模板
        switch (videoType) {
            // videoType 0 builds a material list handler and 1 a template handler. Any other value
            // falls through to return null.
            case 0:
                return createOperationMaterialListHandler(context, baseTopic);
            case 1:
                return createOperationTemplateHandler(context, baseTopic);
            default:
                break;
        }
        return null;
    }

    /**
     * Keeps the effects' order and drops any entry that is null, has no helper for its type, or
     * has a name the helper cannot resolve. For example, three effects of which one is null and
     * one has no helper give a one-element list.
     */
    private OperationMaterialListHandler createOperationMaterialListHandler(Context context, BaseTopic baseTopic) {
        List<BaseResBean> baseResBeanList = baseTopic.getEffects();
        List<MaterialBeanWrapper> materialBeanWrapperList = new ArrayList<>();
        for (int i = 0; i < baseResBeanList.size(); i++) {
            BaseResBean baseResBean = baseResBeanList.get(i);
            if (baseResBean != null) {
                // The lookup uses the application context, while the handler below still receives
                // the caller's context.
                AbsResHelper produceResHelper = (AbsResHelper) ProduceResManager.getInstance(context.getApplicationContext()).
                        getResourceHelperProduceType(baseResBean.getType());
                if (produceResHelper == null) {
                    LogUtil.w(TAG, "createOperationMaterialListHandler produceResHelper is null baseResBean:" +
                            baseResBean);
                    continue;
                }
                MaterialBeanWrapper materialBeanWrapper = (MaterialBeanWrapper) produceResHelper.queryBusinessResource(baseResBean.getName());
                if (materialBeanWrapper != null) {
                    materialBeanWrapperList.add(materialBeanWrapper);
                }
            }
        }

        // If every effect was dropped, no handler is made and the caller gets null.
        if (materialBeanWrapperList.size() == 0) {
            LogUtil.d(TAG, "createOperationMaterialListHandler: materialBeanWrapperList is empty");
            return null;
        }

        return new OperationMaterialListHandler(context, baseTopic, materialBeanWrapperList);
    }

    /**
     * Only the first effect is read; the caller's non-empty check guarantees get(0) has an
     * element, and any further effects are ignored.
     */
    private OperationTemplateHandler createOperationTemplateHandler(Context context, BaseTopic baseTopic) {
        BaseResBean baseResBean = baseTopic.getEffects()
                .get(0);
        if (baseResBean == null) {
            LogUtil.d(TAG, "createOperationTemplateHandler: baseResBean is null");
            return null;
        }

        TemplateResHelper templateResHelper = TemplateResHelper.getInstance(context);
        TemplateWrapper templateWrapper = templateResHelper.queryBusinessResource(baseResBean.getName());
        if (templateWrapper == null) {
            LogUtil.d(TAG, "createOperationTemplateHandler: templateWrapper is null");
            return null;
        }

        List<TemplateWrapper> templateWrappers = new ArrayList<>();
        // Wrapped in a one-element list because the handler's constructor takes a list.
        templateWrappers.add(templateWrapper);

        return new OperationTemplateHandler(context, baseTopic, templateWrappers);
    }

    @Override
    public void onCreate(Context context) {
        sdk = VeltatixSDK.getInstance(context.getApplicationContext());
    }

    private void releaseSdk() {
        // Posts the unlink to the UI thread after DELAY_UN_LINK_SDK instead of running it at once,
        // so it runs after the generation callback that called releaseSdk has returned.
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                // Uses TAG, the same key generateTailLeaderVideo linked with, so the link and
                // unlink pair up.
                sdk.unLinkPageUseSdkCount(TAG);
            }
        }, DELAY_UN_LINK_SDK);
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public List<Class<? extends IDepend>> dependsOn() {
        // Returns null rather than a list of IDepend classes.
        return null;
    }
}
