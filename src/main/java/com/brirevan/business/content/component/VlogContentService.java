/*
 * Implements the content service by forwarding upload work to the PublishServeImpl singleton and
 * screen jumps to ContentJumpServe. onCreate must run first, because it stores the context that
 * every lazy PublishServeImpl.getInstance call needs. The publish entry points differ only in the
 * video type they pass, 0 for normal and 1 for point videos, and in whether activity and topic ids
 * are supplied.
 */
package com.brirevan.business.content.component;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.business.content.module.upload.service.PublishServeImpl;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.discovery.service.production.IVlogContentService;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * Description:   业务service
 *
 */

public class VlogContentService implements IVlogContentService {
	private static final String TAG = "VlogContentService";
	private Context context;
	private PublishServeImpl publishServe;
	@Override
	public void onCreate(Context context) {
		// Keeps the application context rather than the caller's, so this long-lived service holds
		// no reference to the screen that created it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void bindUploadService() {
		// The publisher is fetched lazily; bindUploadService, startPublishVLog and isPublishing
		// each check for it, so none of them depends on another having run first.
		if(publishServe == null){
			publishServe = PublishServeImpl.getInstance(context);
		}

		publishServe.bindUploadService();
	}

	/**
	 * 开始上传归属作者账号的普通视频
	 * @param videoPath    视频文件路径
	 * @param textContent  视频文本描述
	 * @param source		   视频来源
	 */
	@Override
	public void startPublishNormalVLog(String videoPath, String textContent, int source) {
		startPublishVLog(videoPath, 0, textContent,source);
	}

	/**
	 * 开始上传归属作者账号的定位视频
	 * @param videoPath    视频文件路径
	 * @param textContent  视频文本描述
	 * @param source		   视频来源
	 */
	@Override
	public void startPublishPointVLog(String videoPath, String textContent, int source) {
		startPublishVLog(videoPath, 1, textContent,source);
	}

	@Override
	public void startPublishNormalVLog(String videoPath, String textContent, int source, int activityId, int topicId) {
		LogUtil.i(TAG,"activityId："+activityId +" topicId:"+topicId);
		startPublishVLog(videoPath, 0, textContent, source, activityId, topicId);
	}

	@Override
	public void startPublishPointVLog(String videoPath, String textContent, int source, int activityId, int topicId) {
		LogUtil.i(TAG,"activityId："+activityId +" topicId:"+topicId);
		startPublishVLog(videoPath, 1, textContent, source, activityId, topicId);
	}

	/**
	 * 开始上传归属作者账号的视频
	 * @param videoPath    视频文件路径
	 * @param videoType 	视频类型，普通视频0，定位视频1
	 * @param textContent  视频文本描述
	 * @param source		   视频来源
	 */
	private void startPublishVLog(String videoPath, int videoType, String textContent, int source, int activityId, int topicId) {
		LogUtil.d(TAG, "startPublishVLog: videoPath = [" + videoPath + "], videoType = ["
				+ videoType + "], text = [" + textContent + "]");
		if(publishServe == null){
			publishServe = PublishServeImpl.getInstance(context);
		}
		// All publish overloads end here; activityId and topicId pass through unchanged, including
		// the -1 used when the caller gave none.
		publishServe.startPublishVLog(videoPath,videoType,textContent,source,activityId, topicId);

	}

	/**
	 * Used by the overloads without activity or topic, e.g. startPublishNormalVLog("a.mp4", "hi",
	 * 2) becomes startPublishVLog("a.mp4", 0, "hi", 2, -1, -1).
	 */
	private void startPublishVLog(String videoPath, int videoType, String textContent, int source){
		startPublishVLog(videoPath, videoType, textContent, source, -1, -1);
	}

	/**
	 * 当前发布任务是否还在发布
	 */
	@Override
	public boolean isPublishing() {
		if(publishServe == null){
			publishServe = PublishServeImpl.getInstance(context);
		}
		// Even before any upload has started, this query creates the publisher and returns its
		// answer.
		return publishServe.isPublishing();
	}

	/**
	 * 跳转到作品管理列表页面
	 */
	@Override
	public void startProductionListActivity(Context context, Bundle extras) {
		ContentJumpServe.startProductionListActivity(context, extras);
	}

	@Override
	public void startNoticeActivity(Context fromContext) {
		ContentJumpServe.startNoticeActivity(fromContext);
	}

	@Override
	public void startAccountInfoActivity(Context fromContext) {
		ContentJumpServe.startAccountInfoActivity(fromContext);
	}

	@Override
	public void startSettingActivity(Context fromContext) {
		ContentJumpServe.startSettingActivity(fromContext);
	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public List<Class<? extends IDepend>> dependsOn() {
		// Declares no dependencies by returning null rather than an empty list.
		return null;
	}
}
