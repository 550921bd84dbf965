/*
 * Contract for saving a batch of productions and reading them back from the local database in
 * offset and limit pages: all productions, biu ones or liked ones.
 */
package com.brirevan.vlog.account.provider.interfaces;

import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

public interface IUserProductionService {

    void insertProductionList(List<DbProductionData> list);

    List<DbProductionData> queryProductionListForDb(long offset, long limit);

    List<DbProductionData> queryBiuProductionListForDb(long offset, long limit);

    List<DbProductionData> queryLikeProductionListForDb(long offset, long limit);

}
