/*
 * Wraps the production and notice DAOs in a singleton service that pages stored productions, liked
 * and appreciated productions and notices out of the local database, and inserts or deletes them.
 * Notice reads also turn each row's stored keyword JSON back into a string list before returning.
 */
package com.brirevan.vlog.account.provider;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.BaseServe;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.bean.dao.DbNoticeData;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.vlog.account.provider.dao.DbNoticeDao;
import com.brirevan.vlog.account.provider.dao.DbProductionDao;
import com.brirevan.vlog.account.provider.interfaces.IUserProductionService;

import java.util.ArrayList;
import java.util.List;

public class ProductionServiceImpl extends BaseServe implements IUserProductionService {
    private static final String TAG = "ProductionServiceImpl";

    private static volatile ProductionServiceImpl instance;

    private DbProductionDao dbProductionDao;
    private DbNoticeDao dbNoticeDao;

    /**
     * DAOs are fetched with the application context, so the service holds no activity.
     */
    private ProductionServiceImpl(Context context) {
        super(context);
        dbProductionDao = DbProductionDao.getInstance(context.getApplicationContext());
        dbNoticeDao = DbNoticeDao.getInstance(context.getApplicationContext());
    }

    /**
     * Creates the instance on the first call; once it exists, the context argument is ignored.
     */
    public static ProductionServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ProductionServiceImpl.class) {
                instance = new ProductionServiceImpl(context);
            }
        }
        return instance;
    }

    @Override
    public void insertProductionList(List<DbProductionData> productionList) {
        dbProductionDao.insertProductionList(productionList);
    }

    public void insertNoticeList(List<DbNoticeData> noticeList) {
        dbNoticeDao.insertNoticeList(noticeList);

    }

    /**
     * A null or empty page is returned as is. Otherwise, each row with non-empty keyword JSON gets
     * its keyword list parsed; for example, JSON text for the array ["a","b"] becomes a
     * two-element list. Rows with empty JSON keep whatever keyword value they already had.
     */
    public List<DbNoticeData> queryNoticeListForDb(long page, long pageSize) {
        List<DbNoticeData> dbNoticeData = dbNoticeDao.queryNoticeForPage(page, pageSize);
        if (CollectionUtil.isEmpty(dbNoticeData)) {
            return dbNoticeData;
        }

        for (int i = 0; i < dbNoticeData.size(); i++) {
            DbNoticeData noticeData = dbNoticeData.get(i);
            String keyWordJson = noticeData.getKeyWordJson();
            if (!TextUtils.isEmpty(keyWordJson)) {
                // The cast relies on toCollection building the ArrayList of strings it was asked
                // for.
                ArrayList<String> arrayList = (ArrayList) JSONUtil.toCollection(keyWordJson, ArrayList.class, String.class);
                noticeData.setKeyWord(arrayList);
                // The same mutated object is put back, so list identity and order are unchanged.
                dbNoticeData.set(i, noticeData);
            }
        }

        return dbNoticeData;

    }

    /**
     * Passes page, size and an extra id filter straight to the DAO. Unlike queryNoticeListForDb,
     * these rows get no keyword parsing.
     */
    public List<DbNoticeData> queryBiuMeForPage(long page, long pageSize, long id) {
        return dbNoticeDao.queryBiuMeForPage(page, pageSize, id);
    }

    @Override
    public List<DbProductionData> queryProductionListForDb(long page, long pageSize) {
        List<DbProductionData> list = dbProductionDao.queryProductionForPage(page, pageSize);
        LogUtil.d(TAG, "queryProductionList() called" + list);
        return list;
    }

    @Override
    public List<DbProductionData> queryLikeProductionListForDb(long page, long pageSize) {
        return dbProductionDao.queryLikedProductionForPage(page, pageSize);
    }

    @Override
    public List<DbProductionData> queryBiuProductionListForDb(long page, long pageSize) {
        return dbProductionDao.queryAppreciateProductionForPage(page, pageSize);
    }

    /**
     * Returns the DAO's result for removing the production with this id.
     */
    public boolean deleteProduction(long productionId) {
        return dbProductionDao.removeProduction(productionId);
    }

}
