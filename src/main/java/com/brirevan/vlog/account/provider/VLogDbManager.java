/*
 * Owns the app's local vlog.db helper as a singleton. The first getInstance opens the database,
 * starts a background copy of the bundled video assets, and registers the five entity tables
 * before the instance is published. Other code reaches the database through getDatabaseHelper.
 */
package com.brirevan.vlog.account.provider;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.VLogFileUtils;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.web.client.db.DbWebUrl;

import java.io.File;

/**
 * Vlog的本地数据表管理类
 *
 */

public class VLogDbManager {


    private static final String TAG = "VLogDbManager";

    private DatabaseHelper databaseHelper;
    private static volatile VLogDbManager instance;
    private static final int DATABASE_VERSION = 1;


    private VLogDbManager(Context context) {
        // The asset copy is scheduled here, before registerTable runs, so the background copy and
        // table registration may overlap.
        databaseHelper = DatabaseHelper.getInstance(context, "vlog.db");
        copyFile(context);
    }

    public static VLogDbManager getInstance(Context context) {
        // The local copy saves a second volatile read, and the repeated check inside the lock
        // keeps two threads from both constructing.
        VLogDbManager result = instance;
        if (result == null) {
            synchronized (VLogDbManager.class) {
                result = instance;
                if (result == null) {
                    result = new VLogDbManager(context);
                    result.registerTable();
                    // 表注册完成后再发布实例
                    instance = result;
                }
            }
        }
        return result;
    }


    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * 注册表，完成表注册
     */
    protected void registerTable() {
        // Callers rely on all these tables being registered once getInstance returns.
        LogUtil.d(TAG, "registerTable: start");
        databaseHelper.addTable(DbAccountInfo.class);
        databaseHelper.addTable(DbViewingTime.class);
        databaseHelper.addTable(DbProductionData.class);
        databaseHelper.addTable(DbNoticeData.class);
        databaseHelper.addTable(DbWebUrl.class);
        LogUtil.d(TAG, "registerTable: finish");
    }

    /**
     * 拷贝存放到assets的本地压缩文件
     */
    private void copyFile(Context mContext) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The copy runs until it succeeds once. The flag is saved only on success, so a
                // failed copy is tried again the next time the manager is created.
                if (!SharedTool.isCopyAssets(mContext)) {
                    // Assets under the video folder are copied into the resource path, with a
                    // trailing separator appended.
                    String desPath = VLogFileUtils.getResourcePath(mContext) + File.separator;
                    boolean result = VLogFileUtils.copyFileFromAssets(mContext, "video", desPath);
                    LogUtil.d(TAG, "copyFile: " + result);
                    if (result) {
                        boolean saveState = SharedTool.saveCopyAssetsState(mContext,true);
                        LogUtil.d(TAG,"copyFile: copy Success ; save state = "+saveState);
                    }
                }
            }
        });
    }
}
