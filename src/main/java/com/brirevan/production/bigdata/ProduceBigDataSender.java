/*
 * Static helpers that each report one production behaviour event. Each builds the matching entity
 * from its arguments, sends the entity's getFunctionMame() name and getDataMap() values through
 * BehaviorUtil.customEvent, then writes an info log. No state is kept between calls, so they can
 * be called in any order.
 */
package com.brirevan.production.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.bigdata.entity.AiCutResChoiceEventEntity;
import com.brirevan.production.bigdata.entity.BackRunEventEntity;
import com.brirevan.production.bigdata.entity.ClickAiCutEventEntity;
import com.brirevan.production.bigdata.entity.ClickProduceTypeEventEntity;
import com.brirevan.production.bigdata.entity.EditVideoEventEntity;
import com.brirevan.production.bigdata.entity.GenerateTemplateVideoEventEntity;
import com.brirevan.production.bigdata.entity.ProduceChoiceEventEntity;
import com.brirevan.production.bigdata.entity.UploadVideoEventEntity;

public class ProduceBigDataSender {

    /**
     * Log tag shared by every method's info line.
     */
    private static final String TAG = "ProduceBigDataSender";

    /**
     * 进入视频编辑页
     *
     * @param compositionType 1: 用了模板，2：没用模板
     */
    public static void uploadEditVideoEvent(Context context, int compositionType) {
        // compositionType is recorded as its decimal text, so 1 becomes "1".
        EditVideoEventEntity editVideoEventEntity = new EditVideoEventEntity(compositionType);
        // Apart from the name and the map, the arguments are the same for every event here: null,
        // "C", "C", null.
        BehaviorUtil.customEvent(context, editVideoEventEntity.getFunctionMame(), null, "C", "C", null, editVideoEventEntity.getDataMap());
        LogUtil.i(TAG, "uploadEditVideoEvent compositionType:" + compositionType);
    }

    /**
     * 选择素材
     *
     * @param materialType VideoType
     */
    public static void uploadProduceChoiceEvent(Context context, int materialType, String materialName) {
        // materialType becomes text while materialName is stored as given, even when it is null.
        ProduceChoiceEventEntity produceChoiceEventEntity = new ProduceChoiceEventEntity(materialType, materialName);
        BehaviorUtil.customEvent(context, produceChoiceEventEntity.getFunctionMame(), null, "C", "C", null, produceChoiceEventEntity.getDataMap());
        // Logs through the entity's toString, which shows both the type and the name.
        LogUtil.i(TAG, "uploadProduceChoiceEvent produceChoiceEventEntity:" + produceChoiceEventEntity);
    }

    /**
     * 上传模板
     *
     * @param compositionType 1: 用了模板，2：没用模板
     */
    public static void uploadPublishVideoEvent(Context context, int compositionType) {
        // Same payload shape as the edit event; only the entity, and so the event name, differs.
        UploadVideoEventEntity uploadVideoEventEntity = new UploadVideoEventEntity(compositionType);
        BehaviorUtil.customEvent(context, uploadVideoEventEntity.getFunctionMame(), null, "C", "C", null, uploadVideoEventEntity.getDataMap());
        LogUtil.i(TAG, "uploadPublishVideoEvent compositionType:" + compositionType);
    }

    /**
     * 进入视频制作页点击类型（点击拍摄或导入视频）
     *
     * @param produceType 1： 拍摄视频， 2: 导入视频
     */
    public static void uploadClickProduceTypeEvent(Context context, int produceType) {
        // The documented values 1 and 2 equal ClickProduceTypeEventEntity.TYPE_RECORD and
        // TYPE_ALBUM_IMPORT.
        ClickProduceTypeEventEntity clickProduceTypeEventEntity = new ClickProduceTypeEventEntity(produceType);
        BehaviorUtil.customEvent(context, clickProduceTypeEventEntity.getFunctionMame(), null, "C", "C", null, clickProduceTypeEventEntity.getDataMap());
        LogUtil.i(TAG, "uploadClickProduceTypeEvent produceType:" + produceType);
    }

    /**
     * 智能剪辑点击数量
     */
    public static void uploadClickAiCutEvent(Context context) {
        // This event carries no fields beyond whatever getMap() supplies.
        ClickAiCutEventEntity clickAiCutEventEntity = new ClickAiCutEventEntity();
        BehaviorUtil.customEvent(context, clickAiCutEventEntity.getFunctionMame(), null, "C", "C", null, clickAiCutEventEntity.getDataMap());
        LogUtil.i(TAG, "uploadClickAiCutEvent");
    }

    /**
     * 素材选择数量
     */
    public static void uploadAiCutResChoiceEvent(Context context, int videoCount, int photoCount, String templateName) {
        // Counts are sent as text, so 2 videos and 3 photos give "2" and "3"; templateName goes in
        // unchanged.
        AiCutResChoiceEventEntity aiCutResChoiceEventEntity = new AiCutResChoiceEventEntity(videoCount, photoCount, templateName);
        BehaviorUtil.customEvent(context, aiCutResChoiceEventEntity.getFunctionMame(), null, "C", "C", null, aiCutResChoiceEventEntity.getDataMap());
        LogUtil.i(TAG, "uploadClickAiCutEvent videoCount:" + videoCount + " photoCount:" + photoCount + " templateName:" + templateName);
    }

    /**
     * 号召视频生成事件
     */
    public static void uploadGenerateTemplateVideoEvent(Context context, int templateType, String templateName) {
        // templateType is sent as text and templateName unchanged.
        GenerateTemplateVideoEventEntity templateVideoEventEntity = new GenerateTemplateVideoEventEntity(templateType, templateName);
        BehaviorUtil.customEvent(context, templateVideoEventEntity.getFunctionMame(), null, "C", "C", null, templateVideoEventEntity.getDataMap());
        LogUtil.i(TAG, "uploadClickAiCutEvent templateType:" + templateType + " templateName:" + templateName);
    }

    /**
     * 智能倒放事件
     */
    public static void backRunVideoEvent(Context context, boolean hadCancelBackRun, boolean isUseBackRun) {
        // Both flags become "true" or "false" in the map, and the event is reported as
        // ClickBackRunEvent.
        BackRunEventEntity backRunEventEntity = new BackRunEventEntity(hadCancelBackRun, isUseBackRun);
        BehaviorUtil.customEvent(context, backRunEventEntity.getFunctionMame(), null, "C", "C", null, backRunEventEntity.getDataMap());
        LogUtil.i(TAG, "backRunVideoEvent hadCancelBackRun:" + hadCancelBackRun + " isUseBackRun:" + isUseBackRun);
    }
}
