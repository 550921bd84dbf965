/*
 * Keeps one process-wide manager that maps each produce type to one resource helper and drives the
 * startup refresh of production resources. startUpdateBusiness first initialises every helper on
 * an io thread. If the stored settings allow a server request, it clears disk caches, fetches
 * resources newer than the stored version, and splits them by type for each helper to put on,
 * update or take off. It then saves the version and time and queues background downloads.
 * Otherwise it only queues downloads. The class also converts between material-type and
 * produce-type codes, and derives a produce type from a database entity's class.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ProduceType;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DbCaption;
import com.brirevan.production.module.manager.resources.data.DbFilter;
import com.brirevan.production.module.manager.resources.data.DbForegroundEffect;
import com.brirevan.production.module.manager.resources.data.DbHumanEffect;
import com.brirevan.production.module.manager.resources.data.DbMusic;
import com.brirevan.production.module.manager.resources.data.DbTemplate;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.interfaces.IProduceResManager;
import com.brirevan.production.module.manager.resources.interfaces.IResourcesHelper;
import com.brirevan.production.module.manager.resources.loader.EditResourceLoader;
import com.brirevan.production.module.manager.resources.net.ResourceHttpProxy;
import com.brirevan.production.module.manager.resources.net.bean.NetResourceBean;
import com.brirevan.production.module.manager.resources.net.bean.ResourceRequestBean;
import com.brirevan.production.module.manager.resources.net.bean.ResourceResponseBean;
import com.brirevan.production.module.manager.resources.util.ProduceSpUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 生产资源管理类
 */
public class ProduceResManager implements IProduceResManager {

	private final static String TAG = "ProductionResourceManager";
	/**
	 * Lazily created singleton, published with compareAndSet so that concurrent callers end up
	 * with the same instance.
	 */
	private static final AtomicReference<IProduceResManager> INSTANCE = new AtomicReference<>();
	/**
	 * Keyed by each helper's getManagerSupportProduceType(); it is filled only by registerHelper
	 * in the constructor and is only read afterwards.
	 */
	private Map<Integer, IResourcesHelper> mResHelperMap = new HashMap<>();
	private Context mContext;
	private ResourceHttpProxy mResourceHttpProxy;

	/**
	 * When two threads race, both may construct a manager, and each construction runs
	 * registerHelper and creates a proxy, but only the compareAndSet winner is kept. The loser
	 * loops and returns the winner. The context argument matters only for the call that creates
	 * the instance.
	 */
	public static IProduceResManager getInstance(Context context) {
		while (true) {
			IProduceResManager iProductResManager = INSTANCE.get();
			if (iProductResManager != null) {
				return iProductResManager;
			}
			IProduceResManager productionResourceManager = new ProduceResManager(context);
			if (INSTANCE.compareAndSet(null, productionResourceManager)) {
				return productionResourceManager;
			}
		}
	}

	public ProduceResManager(Context context) {
		// The application context is kept so the singleton holds no shorter-lived context; the
		// proxy below is given the caller's context as passed.
		mContext = context.getApplicationContext();
		registerHelper();
		mResourceHttpProxy = new ResourceHttpProxy(context);
	}

	@Override
	public void startUpdateBusiness() {
		LogUtil.i(TAG, "startUpdateBusiness.");
		// Resource init and the server-permission check run on Schedulers.io() off the caller
		// thread. A failed init throws, which goes to onError, so neither a request nor a download
		// happens.
		Observable.just("").map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String msg) {
				// A false result from any helper aborts the chain here.
				if (!initResource()) {
					throw new RuntimeException("init resource error!");
				}
				// The returned flag chooses the branch in onNext below.
				return ProduceSpUtil.canRequestServerProduce(mContext);
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				LogUtil.e(TAG, "startUpdateBusiness#onError: ", e);
			}

