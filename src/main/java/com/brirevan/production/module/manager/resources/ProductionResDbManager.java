/*
 * Opens the production resource database through the shared DatabaseHelper and registers the six
 * resource entity classes as its tables, exposing one lazily built instance per process.
 * getInstance uses double-checked locking on a volatile field. Threads that find the instance
 * already set skip the lock, and only one thread ever runs the constructor and registerTable.
 */
package com.brirevan.production.module.manager.resources;

import android.content.Context;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.production.module.manager.resources.data.DbCaption;
import com.brirevan.production.module.manager.resources.data.DbFilter;
import com.brirevan.production.module.manager.resources.data.DbForegroundEffect;
import com.brirevan.production.module.manager.resources.data.DbHumanEffect;
import com.brirevan.production.module.manager.resources.data.DbMusic;
import com.brirevan.production.module.manager.resources.data.DbTemplate;

/**
 * description: 视频制作灵魂资源的数据库表管理
 */
public class ProductionResDbManager {

    private static final String TAG = "ProductionDbManager";

    private DatabaseHelper databaseHelper;

    private static volatile ProductionResDbManager instance = null;

    private ProductionResDbManager(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context, ResourceConstants.Db.DATABASE_NAME);
    }

    /**
     * Only the first call's context reaches the constructor; every later call returns the cached
     * manager and ignores its argument.
     */
    public static ProductionResDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProductionResDbManager.class) {
                if (instance == null) {
                    // 表注册完成后再发布实例
                    ProductionResDbManager manager = new ProductionResDbManager(context);
                    manager.registerTable();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, inside the lock, before the instance is published; adding a seventh entity means
     * adding its addTable call here.
     */
    protected void registerTable() {
        LogUtil.d(TAG, "registerTable: start");
        databaseHelper.addTable(DbTemplate.class);
        databaseHelper.addTable(DbMusic.class);
        databaseHelper.addTable(DbFilter.class);
        databaseHelper.addTable(DbForegroundEffect.class);
        databaseHelper.addTable(DbHumanEffect.class);
        databaseHelper.addTable(DbCaption.class);
        LogUtil.d(TAG, "registerTable: finish");
    }


}
