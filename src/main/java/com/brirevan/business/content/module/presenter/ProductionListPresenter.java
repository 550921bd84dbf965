package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.interfaces.IProductionListView;
import com.brirevan.business.content.net.ContentHttpProxy;
import com.brirevan.business.content.net.response.QueryMyProResponse;
import com.brirevan.business.content.serve.VideoDetailServe;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.ProductionServiceImpl;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：作品列表界面 presenter
 */


public class ProductionListPresenter extends MvpBasePresenter<IProductionListView> {

	/**
	 * Log tag shared by every log line in this presenter.
	 */
	private static final String TAG = "ProductionListPresenter";
    //文件中保存的productionList的标识
	public static final String PRODUCTION_LIST_VIDEO_DATA_CACHE = "ProductionListDataCache";
	private final ContentHttpProxy contentHttpProxy;
	private final ProductionServiceImpl productionService;
	private final String watchId;
	private Context mContext;
	//当前的加载类型（作品，收到的赞，收到的fight点赞）
	private int currentLoadType;
	/**
	 * Means the total page count is not yet known; while it holds, page bounds are not checked.
	 */
	private final static int DEFAULT_TOTAL = -1;
	//总页数
	private int totalPage = DEFAULT_TOTAL;
	private VideoDetailServe mVideoDetailServe;

	public ProductionListPresenter(Context context) {
		super();
		mContext = context;
		contentHttpProxy = new ContentHttpProxy(context);
		productionService = ProductionServiceImpl.getInstance(context);
		// The watch id is read once at construction, so a later account change is not picked up by
		// this instance.
		watchId = AccountInfoServiceImpl.getInstance(context).getAccountWatchId();
		mVideoDetailServe = VideoDetailServe.getInstance();
	}

