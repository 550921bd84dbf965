/*
 * Caches account info in memory by author id behind a lazily created singleton. The map is a
 * static field created by the constructor, so it exists once getInstance has run. A repeated put
 * for the same id replaces the earlier entry, and a get for an unknown id returns null.
 */
package com.brirevan.business.content.data;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * Description:   作者内存列表
 *
 */

public class AuthorServiceImpl {
	private static final String TAG = "AuthorServiceImpl";
	private static volatile AuthorServiceImpl instance;
	private static HashMap<String, DbAccountInfo> infoHashMap;
	private final Context mContext;

	private AuthorServiceImpl(Context context) {
		this.mContext = context;
		infoHashMap = new HashMap<>();
	}

	/**
	 * Double-checked locking on the volatile field builds one instance; only the first caller's
	 * context is kept, and contexts passed later are ignored.
	 */
	public static AuthorServiceImpl getInstance(Context context) {
		if (instance == null) {
			synchronized (AuthorServiceImpl.class) {
				if (instance == null) {
					instance = new AuthorServiceImpl(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 通过作者id获取作者信息
	 */
	public DbAccountInfo getAccountInfo(String vlogerId) {
		DbAccountInfo dbAccountInfo = null;
		if (infoHashMap != null) {
			dbAccountInfo = infoHashMap.get(vlogerId);
			LogUtil.d(TAG,"getAccountInfo: "+dbAccountInfo);
		}
		return dbAccountInfo;
	}

	/**
	 * 存储作者信息
	 */
	public void putAccountInfo(String vlogerId, DbAccountInfo dbAccountInfo) {
		if (infoHashMap != null) {
			infoHashMap.put(vlogerId, dbAccountInfo);
			LogUtil.d(TAG,"putAccountInfo: "+dbAccountInfo);
		}
	}
}
