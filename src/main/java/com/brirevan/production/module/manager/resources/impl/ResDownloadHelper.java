/*
 * Coordinates resource downloads through a single current task and a wait queue.
 * createDownloadingTask builds a task from a database entity for a thumbnail, a resource zip or a
 * template's demo video. The add methods skip tasks that match a queued or current task by type
 * and name, tell listeners the task started, and start ResourceDownloadService.
 * startNewDownloadingTask moves the head of the queue into the current slot. Progress, success and
 * failure calls act on that slot, notify the listeners registered for its resource type, and on
 * finish clear the slot and start the service again.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.AbsResourceWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.interfaces.IResDownloadHelper;
import com.brirevan.production.module.manager.resources.interfaces.IResourcesHelper;
import com.brirevan.production.module.manager.resources.loader.EditResourceLoader;
import com.brirevan.production.module.manager.resources.service.ResourceDownloadService;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 下载帮助类
 * 负责更新数据库和单例管理
 */
public class ResDownloadHelper implements IResDownloadHelper {

	private static final boolean DEBUG = true;
	private static final String TAG = "ResourceDownloadHelper";
	/**
	 * Lazily created singleton, published with compareAndSet.
	 */
	private static final AtomicReference<ResDownloadHelper> INSTANCE = new AtomicReference<>();

	/**
	 * 下载监听及其关注的资源类型
	 */
	private final Map<OnDownloadListener, Set<Integer>> mDownloadListenerSet = new ConcurrentHashMap<>();

	/**
	 * 在进行中的下载
	 */
	private DownloadTask mDownloadingTask;
	/**
	 * 下载数据等待队列, 定义为Queue，使用Deque实现。目的是可以插队下载高优先级的数据
	 */
	private final Queue<DownloadTask> mWaitQueue;
	private final Context mContext;

	public static IResDownloadHelper getInstance(Context context) {
		while (true) {
			ResDownloadHelper helper = INSTANCE.get();
			if (null != helper) {
				return helper;
			}
			// A thread that loses the race discards its instance and returns the winner on the
			// next loop.
			helper = new ResDownloadHelper(context);
			if (INSTANCE.compareAndSet(null, helper)) {
				return helper;
			}
		}
	}