	/**
	 * 加载作品列表
	 *
	 * @param pageNum 页数
	 * @param count   每页的数量
	 */
	public void loadProductionsFromNet(final int pageNum, final int count){
		// Set before the request so that a failure falls back to the works query.
		currentLoadType = 1;
		// Asking past the known last page answers with getProductionFail and no request, which
		// lets the view stop paging.
		if(totalPage != DEFAULT_TOTAL && pageNum > totalPage){
			LogUtil.i(TAG, "loadProductionsFromNet pageNum > totalPage don't deal");
			IProductionListView view = getView();
			if (!checkNull(view)) {
				return;
			}
			view.getProductionFail();
		} else {
			contentHttpProxy.getProductionList(pageNum, count, watchId)
					.map(new Func1<QueryMyProResponse, List<DbProductionData>>() {
						@Override
						public List<DbProductionData> call(QueryMyProResponse response) {

							// A null response gives an empty list and leaves totalPage unchanged.
							if(response == null){
								return new ArrayList<>();
							}


							// Only works requests update the page count.
							totalPage = response.getTotalPage();

							List<DbProductionData> productionDataList = response.getVlogs();
							List<DbProductionData> tempDataList = new ArrayList<>();

							for (int i = 0; i < productionDataList.size(); i++) {
								DbProductionData productionData = productionDataList.get(i);
								// Each item is flagged as the user's own before it is stored, so
								// the database queries can tell the lists apart.
								productionData.setMyProduction(true);
								tempDataList.add(productionData);
							}

							// Empty pages skip the database insert.
							if (!CollectionUtil.isEmpty(tempDataList)) {
								productionService.insertProductionList(tempDataList);
							}
							return tempDataList;
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<List<DbProductionData>>() {
						@Override
						public void call(List<DbProductionData> dataList) {
							IProductionListView view = getView();
							if (!checkNull(view)) {
								return;
							}
							view.getProductionListSuccess(dataList);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtil.e(TAG, "loadProductionsFromNet call: ", throwable);
							// A network error falls back to the cached rows for the same page and
							// size.
							loadProductionsFromDb(pageNum, count);
						}
					});
		}
	}

	/**
	 * 从数据库获取数据
	 *
	 * @param pageNum 页数
	 * @param count   每页的数量
	 */
	public void loadProductionsFromDb(final int pageNum, final int count){
		// Reads currentLoadType when this method is called. Any other value yields an empty list,
		// which still reaches the success callback.
		Observable.just(Integer.valueOf(currentLoadType))
				.map(new Func1<Integer, List<DbProductionData>>() {
					@Override
					public List<DbProductionData> call(Integer integer) {
						List<DbProductionData> productionDataList = new ArrayList<>();
						if(1 == integer){
							productionDataList = productionService.queryProductionListForDb(pageNum, count);
						} else if(2 == integer){
							productionDataList = productionService.queryLikeProductionListForDb(pageNum, count);
						} else if(3 == integer){
							productionDataList = productionService.queryBiuProductionListForDb(pageNum, count);
						}
						return productionDataList;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<DbProductionData>>() {
					@Override
					public void call(List<DbProductionData> dataList) {
						IProductionListView view = getView();
						if (!checkNull(view)) {
							return;
						}
						view.getProductionListSuccess(dataList);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						IProductionListView view = getView();
						if (!checkNull(view)) {
							return;
						}
						view.getProductionFail();
					}
				});
	}

	/**
	 * 加载收到的赞列表
	 */
	public void loadLikeProductionsFromNet(final int startIndex, final int count){
		currentLoadType = 2;
		contentHttpProxy.getMyLikeProductionList(startIndex, count)
				.map(new Func1<List<DbProductionData>, List<DbProductionData>>() {
					@Override
					public List<DbProductionData> call(List<DbProductionData> productionDataList) {
						if(productionDataList == null){
							return new ArrayList<>();
						}

						List<DbProductionData> tempDataList = new ArrayList<>();

						for (int i = 0; i < productionDataList.size(); i++) {
							DbProductionData productionData = productionDataList.get(i);
							// Flagged as liked so queryLikeProductionListForDb can find them.
							productionData.setLiked(true);
							tempDataList.add(productionData);
						}

						if (!CollectionUtil.isEmpty(tempDataList)) {
							productionService.insertProductionList(tempDataList);
						}
						return tempDataList;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<DbProductionData>>() {
					@Override
					public void call(List<DbProductionData> dataList) {
						IProductionListView view = getView();
						if (!checkNull(view)) {
							return;
						}
						view.getProductionListSuccess(dataList);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtil.e(TAG, "loadProductionsFromNet call: ", throwable);
						loadProductionsFromDb(startIndex, count);
					}
				});
	}

	/**
	 * 加载收到的和Biu
	 */
	public void loadBiuProductionsFromNet(final int startIndex, final int count){
		// Marks the biu list as the current load type so a failure falls back to the biu query.
		currentLoadType = 3;
		contentHttpProxy.getMyBiuProductionList(startIndex, count)
				.map(new Func1<List<DbProductionData>, List<DbProductionData>>() {
					@Override
					public List<DbProductionData> call(List<DbProductionData> productionDataList) {
						if(productionDataList == null){
							return new ArrayList<>();
						}

						List<DbProductionData> tempDataList = new ArrayList<>();

						for (int i = 0; i < productionDataList.size(); i++) {
							DbProductionData productionData = productionDataList.get(i);
							// Flagged as appreciated so queryBiuProductionListForDb can find them.
							productionData.setAppreciate(true);
							tempDataList.add(productionData);
						}

						if (!CollectionUtil.isEmpty(tempDataList)) {
							productionService.insertProductionList(tempDataList);
						}
						return tempDataList;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<DbProductionData>>() {
					@Override
					public void call(List<DbProductionData> dataList) {
						IProductionListView view = getView();
						if (!checkNull(view)) {
							return;
						}
						view.getProductionListSuccess(dataList);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtil.e(TAG, "loadProductionsFromNet call: ", throwable);
						loadProductionsFromDb(startIndex, count);
					}
				});
	}

	/**
	 * 将数据列表追加到videoDetailServe中
	 */
	public void appendProductionDataListToShared(List<DbProductionData> productionDataList){
		// Copies the list so items with status 3 are left out of the shared cache while the
		// caller's list stays unchanged.
		List<DbProductionData> tempDataList = new ArrayList<>();

		for (int i = 0; i < productionDataList.size(); i++) {
			DbProductionData productionData = productionDataList.get(i);
			//如果是删除状态则不加入缓存
			if(3 != productionData.getStatus()){
				tempDataList.add(productionData);
			}
		}

		mVideoDetailServe.appendProductionDataList(PRODUCTION_LIST_VIDEO_DATA_CACHE, tempDataList);
	}

	/**
	 * 清除缓存数据列表
	 */
	public void clearServeList(){
		// Clears only this screen's cache key.
		mVideoDetailServe.clearProductionDataList(PRODUCTION_LIST_VIDEO_DATA_CACHE);
	}

	/**
	 * Deletes one production by sending it as a single-item list.
	 */
	public void deleteProduction(final long vlogId){
		List<Long> vlogIdList = new ArrayList<>();
		vlogIdList.add(vlogId);
		contentHttpProxy.deleteProductions(vlogIdList)
				.map(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean aBoolean) {
						// The cached item is removed only when the reply is true.
						if (Boolean.TRUE.equals(aBoolean)) {
							mVideoDetailServe.removeProduction(PRODUCTION_LIST_VIDEO_DATA_CACHE, vlogId);
						}
						return aBoolean;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (!checkNull(getView())) {
							return;
						}
						if (!Boolean.TRUE.equals(aBoolean)) {
							VLogToastUtil.showShortCover(mContext,
									ResourceUtil.getString(com.brirevan.resource.R.string.string_delete_fail));
							return;
						}
						getView().deleteProductionSuc(vlogId);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (!checkNull(getView())) {
							return;
						}
						// The delete-fail toast shows only when no network or frequency hint was
						// shown.
						if (!VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage())) {
							VLogToastUtil.showShortCover(mContext,
									ResourceUtil.getString(com.brirevan.resource.R.string.string_delete_fail));
						}
					}
				});
	}

	/**
	 * Returns false only when the view is null and no view is attached.
	 */
	private boolean checkNull(MvpView view) {
		return !(view == null && !isViewAttached());
	}
}