			@Override
			public void onNext(Boolean canRequestSticker) {
				LogUtil.i(TAG, "onNext: canRequestSticker: " + canRequestSticker);
				if (canRequestSticker) {
					clearDiskCacheData();
					clearDishRubbishData();
					// When the network is down, requestServerResource returns before queuing
					// anything, so on this branch no background downloads are queued either.
					requestServerResource();
				} else {
					dealDownloadPutOnResource();
				}
			}

		});
	}

	@Override
	public IResourcesHelper getResourceHelperProduceType(int produceTypeByDbData) {
		// Returns null for a type with no registered helper, for example UN_KNOW_TYPE.
		return mResHelperMap.get(produceTypeByDbData);
	}

	@Override
	public IResourcesHelper getResourceHelperByMaterialType(int materialType) {
		// Material types with no mapping become UN_KNOW_TYPE, so the lookup yields null unless a
		// helper registered that key.
		return getResourceHelperProduceType(covertMaterialType2ProduceType(materialType));
	}

	@Override
	public int getProduceTypeByDbData(DbAbsResource dbResource) {
		// A null resource fails here with NullPointerException, and a subclass not listed below
		// reaches the RuntimeException at the end.
		Objects.requireNonNull(dbResource);
		if (dbResource instanceof DbTemplate) {
			return ProduceType.TEMPLATE;
		}
		if (dbResource instanceof DbHumanEffect) {
			return ProduceType.HUMAN_EFFECT;
		}
		if (dbResource instanceof DbMusic) {
			return ProduceType.MUSIC;
		}
		if (dbResource instanceof DbFilter) {
			return ProduceType.FILTER;
		}
		if (dbResource instanceof DbForegroundEffect) {
			return ProduceType.FOREGROUND_EFFECT;
		}
		if (dbResource instanceof DbCaption) {
			return ProduceType.CAPTION_EFFECT;
		}
		throw new RuntimeException("Unknown resource: " + dbResource);
	}

	@Override
	public boolean isCurrentWatchSupportByMaterial(int materialType, DbAbsResource resourceData) {
		// These three material types count as supported without looking at resourceData, which may
		// be null for them. For every other type the helper is chosen from resourceData's class,
		// not from materialType.
		if (materialType == MaterialType.EDIT_CHANG_SPEED
				|| materialType == MaterialType.EDIT_TEXT
				|| materialType == MaterialType.BACK_RUN) {
			return true;
		}
		IResourcesHelper helper = getResourceHelperProduceType(getProduceTypeByDbData(resourceData));
		if (helper == null) {
			return false;
		}
		return helper.isCurrentWatchSupport(resourceData);
	}

	private void registerHelper() {
		List<IResourcesHelper> helperList = new ArrayList<>();
		helperList.add(TemplateResHelper.getInstance(mContext));
		helperList.add(MusicResHelper.getInstance(mContext));
		helperList.add(FilterResHelper.getInstance(mContext));
		helperList.add(ForegroundEffectResHelper.getInstance(mContext));
		helperList.add(HumanEffectResHelper.getInstance(mContext));
		helperList.add(CaptionResHelper.getInstance(mContext));
		for (IResourcesHelper helper : helperList) {
			checkRepeatHelper(helper);
			// checkRepeatHelper runs before put, so a second helper with the same type throws and
			// aborts construction.
			mResHelperMap.put(helper.getManagerSupportProduceType(), helper);
		}
	}

	private void checkRepeatHelper(IResourcesHelper helper) {
		//检查Helper是否有重复类型
		if (mResHelperMap.containsKey(helper.getManagerSupportProduceType())) {
			throw new RuntimeException("Repeat register helper!");
		}
	}

	/**
	 * 初始化各个资源
	 */
	private boolean initResource() {
		boolean allInitSuccess = true;
		for (Map.Entry<Integer, IResourcesHelper> resourcesHelper : mResHelperMap.entrySet()) {
			// Because && short-circuits, once one helper returns false the later helpers'
			// initResources is never called. HashMap iteration order decides which helpers those
			// are. Example: if the order is A true, B false, C, then C is not initialised and both
			// B and C log false.
			allInitSuccess = allInitSuccess && resourcesHelper.getValue().initResources();
			LogUtil.i(TAG, "initResource: Resource [ " + resourcesHelper.getKey() + " ] result: " + allInitSuccess);
		}
		return allInitSuccess;
	}

	/**
	 * 清理磁盘缓存数据
	 */
	private void clearDiskCacheData() {
		for (IResourcesHelper helper : mResHelperMap.values()) {
			helper.clearDiskCacheData();
		}
	}

	/**
	 * 清理磁盘垃圾数据
	 */
	private void clearDishRubbishData() {
		for (IResourcesHelper helper : mResHelperMap.values()) {
			helper.clearDiskRubbishData();
		}
	}

	/**
	 * 请求服务器资源
	 */
	private void requestServerResource() {
		LogUtil.i(TAG, "requestServerResource.");
		//网络连接判断
		if (!NetworkUtils.isConnected(mContext)) {
			LogUtil.w(TAG, "requestServerResource: network is not connected.");
			return;
		}
		// The stored version is sent in the request; it changes only after a response has been
		// fully processed.
		int version = ProduceSpUtil.getServerResourceVersion(mContext);
		//创建请求参数
		ResourceRequestBean requestBean = new ResourceRequestBean();
		requestBean.setVersion(version);
		//请求网络，发送请求后，处理返回的数据
		mResourceHttpProxy.fetchResource(requestBean).map(new Func1<ResourceResponseBean, Integer>() {
			@Override
			public Integer call(ResourceResponseBean responseBean) {

				//返回值判断
				if (responseBean.getResources() == null) {
					//数据为空，更新上次成功请求时间
					ProduceSpUtil.saveLastRequestSuccessTime(mContext, System.currentTimeMillis());
					// An empty response keeps the old version; code 2 skips the selection-cache
					// clear in onNext but still queues downloads.
					return 2;
				}
				LogUtil.i(TAG, "fetchResource#call: server version: " + responseBean.getVersion()
						+ ", resource size: " + responseBean.getResources().size());
				//进行数据处理并且更新数据库
				for (Map.Entry<Integer, IResourcesHelper> entry : mResHelperMap.entrySet()) {
					// Every registered helper gets a list, possibly empty, so the take-off
					// handling also runs for types the server did not mention.
					List<NetResourceBean> serverList = getServerResourceBeanByType(entry.getKey(),
							responseBean.getResources());
					IResourcesHelper helper = entry.getValue();
					//资源还没有初始化完成的不需要处理
					if (!helper.isHasInitResource()) {
						LogUtil.w(TAG, "fetchResource#call: resource has not init. type: "
								+ helper.getManagerSupportProduceType());
						continue;
					}
					//处理数据库变更
					helper.dealResourcePutOnAndUpdate(serverList);
					//处理下架
					helper.dealResourcePutOff(serverList);
				}
				// Version and time are saved only after all helpers are processed; an exception
				// thrown in any helper goes to onError and leaves both unchanged.
				ProduceSpUtil.saveServerResourceVersion(mContext, responseBean.getVersion());
				ProduceSpUtil.saveLastRequestSuccessTime(mContext, System.currentTimeMillis());
				return 1;
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				LogUtil.e(TAG, "requestServerResource#onError: ", e);
			}

			@Override
			public void onNext(Integer code) {
				LogUtil.i(TAG, "requestServerResource#onNext: " + code);
				// Code 1 means the response was applied; the edit selection caches of every type
				// are dropped, since their contents may have changed.
				if (code == 1) {
					//所有的类型的选择数据都需要清理
					EditResourceLoader.getInstance(mContext).clearAllEditTypeSelectDataCache();
				}
				//处理没有下载的
				dealDownloadPutOnResource();
			}
		});
	}

	/**
	 * 获取指定类型的服务器返回类
	 */
	private List<NetResourceBean> getServerResourceBeanByType(int produceResourceType, List<NetResourceBean> resources) {
		// This is a linear filter that keeps server order. Example: beans of types [1, 2, 1] with
		// type 1 give the first and third beans.
		List<NetResourceBean> retList = new ArrayList<>();
		for (NetResourceBean bean : resources) {
			if (bean.getType() == produceResourceType) {
				retList.add(bean);
			}
		}
		return retList;
	}

	/**
	 * 处理上架状态的资源
	 */
	private void dealDownloadPutOnResource() {
		// Tasks from every helper are gathered into one batch, so ResDownloadHelper removes
		// duplicates and starts its service at most once for the whole batch.
		List<DownloadTask> taskList = new ArrayList<>();
		for (IResourcesHelper helper : mResHelperMap.values()) {
			List<DownloadTask> downloadTasks = helper.createBackgroundDownloadTask();
			taskList.addAll(downloadTasks);
		}
		ResDownloadHelper.getInstance(mContext).addDownloadTask(taskList);
	}

	@Override
	public int covertMaterialType2ProduceType(int materialType) {
		// The mapping covers five types; TEMPLATE has no material type, and any other material
		// type gives UN_KNOW_TYPE. Example: EFFECT_FILTER gives FILTER.
		return materialType == MaterialType.EFFECT_FOREGROUND ? ProduceType.FOREGROUND_EFFECT :
				materialType == MaterialType.EFFECT_FACE ? ProduceType.HUMAN_EFFECT :
						materialType == MaterialType.EFFECT_FILTER ? ProduceType.FILTER :
								materialType == MaterialType.EDIT_MUSIC ? ProduceType.MUSIC :
										materialType == MaterialType.CAPTION_EFFECT ? ProduceType.CAPTION_EFFECT :
												ProduceType.UN_KNOW_TYPE;
	}

	@Override
	public int covertProduceType2MaterialType(int produceType) {
		// This is the inverse of the mapping above for the same five types; TEMPLATE and any other
		// code give MaterialType.UN_KNOW_TYPE.
		return produceType == ProduceType.HUMAN_EFFECT ? MaterialType.EFFECT_FACE :
				produceType == ProduceType.MUSIC ? MaterialType.EDIT_MUSIC :
						produceType == ProduceType.FILTER ? MaterialType.EFFECT_FILTER :
								produceType == ProduceType.FOREGROUND_EFFECT ? MaterialType.EFFECT_FOREGROUND :
										produceType == ProduceType.CAPTION_EFFECT ? MaterialType.CAPTION_EFFECT : MaterialType.UN_KNOW_TYPE;
	}
}
