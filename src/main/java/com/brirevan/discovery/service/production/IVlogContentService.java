/*
 * Content-side service contract covering upload-service binding, navigation to the
 * production-list, settings, notice and account pages, and publishing videos to a topic. Extending
 * IServiceLifeCycle and IDepend lets ServiceRouter manage it.
 */
package com.brirevan.discovery.service.production;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.discovery.service.IServiceLifeCycle;
import com.brirevan.dispatch.sort.IDepend;

/**
 * des    与业务相关的一些操作
 *
 */
public interface IVlogContentService extends IServiceLifeCycle ,IDepend{
    /**
     * 重新绑定上传的服务
     */
    void bindUploadService();

    /**
     * 获取用户故事信息页面
     *
     * @param context
     * @param bundle
     */
    void startProductionListActivity(Context context, Bundle bundle);

    /**
     * 启动设置页面
     *
     * @param context
     */
    void startSettingActivity(Context context);

    /**
     * 获取通知页面
     */
    void startNoticeActivity(Context context);

    /**
     * 启动账号信息页面
     * @param context
     */
    void startAccountInfoActivity(Context context);

    /**
     * There are two publish kinds, normal and point; each has this short overload and one that
     * also takes sourceType and publishType.
     */
    void startPublishNormalVLog(String topicName, String videoPath, int topicId);
    void startPublishPointVLog(String topicName, String videoPath, int topicId);


    void startPublishNormalVLog(String topicName, String videoPath, int topicId, int sourceType, int publishType);
    void startPublishPointVLog(String topicName, String videoPath, int topicId, int sourceType, int publishType);

    /**
     * 是否有Vlog在发布
     */
    boolean isPublishing();

}