	/**
	 * 构造方法
	 */
	public ResDownloadHelper(Context context) {
		mContext = context.getApplicationContext();
		// Before API 21 the queue has no addFirst, so addDownloadTaskToFirst falls back to
		// appending.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//21以上，支持插队的下载
			mWaitQueue = new ConcurrentLinkedDeque<>();
		} else {
			mWaitQueue = new ConcurrentLinkedQueue<>();
		}
	}

	@Override
	public DownloadTask createDownloadingTask(int produceType, DbAbsResource dbMaterial, int resourceType) {
		// The empty defaults are replaced on every branch that does not throw.
		String fileName = "";
		String fileMd5 = "";
		String url = "";
		String folderPath = "";
		switch (resourceType) {
			case ResourceType.THUNMBNAIL_IMG:
				fileName = ProduceFileUtil.getFileNameByResourceUrl(dbMaterial.getThumbnailUrl());
				fileMd5 = dbMaterial.getThumbnailMd5();
				url = dbMaterial.getThumbnailUrl();
				folderPath = ProduceFileUtil.getThumbnailFolderByData(dbMaterial);
				break;
			case ResourceType.RESOURCE_ZIP:
				fileName = ProduceFileUtil.getFileNameByResourceUrl(dbMaterial.getResourceUrl());
				fileMd5 = dbMaterial.getResourceMd5();
				url = dbMaterial.getResourceUrl();
				folderPath = ProduceFileUtil.getResourceFolderByData(dbMaterial);
				break;
			case ResourceType.DEMO_VIDEO:
				// Only templates carry a demo video; any other entity with this type throws.
				if (dbMaterial instanceof DbTemplate) {
					fileName = ProduceFileUtil.getFileNameByResourceUrl(((DbTemplate) dbMaterial).getDemoVideoUrl());
					fileMd5 = ((DbTemplate) dbMaterial).getDemoVideoMd5();
					url = ((DbTemplate) dbMaterial).getDemoVideoUrl();
					folderPath = ProduceFileUtil.getDemoVideoFolderByData(dbMaterial);
				} else {
					throw new RuntimeException("need a DbTemplate!" + dbMaterial);
				}
				break;
			default:
				throw new RuntimeException("Unknown resource type: " + resourceType);
		}
		// The entity name with the resource type is the duplicate key in checkCouldAddTask, and
		// the remote version is recorded as the task's version.
		return DownloadTask.builder().setResourceType(resourceType)
				.setProduceResourceName(dbMaterial.getName())
				.setProduceType(produceType)
				.setLocalFolderPath(folderPath)
				.setFileName(fileName)
				.setResourceUrl(url)
				.setFileMd5(fileMd5)
				.setResourceVersion(dbMaterial.getRemoteVersion())
				.build();
	}

	@Override
	public void addDownloadTask(List<DownloadTask> taskList) {
		// The class-object lock is shared by every synchronized block here. The duplicate check
		// and the insert therefore happen together, so two threads cannot both add the same task.
		synchronized (ResDownloadHelper.class) {
			for (DownloadTask task : taskList) {
				if (checkCouldAddTask(task)) {
					mWaitQueue.add(task);
					LogUtil.i(TAG, "addDownloadTask: " + task);
					// Listeners hear onStartDownload when a task is queued, not when its transfer
					// begins.
					onTaskStartDownload(task);
				}
			}
			// The service is started once per batch, whenever the queue is non-empty, even if
			// every task in this batch was a duplicate.
			if (mWaitQueue.size() > 0) {
				startDownloadService();
			}
		}
	}

	@Override
	public void addDownloadTask(DownloadTask task) {
		synchronized (ResDownloadHelper.class) {
			if (checkCouldAddTask(task)) {
				mWaitQueue.add(task);
				LogUtil.i(TAG, "addDownloadTask: " + task);
				onTaskStartDownload(task);
				startDownloadService();
			}
		}
	}

	@Override
	public void addDownloadTaskToFirst(DownloadTask task) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mWaitQueue instanceof ConcurrentLinkedDeque) {
			synchronized (ResDownloadHelper.class) {
				//插队到队首优先下载
				if (checkCouldAddTask(task)) {
					((ConcurrentLinkedDeque<DownloadTask>) mWaitQueue).addFirst(task);
					LogUtil.i(TAG, "addDownloadTask: " + task);
					onTaskStartDownload(task);
					startDownloadService();
				}
			}
		} else {
			addDownloadTask(task);
		}
	}

	@Override
	public DownloadTask getRealDownloadingTask() {
		synchronized (ResDownloadHelper.class) {
			return mDownloadingTask;
		}
	}

	@Override
	public DownloadTask startNewDownloadingTask() {
		synchronized (ResDownloadHelper.class) {
			// The polled head becomes the current task; an empty queue leaves the slot null.
			mDownloadingTask = mWaitQueue.poll();
			return mDownloadingTask;
		}
	}

	@Override
	public void unregisterDownloadListener(String tag, OnDownloadListener listener) {
		LogUtil.d(TAG, "unregisterDownloadListener: tag = [" + tag + "]");
		// Removal is by listener identity; the tag is only logged.
		mDownloadListenerSet.remove(listener);
	}

	@Override
	public List<DownloadTask> getDownloadingResourceTask() {
		// Only RESOURCE_ZIP tasks are returned, the current one first and then in queue order;
		// thumbnails and demo videos are left out.
		synchronized (ResDownloadHelper.class) {
			List<DownloadTask> downloadTaskList = new ArrayList<>();
			DownloadTask task = this.mDownloadingTask;
			if (null != task && task.getResourceType().intValue() == ResourceType.RESOURCE_ZIP) {
				downloadTaskList.add(task);
			}
			for (DownloadTask target : mWaitQueue) {
				if (target.getResourceType().intValue() == ResourceType.RESOURCE_ZIP) {
					downloadTaskList.add(target);
				}
			}
			return downloadTaskList;
		}
	}

	@Override
	public void updateMaterialDownloadState(AbsResourceWrapper wrapper) {
		List<DownloadTask> downloadTaskList = getDownloadingResourceTask();
		// A local version at or above the remote one always counts as downloaded. Example: local 2
		// and remote 3 with a queued zip of the same name gives DOWNLOADING with that task's
		// progress; with no such task it gives WAITING_DOWNLOAD.
		if (wrapper.getDbResource().getResourceLocalVersion() >= wrapper.getDbResource().getRemoteVersion()) {
			wrapper.setDownloadState(ViewDownloadState.DOWNLOADED);
		} else {
			for (DownloadTask task : downloadTaskList) {
				// Tasks are matched by resource name only; the produce type is not compared.
				if (task.getProduceResourceName().equals(wrapper.getDbResource().getName())) {
					wrapper.setDownloadState(ViewDownloadState.DOWNLOADING);
					wrapper.setProgress(task.getProgress());
					return;
				}
			}
			wrapper.setDownloadState(ViewDownloadState.WAITING_DOWNLOAD);
		}
	}

	@Override
	public void registerDownloadListener(String tag, OnDownloadListener listener, Integer... taskTypeArray) {
		LogUtil.d(TAG, "registerDownloadListener: tag = [" + tag + "], resourceType = [" + Arrays.toString(taskTypeArray) + "]");
		// Registering the same listener again replaces its type set; with no types given the set
		// is empty, and the listener gets no callbacks.
		mDownloadListenerSet.put(listener, new HashSet<>(Arrays.asList(taskTypeArray)));
	}

	@Override
	public void onTaskStartDownload(DownloadTask task) {
		for (Map.Entry<OnDownloadListener, Set<Integer>> entry : mDownloadListenerSet.entrySet()) {
			if (entry.getValue().contains(task.getResourceType())) {
				entry.getKey().onStartDownload(task);
			}
		}
	}

	@Override
	public void onDownloadProgressUpdate(float progress) {
		// The local copy keeps the null check and setProgress on the same task reference.
		DownloadTask taskClone = mDownloadingTask;
		if (taskClone == null) {
			return;
		}
		taskClone.setProgress(progress);
		for (Map.Entry<OnDownloadListener, Set<Integer>> entry : mDownloadListenerSet.entrySet()) {
			if (entry.getValue().contains(mDownloadingTask.getResourceType())) {
				entry.getKey().onDownloadProgressUpdate(mDownloadingTask);
			}
		}
	}

	@Override
	public void onTaskDownloadSuccess() {
		//回调
		boolean dealSuccess = updateDbByDownloadSuccess(mDownloadingTask);
		for (Map.Entry<OnDownloadListener, Set<Integer>> entry : mDownloadListenerSet.entrySet()) {
			if (entry.getValue().contains(mDownloadingTask.getResourceType())) {
				if (dealSuccess) {
					entry.getKey().onDownloadSuccess(mDownloadingTask);
				} else {
					//数据库更新失败，按下载失败回调
					entry.getKey().onDownloadFailed(mDownloadingTask);
				}
			}
		}
		// Only material types with a mapping clear an edit cache; template tasks map to
		// UN_KNOW_TYPE and clear nothing.
		int materialType = ProduceResManager.getInstance(mContext).covertProduceType2MaterialType(mDownloadingTask.getProduceType());
		if (materialType != MaterialType.UN_KNOW_TYPE) {
			//清除缓存数据
			EditResourceLoader.getInstance(mContext).clearEditTypeDataCache(materialType);
		}
		// The slot is cleared before the restart, so the next task can be taken and an equal task
		// is no longer seen as a duplicate.
		resetDownloadingTask();
		//还有就启动
		startDownloadService();
	}

	@Override
	public void onTaskDownloadFailed() {
		//回调
		for (Map.Entry<OnDownloadListener, Set<Integer>> entry : mDownloadListenerSet.entrySet()) {
			if (entry.getValue().contains(mDownloadingTask.getResourceType())) {
				entry.getKey().onDownloadFailed(mDownloadingTask);
			}
		}
		resetDownloadingTask();
		//还有就启动
		startDownloadService();
	}

	private void startDownloadService() {
		LogUtil.d(TAG, "startDownloadService: ");
		Intent intent = new Intent(mContext, ResourceDownloadService.class);
		// Android delivers a repeated startService to the running service instance rather than
		// creating a second one.
		mContext.startService(intent);
	}

	private void resetDownloadingTask() {
		synchronized (ResDownloadHelper.class) {
			mDownloadingTask = null;
		}
	}


	/**
	 * 检查任务是否可以加入下载队列，同类型同名的任务不重复添加
	 */
	private boolean checkCouldAddTask(DownloadTask task) {
		String produceResourceName = task.getProduceResourceName();
		// Tasks with a null or empty name are never queued.
		if (TextUtils.isEmpty(produceResourceName)) {
			return false;
		}
		//先检查待下载的列表中是否有重复数据
		for (DownloadTask target : mWaitQueue) {
			if (target.getResourceType().equals(task.getResourceType())
					&& produceResourceName.equals(target.getProduceResourceName())) {
				return false;
			}
		}
		//再检查正在下载的资源是否有重复数据
		DownloadTask downloadingTask = mDownloadingTask;
		if (null != downloadingTask && downloadingTask.getResourceType().equals(task.getResourceType())
				&& produceResourceName.equals(mDownloadingTask.getProduceResourceName())) {
			return false;
		}
		return true;
	}

	private boolean updateDbByDownloadSuccess(DownloadTask task) {
		// The helper is found by the task's produce type; a missing helper makes this return
		// false, so listeners get onDownloadFailed.
		IResourcesHelper helper = ProduceResManager.getInstance(mContext).getResourceHelperProduceType(task.getProduceType());
		if (helper == null) {
			LogUtil.w(TAG, "updateDbByDownloadSuccess: resource helper is null! produce type: " + task.getProduceType());
			return false;
		}
		return helper.dealDownloadSuccess(task);
	}

	/**
	 * Each callback reaches a listener only for the resource types it registered.
	 */
	public interface OnDownloadListener {

		/**
		 * 开始下载任务
		 */
		void onStartDownload(DownloadTask task);

		/**
		 * 下载进度变更
		 */
		void onDownloadProgressUpdate(DownloadTask task);

		/**
		 * 任务下载成功
		 */
		void onDownloadSuccess(DownloadTask task);

		/**
		 * 任务下载失败
		 */
		void onDownloadFailed(DownloadTask task);
	}
}
