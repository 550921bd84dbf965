package com.brirevan.system.wearswitch.function.datacache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据缓存
 * 对缓存数据进行读，写，清理。
 * @param <T> 缓存键类型
 * @param <Z> 数据相应键类型
 */
public class DataCacheContainer<T, Z> {

	/** 空缓存数据大小，即无缓存数据 */
	public static final int EMPTY_CACHE_DATA = -1;

	/**
	 * ConcurrentHashMap rejects null keys and values, so the guards in save and get keep calls
	 * with null from throwing.
	 */
	private ConcurrentHashMap<T, Z> dataContainer;

	public DataCacheContainer(int initialCapacity) {
		dataContainer = new ConcurrentHashMap<T, Z>(initialCapacity);
	}

	/**
	 * 保存数据到缓存
	 * @param key 数据对应的键
	 * @param data 需要缓存的数据
	 */
	public void saveDataCache(T key, Z data) {
	  // A null key or data is silently ignored rather than stored.
	  if(key == null || data == null) return;

		dataContainer.put(key, data);
	}

	/**
	 * 返回缓存数据，若缓存没有对应的key，则返回空
	 * @param key 缓存数据的键
	 */
	public Z getDataCache(T key) {

	    if(key == null) return null;

	    Z cacheObject = dataContainer.get(key);
	    if(cacheObject == null ) {
	    	return null;
		}
		return cacheObject;
	}

	/**
	 * 清除缓存数据
	 * @param key 缓存数据的键
	 */
	public void clearCacheByKey(T key) {
		// A null key here would throw NullPointerException.
		dataContainer.remove(key);
	}

	/**
	 * 清除所有缓存数据
	 */
	public void clearAllCache() {
	    dataContainer.clear();
	}
}
